/*
 * Stores unsent drafts in the draft_edit_cache table, one row per post_id. A row holds text, an
 * audio path and time, a list of image paths serialized into one column, and an int type meant to
 * hold a TYPE_DRAFT value. Each static helper fetches the DAO from the application's database
 * helper, and a key and value pair becomes a single column-equals filter. SQL errors are printed
 * and swallowed, so callers get 0, null or no change instead of an exception.
 */
package com.norriro.saas.entities.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;

import java.sql.SQLException;
import java.util.ArrayList;

@DatabaseTable(tableName = "draft_edit_cache")
public class DraftEditCache {

    public final static int TYPE_DRAFT_MOMENT=1;
    public final static int TYPE_DRAFT_HOMEWORK=2;
    public final static int TYPE_DRAFT_DISCUSS=3;
    public final static int TYPE_DRAFT_ANSWER=5;
    public final static int TYPE_DRAFT_ANSWER_TO=6;

    /**
     * post_id is the primary key, so saving a draft with an existing id replaces that row instead
     * of adding a second one.
     */
    @DatabaseField(columnName = "post_id",id = true)
    public String postId;

    @DatabaseField(columnName = "content")
    public String content;

    @DatabaseField(columnName = "audio_path")
    public String audioPath;

    @DatabaseField(columnName = "audio_time")
    public String audioTime;

    @DatabaseField(dataType  = DataType.SERIALIZABLE,columnName = "image_paths")
    public ArrayList<String> imagePaths;

    @DatabaseField(columnName = "type")
    public int type;

    /**
     * key is a column name such as type or post_id, not the Java field name; the count stays 0
     * when the query fails.
     */
    public static long getCountByDraftType(String key,Object value){

        long result=0;
        try {
            Dao dao=MyApplication.getDataBaseHelper().getDraftEditCacheDao();
            QueryBuilder qb=dao.queryBuilder();
            qb.where().eq(key,value);
            result=qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;

    }

    public static void saveDraft(DraftEditCache postDraft) {

        try {
            Dao<DraftEditCache, String> dao = MyApplication.getDataBaseHelper().getDraftEditCacheDao();
            // createOrUpdate inserts when no row has this postId and updates the existing row
            // otherwise.
            dao.createOrUpdate(postDraft);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static DraftEditCache restoreDraft(String key, Object value) {

        DraftEditCache postDraft = null;

        try {
            Dao<DraftEditCache, String> dao = MyApplication.getDataBaseHelper().getDraftEditCacheDao();
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq(key, value);
            // Only the first match is returned; the result stays null when nothing matches or the
            // query fails.
            postDraft = (DraftEditCache) qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return postDraft;

    }

    public static void clearDraft(String key, Object value) {

        try {
            Dao<DraftEditCache, String> dao = MyApplication.getDataBaseHelper().getDraftEditCacheDao();
            DeleteBuilder db = dao.deleteBuilder();

            db.where().eq(key, value);
            // Removes every matching row, so clearDraft("type", TYPE_DRAFT_HOMEWORK) drops all
            // homework drafts at once.
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
