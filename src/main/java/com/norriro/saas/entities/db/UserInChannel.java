/*
 * Stores which users belong to which channel in the "user_in_channel" table through ORMLite, one
 * row per channel and user pair. channelUserIds reads the user ids of one channel into a
 * JSONArray. createOrUpdate walks a list and, for each pair, inserts a new row or rewrites the
 * name, pinyin and avatar columns of the existing row through update.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;

@DatabaseTable(tableName = "user_in_channel")
public class UserInChannel {
	/**
	 * With useGetSet, ORMLite reads the key through getId, so the stored id is always
	 * channelId#userId, not whatever was set in this field.
	 */
	@DatabaseField(useGetSet = true, columnName = "id", id = true)
	public String id;

	/**
	 * Default ordering value for new rows; update never rewrites this column, so an existing row
	 * keeps its seq.
	 */
	@DatabaseField(columnName = "seq")
	public int seq = 10000;

	@SerializedName("channel_id")
	@DatabaseField(columnName = "channel_id")
	public String channelId;

	@SerializedName("user_id")
	@DatabaseField(columnName = "user_id")
	public String userId;

	@SerializedName("user_fullname")
	@DatabaseField(columnName = "user_fullname")
	public String userFullname;

	@SerializedName("user_fullname_pinyin")
	@DatabaseField(columnName = "user_fullname_pinyin")
	public String userFullnamePinyin;

	@DatabaseField(columnName = "user_avatar")
	public String userAvatar;

	/**
	 * On a SQLException the error is logged and the array returned holds only ids added before it,
	 * often none.
	 */
	public static JSONArray channelUserIds(String channelId) {
		final JSONArray userIds = new JSONArray();
		try {
			Dao<UserInChannel, String> dao = MyApplication.getDataBaseHelper().getUserInChannelDao();
			QueryBuilder<UserInChannel, String> builder = dao.queryBuilder();
			builder.where().eq("channel_id", channelId);
			List<UserInChannel> list = dao.query(builder.prepare());
			for (UserInChannel userInChannel : list) {
				userIds.put(userInChannel.userId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return userIds;
	}

	/**
	 * One query per list element decides insert or update; a SQLException stops the loop, leaving
	 * earlier elements written and later ones skipped.
	 */
	public static void createOrUpdate(List<UserInChannel> list) {
		try {
			Dao<UserInChannel, String> dao = MyApplication.getDataBaseHelper().getUserInChannelDao();
			for (UserInChannel userInChannel : list) {
				final QueryBuilder<UserInChannel, String> queryBuilder = dao.queryBuilder();
				queryBuilder.where().eq("user_id", userInChannel.userId).and()
						.eq("channel_id", userInChannel.channelId);
				final List<UserInChannel> results = queryBuilder.query();

				// A match on both user_id and channel_id means the pair exists, so only its
				// display columns are rewritten.
				if (results != null && results.size() > 0) {
					update(userInChannel);
				} else {
					dao.create(userInChannel);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites user_fullname, user_fullname_pinyin and user_avatar on rows matching the channel
	 * and user; the number of rows changed is discarded.
	 */
	public static void update(UserInChannel userInChannel) {
		try {
			Dao<UserInChannel, String> dao = MyApplication.getDataBaseHelper().getUserInChannelDao();
			UpdateBuilder<UserInChannel, String> updateBuilder = dao.updateBuilder();
			updateBuilder.where().eq("channel_id", userInChannel.channelId).and()
					.eq("user_id", userInChannel.userId);
			updateBuilder.updateColumnValue("user_fullname", userInChannel.userFullname);
			updateBuilder.updateColumnValue("user_fullname_pinyin", userInChannel.userFullnamePinyin);
			updateBuilder.updateColumnValue("user_avatar", userInChannel.userAvatar);
			dao.update(updateBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Derives the key from the two ids: channelId "c1" and userId "u9" give "c1#u9", making one
	 * row per channel and user pair.
	 */
	public String getId() {
		return channelId + "#" + userId;
	}

	public void setId(String id) {
		this.id = id;
	}
}
