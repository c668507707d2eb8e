/*
 * Holds one row per post id in the moment_all table; each id refers to a row of the moment table.
 * refresh replaces the whole table by clearing it and then appending. append alone only adds ids,
 * which is how postMoment adds a new post. arrayMomentDBFromData turns moment rows into entries
 * for these calls, and errors are printed, not thrown.
 */
package com.norriro.saas.entities.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "moment_all")
public class MomentDBAll {
    /**
     * The id is the primary key, so a post id can be listed at most once.
     */
    @DatabaseField(columnName = "moment_id", id = true)
    public String momentId;

    public MomentDBAll() {

    }

    public MomentDBAll(String momentId) {
        this.momentId = momentId;
    }

    /**
     * Clears, then appends; clearAll catches its own failure, so the append still runs after a
     * failed clear.
     */
    public static void refresh(List<MomentDBAll> momentDBAlls) {
        clearAll();
        append(momentDBAlls);
    }

    /**
     * Inserts with create, not createOrUpdate: an id that is already present throws, the inner
     * catch prints it, and the loop stops at that item.
     */
    public static void append(final List<MomentDBAll> momentDBs) {
        try {
            final Dao<MomentDBAll, String> dbDao = MyApplication.getDataBaseHelper().getMomentDBAllDao();
            try {
                dbDao.callBatchTasks(new Callable<MomentDBAll>() {
                    @Override
                    public MomentDBAll call() throws Exception {
                        for (MomentDBAll momentDB : momentDBs) {
                            dbDao.create(momentDB);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static void clearAll() {
        try {
            Dao<MomentDBAll, String> dbDao = MyApplication.getDataBaseHelper().getMomentDBAllDao();
            // A delete builder with no where clause removes every row in the table.
            dbDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only each moment row's id, keeping the input order; the JSON stays in the moment
     * table.
     */
    public static List<MomentDBAll> arrayMomentDBFromData(List<MomentDB> moments) {
        List<MomentDBAll> momentDBs = new ArrayList<>();
        for (MomentDB moment : moments) {
            MomentDBAll momentDBAll = new MomentDBAll();
            momentDBAll.momentId = moment.id;
            momentDBs.add(momentDBAll);
        }
        return momentDBs;
    }
}
