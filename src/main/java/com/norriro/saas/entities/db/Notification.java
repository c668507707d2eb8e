/*
 * Maps one notification to both Gson JSON keys and an ORMLite table named notification, and
 * provides static helpers that read and write that table. Every helper fetches the same DAO from
 * MyApplication's database helper, so the table is the only state they share. The unread column
 * acts as a read mark: markTotalRead writes true to every row, and getCountOfUnread counts the
 * rows still false. Each database helper catches SQLException instead of throwing it; create drops
 * it silently, and the others print the stack trace and fall back to 0, false or null where they
 * return a value.
 */
package com.norriro.saas.entities.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;
import com.norriro.saas.dao.database.JsonElementPersister;

import java.sql.SQLException;
import java.util.Map;

@DatabaseTable(tableName = "notification")
public class Notification {

    //未读状态常量
    public static final int STATUS_NOTIFICATION_READ = 1;
    public static final int STATUS_NOTIFICATION_UNREAD = 0;

    /**
     * 消息类型: 1. @我
     2. 回复我
     3. 点赞
     4. 审核
     5. 试听课程
     6. 订阅文章
     * */
    public static final int TYPE_MESSAGE_TYPE_AT = 1;
    public static final int TYPE_MESSAGE_TYPE_REPLY = 2;
    public static final int TYPE_MESSAGE_TYPE_PRAISE = 3;
    public static final int TYPE_MESSAGE_TYPE_AUTH = 4;
    public static final int TYPE_MESSAGE_TYPE_COURSE = 5;
    public static final int TYPE_MESSAGE_TYPE_ARTICLE = 6;

    /**
     * 消息的ID
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("id")
    public String id;

    /**
     * 消息记录创建的时间
     */
    @DatabaseField(columnName = "created_at")
    @SerializedName("created_at")
    public String createdAt;

    /**
     * 消息记录更新的时间
     */
    @DatabaseField(columnName = "updated_at")
    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * 消息ID
     */
    @DatabaseField(columnName = "tseq")
    @SerializedName("tseq")
    public String tseq;


    /**
     * 指定接收消息的User ID
     */
    @DatabaseField(columnName = "to_user_id")
    @SerializedName("to_user_id")
    public String toUserId;

    /**
     * 消息类型
     * 1. @我
     * 2. 回复我
     * 3. 点赞
     * 4. 审核
     * 5. 试听课程
     * 6. 订阅文章
     */
    @DatabaseField(columnName = "message_type")
    @SerializedName("message_type")
    public int messageType;

    /**
     * 推送通知的跳转变量, 为JSON对象
     */
    @DatabaseField(columnName = "notification", persisterClass = JsonElementPersister.class)
    @SerializedName("notification")
    public JsonElement notification;

    /**
     * The schema gives this column a default of 1, but a Notification built in Java starts with
     * skip at 0 until Gson or a caller sets it.
     */
    @SerializedName("skip")
    @DatabaseField(columnName = "skip", defaultValue = "1")
    public int skip;

    /**
     * 未读状态
     * 1已读 && 0未读
     */
    @DatabaseField(columnName = "unread", defaultValue = "false")
    public boolean unread;

    /**
     * Counts rows whose unread column is false, the state that markTotalRead clears by writing
     * true. A SQLException leaves countOf at 0, so a result of 0 can mean either no such rows or a
     * failed query.
     */
    public static long getCountOfUnread(){
        long countOf = 0;
        try {
            Dao<Notification, String> dao = MyApplication.getDataBaseHelper().getNotificationDao();
            countOf = dao.queryBuilder().where().eq("unread", false)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return countOf;
    }

    /**
     * 获取通知推送的内容变量并转换为Map结构
     * @return Map
     */
    public Map<String, String> getNotificationContent(){
        // A null element gives a null string here, so a missing notification and one with empty
        // text both reach the early null return.
        String notificationContent = this.notification == null ? null : this.notification.toString();

        if (TextUtils.isEmpty(notificationContent)){
            return null;
        }

        Gson gson = new Gson();
        // Gson reads the JSON object straight from the element; for {"page":"detail"} the map
        // holds the single entry page to detail.
        Map<String, String> map = gson.fromJson(this.notification, new TypeToken<Map<String, String>>() {
        }.getType());

        return map;
    }

    /**
     * 数据库写入一条数据
     * @param notification 一条消息对象
     */
    public static void create(Notification notification, boolean markAsUnread){

        try {
            Dao<Notification, String> dao = MyApplication.getDataBaseHelper().getNotificationDao();
            // The flag is overwritten from the argument, so any unread value the caller set on the
            // object is replaced before the insert.
            notification.unread = markAsUnread;
            // Plain insert: if a row with this id already exists, the database rejects it with a
            // SQLException that is caught and ignored. The old row stays, and the method still
            // returns normally.
            dao.create(notification);
        } catch (SQLException e) {

        }
    }

    /**
     * 数据库存在则更新否则插入一条数据
     * @param notification 一条消息对象
     */
    public static void createOrUpdate(Notification notification, boolean isUnread){

        try {
            Dao<Notification, String> dao = MyApplication.getDataBaseHelper().getNotificationDao();
            notification.unread = isUnread;
            // Looks the row up by id, updating it when found and inserting otherwise, so repeating
            // a call with the same id leaves one row with the latest values.
            dao.createOrUpdate(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库根据条件更新一条或多条记录
     * @param filedName   查询条件字段
     * @param targetValue 查询条件值
     * @param updateMap   需要更新的字段以及字段值
     * @return boolean 修改数据是否成功
     */
    public static boolean updateBy(String filedName, Object targetValue, Map<String, Object> updateMap) {

        Dao<Notification, String> dao;
        int targetTerm = 0;
        try {
            dao = MyApplication.getDataBaseHelper().getNotificationDao();
            UpdateBuilder<Notification, String> ub = dao.updateBuilder();
            // filedName must be a column name as declared above, such as message_type, not the
            // Java field name, and rows match by equality only.
            ub.where().eq(filedName, targetValue);
            // Each entry becomes one SET column; a null updateMap throws NullPointerException
            // here, which the SQLException handler does not catch.
            for (Map.Entry<String, Object> entry : updateMap.entrySet()) {
                ub.updateColumnValue(entry.getKey(), entry.getValue());
            }
            targetTerm = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // True only when at least one row changed: updateBy("id", someId, {unread: true}) returns
        // true for one matching row, and false for no match or an error.
        return (targetTerm > 0);
    }

    /**
     * 标记全部已读
     */
    public static void markTotalRead(){
        try {
            Dao<Notification, String> dao = MyApplication.getDataBaseHelper().getNotificationDao();
            UpdateBuilder<Notification, String> ub = dao.updateBuilder();
            // No where clause is added, so every row is set to true and drops out of
            // getCountOfUnread.
            ub.updateColumnValue("unread", true);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表查询某一字段值,且排序
     * @param filedName   查询条件字段
     * @param targetValue 查询条件值
     * @param orderField  排序值
     * @param isAscending 是否升序
     * @return 要查询的对象
     */
    public static Notification queryForFirstByOrder(String filedName, Object targetValue,
                                                    String orderField, boolean isAscending) {
        Dao<Notification, String> dao;
        Notification queryNotification = null;

        try {
            dao = MyApplication.getDataBaseHelper().getNotificationDao();
            QueryBuilder<Notification, String> queryBuilder = dao.queryBuilder();
            Where<Notification, String> where = queryBuilder.where();
            where.eq(filedName, targetValue);
            // Rows are sorted before the first is taken, so isAscending false on created_at picks
            // the greatest stored value, ordered by its text since the column is a string. Returns
            // null when nothing matches or the query fails.
            queryBuilder.orderBy(orderField, isAscending);
            queryNotification = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return queryNotification;
    }

    /**
     * 清空数据库某一表的全部数据
     * @return 清空数据是否成功
     */
    public static boolean clearTableData(){

        Dao<Notification, String> dao;
        int targetTerm = 0;
        try {
            dao = MyApplication.getDataBaseHelper().getNotificationDao();
            // An empty table returns true at once; otherwise the delete below would report 0 rows
            // and the method would answer false for a table already clear.
            if (dao.countOf() == 0) {
                return true;
            }

            DeleteBuilder<Notification, String> db = dao.deleteBuilder();
            targetTerm = db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (targetTerm > 0);
    }

}
