/*
 * Stores contacts in the local contact table through ORMLite DAOs obtained from MyApplication's
 * database helper. Each row is keyed by user id and carries an index letter derived from the
 * account name. The static helpers query, insert or update rows and catch and print every
 * SQLException instead of throwing, so on failure a caller sees null or no change.
 * updateAttentionStatus either changes the status of a known user directly or, for an unknown
 * user, requests the user's details from the API and inserts the row only when the response
 * arrives.
 */
package com.norriro.saas.entities.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserDetailEntity;

import java.sql.SQLException;
import java.util.Arrays;

import rx.Subscriber;

@DatabaseTable(tableName = "contact")
public class Contact {

    /**
     * These are the values of the _status column; 0 is also the int default of a new Contact.
     */
    public static final int STATUS_SHIELD_UNDEFINED = 0;
    public static final int STATUS_SHIELD_COMMON = 1;
    public static final int STATUS_SHIELD_SPECIFIC = 2;

    /**
     * The same field serves as the primary key column _id and the JSON key id, so the user id is
     * also the row key.
     */
    @DatabaseField(columnName = "_id", id = true)
    @SerializedName(value = "id")
    public String userId;
    @DatabaseField(columnName = "account_name")
    public String accountName;
    /**
     * Holds the one-letter index from getPinyin rather than a full transliteration, and update and
     * createContactByUserId recompute it from the account name.
     */
    @DatabaseField(columnName = "pinyin_account_name")
    public String pinyinAccount;
    @DatabaseField(columnName = "avatar")
    public String avatar;
    @DatabaseField(columnName = "_status")
    @SerializedName(value = "_status")
    public int status;// 状态，1 通讯屏蔽，2 特定屏蔽，

    /**
     * Fills this instance from the current row by column name and returns it. There is no try
     * block, so a column missing from the cursor gives index -1, and any error from the getter
     * reaches the caller.
     */
    public Contact objectFromCursor(Cursor cursor) {
        userId = cursor.getString(cursor.getColumnIndex("_id"));
        status = cursor.getInt(cursor.getColumnIndex("_status"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        accountName = cursor.getString(cursor.getColumnIndex("account_name"));
        pinyinAccount = cursor.getString(cursor.getColumnIndex("pinyin_account_name"));
        return this;
    }

    /**
     * Reduces a name to one index letter, taking the uppercased first letter of Pinyin.toPinyin applied to
     * the name's first character. Letters outside A–Z become "#", and an empty or null name, or an
     * empty result, gives "".
     */
    public static String getPinyin(String descName) {
        String[] indexes = new String[]{"A", "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z",};
        String py = TextUtils.isEmpty(descName) ? "" : Pinyin.toPinyin(descName.charAt(0));
        // For example, if toPinyin yields "ZHANG", c is "Z", which is in the table, so the result
        // is "Z". If it yields "3", c is not a letter and the result is "#".
        if (py.length() > 0) {
            String c = py.substring(0, 1).toUpperCase();
            if (Arrays.asList(indexes).indexOf(c) < 0) {
                py = "#";
            } else if (py.length() > 0) {
                py = py.substring(0, 1).toUpperCase();
            }
        }
        return py;
    }

    /**
     * Returns the first row whose _id equals userId, or null when no row matches or the query
     * fails.
     */
    public static Contact queryByUserId(String userId) {
        Contact contact = null;
        try {
            Dao<Contact, String> friendDao = MyApplication.getDataBaseHelper().getContactDao();
            QueryBuilder<Contact, String> queryBuilder = friendDao.queryBuilder();
            queryBuilder.where().eq("_id", userId);
            contact = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Inserts the contact when no row has its _id yet and otherwise overwrites that row, so every
     * column is written from the object's fields.
     */
    public static void createOrUpdate(Contact contact) {
        try {
            Dao<Contact, String> dao = MyApplication.getDataBaseHelper().getContactDao();
            dao.createOrUpdate(contact);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the avatar, the account name and its index letter on the matching row only. When no
     * row has this id, nothing is written and no row is created.
     */
    public static void update(String userId, String accountName, String avatar) {
        try {
            Dao<Contact, String> dao = MyApplication.getDataBaseHelper().getContactDao();
            UpdateBuilder<Contact, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("_id", userId);
            updateBuilder.updateColumnValue("avatar", avatar);
            updateBuilder.updateColumnValue("account_name", accountName);
            updateBuilder.updateColumnValue("pinyin_account_name", getPinyin(accountName));
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * A known user has its _status changed at once. An unknown user's row is created only later,
     * when the user detail request returns, so a query made right after this call may still find
     * no row.
     */
    public static void updateAttentionStatus(String userId, int attention) {
        Contact contact = queryByUserId(userId);
        if (contact == null) {
            createContactByUserId(userId, attention);
        } else {
            updateContactByUserId(userId, attention);
        }
    }

    /**
     * The subscriber writes only when the response is non-null and its code is 1. onError and
     * onCompleted do nothing, so a failed request leaves no row and reports no error.
     */
    private static void createContactByUserId(String userId, final int status) {
        Subscriber<UserDetailEntity> subscriber = new Subscriber<UserDetailEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetailEntity userDetailEntity) {
                if (userDetailEntity != null && userDetailEntity.code == 1) {
                    Contact friend = new Contact();
                    // The stored id comes from the response, not from the userId argument.
                    friend.userId = userDetailEntity.result.userId;
                    friend.status = status;
                    friend.avatar = userDetailEntity.result.avatar;
                    friend.accountName = userDetailEntity.result.fullname;
                    friend.pinyinAccount = getPinyin(userDetailEntity.result.fullname);
                    createOrUpdate(friend);
                }
            }
        };
        ApiClient.getInstance().getUserDetail(userId, subscriber);
    }

    /**
     * Changes only the _status column, leaving the name, avatar and index letter as they are.
     */
    private static void updateContactByUserId(String userId, int status) {
        try {
            Dao<Contact, String> dao = MyApplication.getDataBaseHelper().getContactDao();
            UpdateBuilder<Contact, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("_id", userId);
            updateBuilder.updateColumnValue("_status", status);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
