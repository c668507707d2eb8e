/*
 * ORMLite entity for a search history entry, keyed by its text content and stored with a bbs id
 * and a timestamp. Static helpers run their queries through one Dao, fetched from the
 * application's database helper when the class loads. save stamps the current time before
 * createOrUpdate, so saving the same content again updates that row's bbs_id and time rather than
 * adding a second row. The query, count and delete helpers filter on one column equal to a value,
 * and deleteOldestByField builds on queryByField ordered by time. SQLExceptions are caught and
 * turned into 0, null or false.
 */
package com.norriro.saas.moments.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "search_history_record")
public class SearchHistoryRecord {

    @DatabaseField(columnName = "bbs_id")
    public int bbsId;

    /**
     * content is the primary key, so two records with the same text are the same row, whatever
     * their bbsId.
     */
    @DatabaseField(columnName = "content", id = true)
    public String content;

    /**
     * time holds epoch milliseconds set by save, and deleteOldestByField orders by it; it is 0 on
     * a record that has not been saved.
     */
    @DatabaseField(columnName = "time")
    public long time;

    public SearchHistoryRecord() {
        //ORMLite need a no-arg constructor
    }

    /**
     * Leaves time at 0; save sets it just before writing.
     */
    public SearchHistoryRecord(int bbsId, String content) {
        this.bbsId = bbsId;
        this.content = content;
    }


    /**
     * If getSearchHistoryRecordDao throws SQLException, the exception is dropped and dao stays
     * null; the helpers below then throw NullPointerException when they use it.
     */
    private static Dao<SearchHistoryRecord, String> dao;

    static {
        try {
            dao = MyApplication.getDataBaseHelper().getSearchHistoryRecordDao();
        } catch (SQLException e) {
        }
    }

    /**
     * Counts the rows whose column, given by its database name such as bbs_id, equals value. On
     * SQLException the trace is printed and 0 is returned, the same result as no match.
     */
    public static long countByField(String column, Object value) {
        try {
            return dao.queryBuilder()
                    .where()
                    .eq(column, value)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }


    public static Dao.CreateOrUpdateStatus save(SearchHistoryRecord record) {
        try {
            // The time is taken just before the write, so every save makes this record the newest
            // in time order.
            record.time = new DateTime().getMillis();
            // Returns ORMLite's status, which tells whether a row was created or updated, or null
            // when the write fails.
            return dao.createOrUpdate(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns all rows where column equals value, sorted by orderColumn in the chosen direction;
     * the list is empty when nothing matches and null on SQLException.
     */
    public static List<SearchHistoryRecord> queryByField(String column, Object value, String orderColumn, boolean ascending) {
        try {
            QueryBuilder<SearchHistoryRecord, String> builder = dao.queryBuilder();
            Where<SearchHistoryRecord, String> where = builder.where();

            where.eq(column, value);

            builder.orderBy(orderColumn, ascending);

            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean delete(SearchHistoryRecord record) {
        try {
            // ORMLite deletes by the id field, content, so any record object with the same text
            // removes that row.
            int numOfRowsDeleted = dao.delete(record);
            return numOfRowsDeleted > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean deleteOldestByField(String column, Object value) {
        // Example: with records timed 100, 200 and 300 for one bbs id, the ascending list starts
        // at 100, and that record is the one deleted.
        List<SearchHistoryRecord> records = queryByField(column, value, "time", true);

        // A null list from a failed query and an empty match both lead to false.
        if (records != null && records.size() > 0) {
            //Ascending order by time puts the oldest record first
            return delete(records.get(0));
        }

        return false;
    }

    /**
     * Removes every row where column equals value and returns true only if at least one row was
     * deleted.
     */
    public static boolean deleteAllByField(String column, Object value) {
        boolean success = false;

        // deleteBuilder declares no SQLException, so it sits outside the try; only building the
        // where clause and running delete can throw it.
        DeleteBuilder<SearchHistoryRecord, String> deleteBuilder = dao.deleteBuilder();

        try {
            deleteBuilder.where()
                    .eq(column, value);

            // On SQLException success stays false and, unlike the other helpers, no trace is
            // printed.
            int numOfRowsDeleted = deleteBuilder.delete();
            success = numOfRowsDeleted > 0;
        } catch (SQLException e) {
        }

        return success;
    }
}
