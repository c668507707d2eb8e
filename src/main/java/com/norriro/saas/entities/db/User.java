/*
 * Maps a user both from JSON through Gson and to the "user" table through ORMLite, keyed by
 * user_id. Only fields with a @DatabaseField column are stored, so labels reach the table only as
 * JSON text: labelsToString fills mLabelsString from mLabels before a row is written, and
 * queryById calls stringToLabels after reading. verifyStatus and token come from JSON but are
 * never stored. Static helpers read one row by id or update rows matched on any column, logging
 * SQL errors instead of throwing.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ORMLite creates and reads objects through the public no-argument constructor and the column
 * names given on each field.
 */
@DatabaseTable(tableName = "user")
public class User {

	/**
	 * JSON "id" fills this field, which is the table's primary key column user_id; queryById looks
	 * users up by it.
	 */
	@SerializedName(value = "id")
	@DatabaseField(columnName = "user_id", id = true)
	public String userId;

	@SerializedName(value = "fullname")
	@DatabaseField(columnName = "fullname")
	public String fullname;

	@SerializedName(value = "email")
	@DatabaseField(columnName = "email")
	public String email;

	@SerializedName(value = "type")
	@DatabaseField(columnName = "type")
	public int type;

	/**
	 * Starts at -1 so a user whose JSON or row gives no gender keeps -1 rather than 0; Gson keeps
	 * this because it builds User through the no-argument constructor.
	 */
	@SerializedName(value = "gender")
	@DatabaseField(columnName = "gender")
	public int gender = -1;

	/**
	 * No column backs this field, so it is filled only from JSON and is 0 on a User read from the
	 * table.
	 */
	@SerializedName(value = "verify_status")
	public int verifyStatus;

	@DatabaseField(columnName = "verify_name")
	public String name;

	@SerializedName(value = "phone")
	@DatabaseField(columnName = "phone")
	public String phone;

	@SerializedName(value = "city")
	@DatabaseField(columnName = "city")
	public String city;

	@SerializedName(value = "avatar")
	@DatabaseField(columnName = "avatar")
	public String avatar;

	@SerializedName(value = "verification")
	@DatabaseField(columnName = "verification")
	public boolean verification;

	@SerializedName(value = "introduce")
	@DatabaseField(columnName = "introduce")
	public String introduce;

	@SerializedName(value = "industry")
	@DatabaseField(columnName = "industry")
	public String industry;

	/**
	 * Not a column; it is persisted only as JSON in mLabelsString.
	 */
	@SerializedName(value = "labels")
	public List<Label> mLabels;

	@SerializedName(value = "is_member")
	@DatabaseField(columnName = "is_member")
	public int isMember;

	@SerializedName(value = "username")
	@DatabaseField(columnName = "username")
	public String userAccount;

	@SerializedName(value = "has_password")
	@DatabaseField(columnName = "has_password")
	public boolean hasPassword;

	@SerializedName(value = "is_admin")
	@DatabaseField(columnName = "is_admin")
	public int mIsAdmin;

	@SerializedName(value = "lock_username")
	@DatabaseField(columnName = "lock_username")
	public int lockUserAccount;

	@SerializedName(value = "like_to_collect")
	@DatabaseField(columnName = "like_to_collect")
	public int likeToCollect;

	/**
	 * JSON form of mLabels, kept only for storage; it has no JSON key of its own.
	 */
	@DatabaseField(columnName = "label")
	public String mLabelsString;

	/**
	 * Filled from JSON only and never written to the table.
	 */
	@SerializedName(value = "token")
	public String token;

	@SerializedName(value = "public_fund_raising_channel_own_quota")
	@DatabaseField(columnName = "public_fund_raising_channel_own_quota")
	public int publicGroupQuota;

	@SerializedName(value = "private_fund_raising_channel_own_quota")
	@DatabaseField(columnName = "private_fund_raising_channel_own_quota")
	public int privateGroupQuota;

	@SerializedName(value = "fund_raising_channel_own_quota")
	@DatabaseField(columnName = "fund_raising_channel_own_quota")
	public int fundRaisingChannelOwnQuota;

	public User() {
	}

	public static User objectFromData(String str) {

		return new Gson().fromJson(str, User.class);
	}

	/**
	 * Builds a partial User from a channel's owner fields: only userId, avatar and fullname are
	 * copied, everything else keeps its default, including gender -1.
	 */
	public static User objectFromChannel(Channel channel) {
		User user = new User();
		user.userId = channel.userId;
		user.avatar = channel.avatar;
		user.fullname = channel.userFullname;
		return user;
	}

	public static List<User> arrayUserFromData(String str) {

		Type listType = new TypeToken<ArrayList<User>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Leaves mLabelsString untouched when mLabels is null or empty, so an emptied list does not
	 * overwrite a previously stored label string.
	 */
	public void labelsToString() {
		if (mLabels != null && mLabels.size() > 0) {
			mLabelsString = new Gson().toJson(mLabels);
		}
	}

	/**
	 * Replaces mLabels whenever mLabelsString is non-null; Gson throws JsonSyntaxException if the
	 * stored text is not a JSON list.
	 */
	public void stringToLabels() {
		if (mLabelsString != null) {
			mLabels = new Gson().fromJson(mLabelsString, new TypeToken<List<Label>>() {
			}.getType());
		}
	}

	/**
	 * Returns null without touching the database when userId is null, and null when no row matches
	 * or a SQLException or Error is caught and logged.
	 */
	public static User queryById(String userId) {
		User user = null;
		if (userId != null) {
			try {
				Dao<User, String> userDao = MyApplication.getDataBaseHelper().getUserDao();
				final QueryBuilder<User, String> queryBuilder = userDao.queryBuilder();
				queryBuilder.where().eq("user_id", userId);
				// queryForFirst returns the first matching row or null; user_id is the primary
				// key, so at most one row matches.
				user = queryBuilder.queryForFirst();
				if (user != null) {
					// Rebuilds mLabels from the stored label text, which ORMLite read into
					// mLabelsString.
					user.stringToLabels();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Builds an UPDATE on the user table setting each args key to its value WHERE column equals
	 * value; keys and column are database column names such as "verify_name", not field names.
	 * Example: column "user_id", value "u1" and args {"city": "X"} changes only u1's city.
	 */
	public static boolean updateByColumnName(String column, Object value, Map<String, Object> args) {
		int rows = 0;
		try {
			Dao<User, String> userDao = MyApplication.getDataBaseHelper().getUserDao();
			UpdateBuilder<User, String> updateBuilder = userDao.updateBuilder();
			updateBuilder.where().eq(column, value);

			for (Map.Entry<String, Object> arg : args.entrySet()) {
				updateBuilder.updateColumnValue(arg.getKey(), arg.getValue());
			}
			rows = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// True when at least one row changed; a caught SQLException leaves rows at 0, so failure
		// also returns false.
		return rows > 0;
	}

	public String getBirthdayAsDateText() {
		return "";
	}

	/**
	 * @return the introduce
	 */
	public String getIntroduce() {
		return introduce;
	}

	/**
	 * @param introduce
	 *            the introduce to set
	 */
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param fullname
	 *            the fullname to set
	 */
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the fullname
	 */
	public String getFullname() {
		return fullname;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Only a verifyStatus of exactly 1 counts as verified; because that field is not stored, a
	 * User from queryById always returns false here.
	 */
	public boolean isVerified() {
		return verifyStatus == 1;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Any positive is_member value counts as membership; 0 or negative does not.
	 */
	public boolean isMember() {
		return isMember > 0;
	}

}
