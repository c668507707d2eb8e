/*
 * A process-wide, reference-counted ORMLite SQLite helper for the database file norriro.db at
 * schema version 98. getInstance hands out the shared instance and counts callers; close counts
 * them down, and only the last close really closes the connection and drops the cached DAOs and
 * the instance. Tables and a view are created on first open, followed by country and group-config
 * dictionary imports; any version change drops everything and rebuilds it, losing stored rows.
 * Per-table DAOs are created lazily and cached in fields.
 */
package com.norriro.saas.dao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norriro.saas.dao.database.loader.MomentDBDao;
import com.norriro.saas.entities.db.ActivityPostCache;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.ChannelView;
import com.norriro.saas.entities.db.ChinaCity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.db.GroupAccess;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.MomentDB;
import com.norriro.saas.entities.db.MomentDBAll;
import com.norriro.saas.entities.db.MomentDBMine;
import com.norriro.saas.entities.db.Notification;
import com.norriro.saas.entities.db.PublishHomeworkCache;
import com.norriro.saas.entities.db.ReplyCache;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.TaskPostCache;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.entities.db.UserInChannelRole;
import com.norriro.saas.entities.db.course.CourseInfo;
import com.norriro.saas.moments.entity.SearchHistoryRecord;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库帮助类，用来管理数据库操作<br/>
 * 一个进程中只应该存在这一个类的一个实例，务必要按照以下方法使用：<br/>
 * <pre>
 * {@code
 * DatabaseHelper helper = DatabaseHelper.getInstance(context);
 * helper.getChannelDao(); //需要哪个再取哪个table的dao
 * helper.close(); //用完后请手动关闭
 * }
 * </pre>
 * <p/>
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Number of getInstance calls not yet matched by a close; static, so it outlives the instance
     * it counts.
     */
    private static final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * The single shared helper; set back to null by the final close so the next getInstance builds
     * a new one.
     */
    private static DatabaseHelper instance = null;
    /**
     * Lazily created DAO caches: each is filled by its getter on first use and kept until the
     * reference count reaches zero in close.
     */
    private Dao<Message, String> messageDao = null;
    private Dao<Channel, String> channelDao = null;
    private Dao<ChannelView, String> channelViewDao = null;
    private Dao<Contact, String> contactDao = null;
    private Dao<SimpleUser, String> simpleUserDao = null;
    private Dao<Country, String> countryDao = null;
    private Dao<User, String> userDao = null;
    private Dao<UserInChannel, String> userInChannelDao = null;
    private Dao<UserInChannelRole, String> userInChannelRoleDao = null;
    /**
     * Typed as MomentDBDao rather than the plain Dao interface, so callers can use that class's
     * own methods.
     */
    private MomentDBDao<MomentDB, String> momentDao = null;
    private Dao<MomentDBAll, String> momentDBAllDao = null;
    private Dao<MomentDBMine, String> momentDBMineDao = null;
    private Dao<GroupAccess, String> groupAccessDao = null;
    private Dao<DraftEditCache, String> draftEditCacheDao = null;
    private Dao<Notification, String> notificationDao = null;
    private Dao<CourseInfo, Integer> courseInfoDao = null;
    private Dao<SearchHistoryRecord, String> searchHistoryRecordDao = null;
    private Dao<ActivityPostCache, Integer> activityPostCacheDao = null;
    private Dao<PublishHomeworkCache, Integer> publishHomeworkCacheDao = null;
    private Dao<ReplyCache, Integer> replyCacheDao = null;
    private Dao<TaskPostCache, Integer> taskPostCacheDao = null;

    /**
     * Private so instances come only from getInstance; raising the version number 98 makes the
     * open helper call onUpgrade on devices holding an older schema.
     */
    private DatabaseHelper(Context context) {
        super(context, "norriro.db", null, 98);

    }

    /**
     * Locks on the class, the same lock close uses, so creating, counting and releasing cannot
     * interleave. Every call increments the count even when it returns the existing instance, so
     * each call must be paired with one close; the context is used only when a new instance is
     * built. Example: two getInstance calls then one close leave the count at 1 and the database
     * open.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        refCount.incrementAndGet();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, Message.class);
            TableUtils.createTable(connectionSource, Channel.class);
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, SimpleUser.class);
            TableUtils.createTable(connectionSource, ChinaCity.class);
            TableUtils.createTable(connectionSource, Country.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, UserInChannel.class);
            TableUtils.createTable(connectionSource, UserInChannelRole.class);
            TableUtils.createTable(connectionSource, MomentDB.class);
            TableUtils.createTable(connectionSource, MomentDBAll.class);
            TableUtils.createTable(connectionSource, MomentDBMine.class);
            TableUtils.createTable(connectionSource, GroupAccess.class);
            TableUtils.createTable(connectionSource, DraftEditCache.class);
            TableUtils.createTable(connectionSource, Notification.class);
            TableUtils.createTable(connectionSource, CourseInfo.class);
            TableUtils.createTable(connectionSource, SearchHistoryRecord.class);
            TableUtils.createTable(connectionSource, ActivityPostCache.class);
            TableUtils.createTable(connectionSource, PublishHomeworkCache.class);
            TableUtils.createTable(connectionSource, ReplyCache.class);
            TableUtils.createTable(connectionSource, TaskPostCache.class);
            // ChannelView is not created by TableUtils: its SQL comes from
            // ChannelView.createViewSQL() and is executed raw through a DAO obtained with getDao,
            // after all tables exist.
            getDao(ChannelView.class).executeRawNoArgs(ChannelView.createViewSQL());
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }

        // 插入国家字典数据
        CountryImporter.importCountries();
        // 插入一些群环境配置的本地数据字典
        GroupConfigImporter.loadGroupConfig();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Registered before the tables are recreated, so any entity field of type JsonElement
            // can be mapped when onCreate runs.
            DataPersisterManager.registerDataPersisters(JsonElementPersister.getSingleton());
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            TableUtils.dropTable(connectionSource, Message.class, true);
            TableUtils.dropTable(connectionSource, Channel.class, true);
            TableUtils.dropTable(connectionSource, Contact.class, true);
            TableUtils.dropTable(connectionSource, SimpleUser.class, true);
            TableUtils.dropTable(connectionSource, ChinaCity.class, true);
            TableUtils.dropTable(connectionSource, Country.class, true);

            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, UserInChannel.class, true);
            TableUtils.dropTable(connectionSource, UserInChannelRole.class, true);
            TableUtils.dropTable(connectionSource, MomentDB.class, true);
            TableUtils.dropTable(connectionSource, MomentDBAll.class, true);
            TableUtils.dropTable(connectionSource, MomentDBMine.class, true);
            TableUtils.dropTable(connectionSource, GroupAccess.class, true);
            TableUtils.dropTable(connectionSource, DraftEditCache.class, true);
            TableUtils.dropTable(connectionSource, Notification.class, true);
            TableUtils.dropTable(connectionSource, CourseInfo.class, true);
            TableUtils.dropTable(connectionSource, SearchHistoryRecord.class, true);
            TableUtils.dropTable(connectionSource, ActivityPostCache.class, true);
            TableUtils.dropTable(connectionSource, PublishHomeworkCache.class, true);
            TableUtils.dropTable(connectionSource, ReplyCache.class, true);
            TableUtils.dropTable(connectionSource, TaskPostCache.class, true);
            getDao(ChannelView.class).executeRawNoArgs(ChannelView.dropViewSQL());
            // Rebuilds on the same database handle, which also reruns the country and group-config
            // imports into the freshly created tables.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Each getter follows one pattern: create the DAO from the helper's connection source on first
     * call, cache it in its field, and return the cached one afterwards. The getters are not
     * synchronized; the null check alone decides creation. If createDao throws SQLException the
     * field stays null, so the next call tries again.
     */
    public Dao<Message, String> getMessageDao() throws SQLException {
        if (messageDao == null) {
            messageDao = DaoManager.createDao(getConnectionSource(), Message.class);
        }
        return messageDao;
    }

    public Dao<Channel, String> getChannelDao() throws SQLException {
        if (channelDao == null) {
            channelDao = DaoManager.createDao(getConnectionSource(), Channel.class);
        }
        return channelDao;
    }

    public Dao<User, String> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = DaoManager.createDao(getConnectionSource(), User.class);
        }
        return userDao;
    }

    public Dao<ChannelView, String> getChannelViewDao() throws SQLException {
        if (channelViewDao == null) {
            channelViewDao = DaoManager.createDao(getConnectionSource(), ChannelView.class);
        }
        return channelViewDao;
    }

    public Dao<Contact, String> getContactDao() throws SQLException {
        if (contactDao == null) {
            contactDao = DaoManager.createDao(getConnectionSource(), Contact.class);
        }
        return contactDao;
    }
    public Dao<SimpleUser, String> getSimpleUserDao() throws SQLException {
        if (simpleUserDao == null) {
            simpleUserDao = DaoManager.createDao(getConnectionSource(), SimpleUser.class);
        }
        return simpleUserDao;
    }

    public Dao<Country, String> getCountryDao() throws SQLException {
        if (countryDao == null) {
            countryDao = DaoManager.createDao(getConnectionSource(), Country.class);
        }
        return countryDao;
    }

    public Dao<UserInChannel,String> getUserInChannelDao()throws SQLException{
        if (userInChannelDao == null) {
            userInChannelDao = DaoManager.createDao(getConnectionSource(), UserInChannel.class);
        }
        return userInChannelDao;
    }

    public Dao<UserInChannelRole,String> getUserInChannelRoleDao()throws SQLException{
        if(userInChannelRoleDao == null) {
            userInChannelRoleDao = DaoManager.createDao(getConnectionSource(), UserInChannelRole.class);
        }
        return userInChannelRoleDao;
    }

    /**
     * Built with MomentDBDao's own constructor rather than DaoManager.createDao, so this field is
     * the only place it is cached.
     */
    public MomentDBDao<MomentDB, String> getMomentDao() throws SQLException {
        if (momentDao == null) {
            momentDao = new MomentDBDao<MomentDB, String>(getConnectionSource(), MomentDB.class);
        }
        return momentDao;
    }

    public Dao<MomentDBAll, String> getMomentDBAllDao() throws SQLException {
        if (momentDBAllDao == null) {
            momentDBAllDao = DaoManager.createDao(getConnectionSource(), MomentDBAll.class);
        }
        return momentDBAllDao;
    }

    public Dao<MomentDBMine, String> getMomentDBMineDao() throws SQLException {
        if (momentDBMineDao == null) {
            momentDBMineDao = DaoManager.createDao(getConnectionSource(), MomentDBMine.class);
        }
        return momentDBMineDao;
    }

    public Dao<GroupAccess, String> getGroupAccessDao() throws SQLException {
        if (groupAccessDao == null) {
            groupAccessDao = DaoManager.createDao(getConnectionSource(), GroupAccess.class);
        }
        return groupAccessDao;
    }

    public Dao<DraftEditCache, String> getDraftEditCacheDao() throws SQLException {
        if (draftEditCacheDao == null) {
            draftEditCacheDao = DaoManager.createDao(getConnectionSource(), DraftEditCache.class);
        }
        return draftEditCacheDao;
    }

    public Dao<Notification, String> getNotificationDao() throws SQLException {
        if (notificationDao == null) {
            notificationDao = DaoManager.createDao(getConnectionSource(), Notification.class);
        }
        return notificationDao;
    }

    /**
     * Keyed by Integer, as are the four cache DAOs that follow; the other DAOs use String ids.
     */
    public Dao<CourseInfo, Integer> getCourseInfoDao() throws SQLException {
        if (null == courseInfoDao) {
            courseInfoDao = DaoManager.createDao(getConnectionSource(), CourseInfo.class);
        }
        return courseInfoDao;
    }

    public Dao<SearchHistoryRecord, String> getSearchHistoryRecordDao() throws SQLException {
        if (searchHistoryRecordDao == null) {
            searchHistoryRecordDao = DaoManager.createDao(getConnectionSource(), SearchHistoryRecord.class);
        }
        return searchHistoryRecordDao;
    }

    public Dao<ActivityPostCache, Integer> getActivityPostCacheDao() throws SQLException {
        if (activityPostCacheDao == null) {
            activityPostCacheDao = DaoManager.createDao(getConnectionSource(), ActivityPostCache.class);
        }
        return activityPostCacheDao;
    }

    public Dao<PublishHomeworkCache, Integer> getPublishHomeworkCacheDao() throws SQLException {
        if (publishHomeworkCacheDao == null) {
            publishHomeworkCacheDao = DaoManager.createDao(getConnectionSource(), PublishHomeworkCache.class);
        }
        return publishHomeworkCacheDao;
    }

    public Dao<ReplyCache, Integer> getReplyCacheDao() throws SQLException {
        if (replyCacheDao == null) {
            replyCacheDao = DaoManager.createDao(getConnectionSource(), ReplyCache.class);
        }
        return replyCacheDao;
    }

    public Dao<TaskPostCache, Integer> getTaskPostCacheDao() throws SQLException {
        if (taskPostCacheDao == null) {
            taskPostCacheDao = DaoManager.createDao(getConnectionSource(), TaskPostCache.class);
        }
        return taskPostCacheDao;
    }

    @Override
    public void close() {
        synchronized (DatabaseHelper.class) {
        if (refCount.decrementAndGet() == 0) {
            super.close();
            messageDao = null;
            channelDao = null;
            contactDao = null;
            simpleUserDao = null;
            channelViewDao = null;
            userDao = null;
            userInChannelDao=null;
            userInChannelRoleDao = null;
            momentDao = null;
            momentDBAllDao = null;
            momentDBMineDao = null;
            instance = null;
            groupAccessDao = null;
            draftEditCacheDao = null;
            notificationDao = null;
            courseInfoDao = null;
            searchHistoryRecordDao = null;
            activityPostCacheDao = null;
            publishHomeworkCacheDao = null;
            replyCacheDao = null;
            taskPostCacheDao = null;
        }
        }
    }

    /**
     * Deletes all rows in the listed tables while keeping their schema; Country, ChinaCity,
     * GroupAccess and ChannelView are not listed, so imported dictionary data and group access
     * rows survive. A failure prints the stack trace and stops at the failing table, leaving
     * earlier tables already cleared and later ones untouched.
     */
    public void clearAllTables() {
        try {
            TableUtils.clearTable(getConnectionSource(), Message.class);
            TableUtils.clearTable(getConnectionSource(), Channel.class);
            TableUtils.clearTable(getConnectionSource(), Contact.class);
            TableUtils.clearTable(getConnectionSource(), SimpleUser.class);
            TableUtils.clearTable(getConnectionSource(), UserInChannel.class);
            TableUtils.clearTable(getConnectionSource(),UserInChannelRole.class);
            TableUtils.clearTable(getConnectionSource(), User.class);
            TableUtils.clearTable(getConnectionSource(), MomentDB.class);
            TableUtils.clearTable(getConnectionSource(), MomentDBAll.class);
            TableUtils.clearTable(getConnectionSource(), MomentDBMine.class);
            TableUtils.clearTable(getConnectionSource(), DraftEditCache.class);
            TableUtils.clearTable(getConnectionSource(), Notification.class);
            TableUtils.clearTable(getConnectionSource(), CourseInfo.class);
            TableUtils.clearTable(getConnectionSource(), SearchHistoryRecord.class);
            TableUtils.clearTable(getConnectionSource(), ActivityPostCache.class);
            TableUtils.clearTable(getConnectionSource(), PublishHomeworkCache.class);
            TableUtils.clearTable(getConnectionSource(), ReplyCache.class);
            TableUtils.clearTable(getConnectionSource(), TaskPostCache.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
