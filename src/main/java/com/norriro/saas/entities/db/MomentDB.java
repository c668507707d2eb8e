/*
 * Keeps feed posts in the local moment table as Gson-serialized JSON keyed by post id, alongside
 * the moment_all and moment_mine id tables handled by the sibling classes. postMoment writes a new
 * local row, adds its id to both id tables, then sends plain-text and web-page posts through the
 * API client. refresh upserts rows that were built from server data by objectFromData or
 * arrayMomentDBFromData. like and update rewrite a stored row's JSON, and delete removes the id
 * from all three tables. Every database failure is caught and printed, so callers get no error
 * signal.
 */
package com.norriro.saas.entities.db;

import android.database.Cursor;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.ui.content.MomentType;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.Md5Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "moment")
public class MomentDB {
    /**
     * Primary key; for a locally created post it is the same MD5 key that fills postKey and the
     * post's postId.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;

    /**
     * The whole post as Gson JSON; like, update and objectFromData always replace it as one string
     * rather than editing parts of it.
     */
    @DatabaseField(columnName = "json")
    public String json;

    @DatabaseField(columnName = "post_key")
    public String postKey;

    /**
     * Left false for rows made by postMoment and set true for rows made from server data in
     * objectFromData.
     */
    @DatabaseField(columnName = "post_success")
    public boolean postSuccess = false;

    @DatabaseField(columnName = "created_at")
    public String createdAt;


    /**
     * Read, modify, write: decodes the stored JSON, creates the like list when the JSON has none,
     * appends the like, marks the post liked, then writes the re-encoded JSON back with a full-row
     * update.
     */
    public static void like(String id, MomentLike momentLike) {
        try {
            Dao<MomentDB, String> dbDao = MyApplication.getDataBaseHelper().getMomentDao();
            MomentDB momentDB = dbDao.queryForId(id);
            Moment moment = Moment.objectFromData(momentDB.json);
            if (moment.like == null) {
                moment.like = new ArrayList<>();
            }
            moment.like.add(momentLike);
            moment.isLiked = true;
            momentDB.json = new Gson().toJson(moment);

            dbDao.update(momentDB);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the json column on the row whose id matches, without reading it first; if no id
     * matches, zero rows change and no error is raised.
     */
    public static void update(String id, String json) {
        try {
            Dao<MomentDB, String> dbDao = MyApplication.getDataBaseHelper().getMomentDao();
            UpdateBuilder<MomentDB,String> updateBuilder = dbDao.updateBuilder();
            updateBuilder.where().eq("id",id);
            updateBuilder.updateColumnValue("json",json);
            dbDao.update(updateBuilder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the post row, then its entries in moment_all and moment_mine; all three share one
     * try, so if an earlier delete fails, the later ones are skipped.
     */
    public static void delete(String id) {
        try {
            Dao<MomentDB, String> dbDao = MyApplication.getDataBaseHelper().getMomentDao();
            DeleteBuilder<MomentDB, String> deleteBuilder = dbDao.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            dbDao.delete(deleteBuilder.prepare());


            Dao<MomentDBAll, String> dbDaoAll = MyApplication.getDataBaseHelper().getMomentDBAllDao();
            DeleteBuilder<MomentDBAll, String> deleteBuilderAll = dbDaoAll.deleteBuilder();
            deleteBuilderAll.where().eq("moment_id", id);
            dbDaoAll.delete(deleteBuilderAll.prepare());

            Dao<MomentDBMine, String> dbDaoMine = MyApplication.getDataBaseHelper().getMomentDBMineDao();
            DeleteBuilder<MomentDBMine, String> deleteBuilderMine = dbDaoMine.deleteBuilder();
            deleteBuilderMine.where().eq("moment_id", id);
            dbDaoMine.delete(deleteBuilderMine.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public static MomentDB postMoment(Moment moment) {
        // The key is the MD5 of "moment#" plus the current millisecond, so two posts made in the
        // same millisecond get the same key, and the post_key check below then skips the second
        // insert.
        String key = Md5Utils.md5("moment#" + System.currentTimeMillis());
        moment.postId = key;

        //insert into local db
        MomentDB momentDB = new MomentDB();
        momentDB.id = key;
        momentDB.json = new Gson().toJson(moment);
        momentDB.createdAt = CommonUtils.getUtcTimestamp();
        momentDB.postKey = key;

        try {
            Dao<MomentDB, String> dbDao = MyApplication.getDataBaseHelper().getMomentDao();
            List<MomentDB> existsData = dbDao.queryBuilder().where().eq("post_key", momentDB.postKey).query();
            if (existsData.size() == 0) {
                dbDao.create(momentDB);
            }
            // Both id tables get the new id even when the insert above was skipped; their append
            // uses create, so an id that is already listed ends in a printed error.
            MomentDBAll.append(Arrays.asList(new MomentDBAll[]{new MomentDBAll(key)}));
            MomentDBMine.append(Arrays.asList(new MomentDBMine[]{new MomentDBMine(key)}));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //post online
        if (moment.mediaType == MomentType.PLAIN_TEXT.value) {
            ApiClient.getInstance().postPlainTextMoment(moment.text, key);
        }

        if (moment.mediaType == MomentType.WEB_PAGE.value) {
            ApiClient.getInstance().postWebPageMoment(moment.text, moment.extend, key);
        }

        // Returned even if a database step failed, since those failures are only printed.
        return momentDB;
    }


    /**
     * Upserts each row by id inside one ORMLite batch; an exception inside the batch is printed
     * and stops the remaining rows, while the outer catch covers failing to obtain the DAO.
     */
    public static void refresh(final List<MomentDB> momentDBs) {

        try {
            final Dao<MomentDB, String> dbDao = MyApplication.getDataBaseHelper().getMomentDao();
            try {
                dbDao.callBatchTasks(new Callable<MomentDB>() {
                    @Override
                    public MomentDB call() throws Exception {
                        for (MomentDB momentDB : momentDBs)
                        {
                            dbDao.createOrUpdate(momentDB);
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

    public static MomentDB objectFromCursor(Cursor cursor) {
        MomentDB momentDB = new MomentDB();
        momentDB.id = cursor.getString(cursor.getColumnIndex("id"));
        momentDB.json = cursor.getString(cursor.getColumnIndex("json"));
        momentDB.postKey = cursor.getString(cursor.getColumnIndex("post_key"));
        // post_success is read as an integer: 1 gives true, any other value gives false.
        momentDB.postSuccess = cursor.getInt(cursor.getColumnIndex("post_success")) == 1 ? true : false;
        momentDB.createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        return momentDB;

    }

    /**
     * Builds a row for a post that came from the server: id and createdAt come from the post,
     * postSuccess is true, and postKey stays null.
     */
    public static MomentDB objectFromData(Moment moment) {
        MomentDB momentDB = new MomentDB();
        momentDB.id = moment.postId;
        momentDB.json = new Gson().toJson(moment);
        momentDB.postSuccess = true;
        momentDB.createdAt = moment.createdAt;
        return momentDB;
    }

    /**
     * Converts each post through objectFromData in input order, giving a list shaped for refresh.
     */
    public static List<MomentDB> arrayMomentDBFromData(List<Moment> moments) {
        List<MomentDB> momentDBs = new ArrayList<>();
        for (Moment moment : moments) {
            momentDBs.add(objectFromData(moment));
        }
        return momentDBs;
    }


}
