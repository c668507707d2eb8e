/*
 * Keeps the post ids of the moment_mine table, one row per id, each pointing at a row of the
 * moment table. refresh rebuilds the table through clearAll followed by append, and postMoment
 * calls append directly for a newly created post. arrayMomentDBFromData derives entries from
 * moment rows, and every database error is printed rather than thrown.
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

@DatabaseTable(tableName = "moment_mine")
public class MomentDBMine {
    /**
     * Primary key, so the same post id cannot be stored twice.
     */
    @DatabaseField(columnName = "moment_id", id = true)
    public String momentId;

    public MomentDBMine() {

    }

    public MomentDBMine(String momentId) {
        this.momentId = momentId;
    }

    /**
     * Clear, then append; a failed clear is printed inside clearAll, and the append runs anyway.
     */
    public static void refresh(List<MomentDBMine> momentDBAlls) {
        clearAll();
        append(momentDBAlls);
    }

    /**
     * Uses create for each item, so a duplicate id throws, the inner catch prints it, and the
     * items after it are not inserted.
     */
    public static void append(final List<MomentDBMine> momentDBs) {
        try {
            final Dao<MomentDBMine, String> dbDao = MyApplication.getDataBaseHelper().getMomentDBMineDao();
            try {
                dbDao.callBatchTasks(new Callable<MomentDBMine>() {
                    @Override
                    public MomentDBMine call() throws Exception {
                        for (MomentDBMine momentDB : momentDBs) {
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
            Dao<MomentDBMine, String> dbDao = MyApplication.getDataBaseHelper().getMomentDBMineDao();
            // The builder has no where clause, so every row is deleted.
            dbDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the id of each moment row is carried over, in input order.
     */
    public static List<MomentDBMine> arrayMomentDBFromData(List<MomentDB> moments) {
        List<MomentDBMine> momentDBs = new ArrayList<>();
        for (MomentDB moment : moments) {
            MomentDBMine momentDBAll = new MomentDBMine();
            momentDBAll.momentId = moment.id;
            momentDBs.add(momentDBAll);
        }
        return momentDBs;
    }
}
