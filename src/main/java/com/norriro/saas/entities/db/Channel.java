/*
 * Represents a chat channel that is both deserialized from server JSON by Gson and stored in the
 * ORMLite table "channel", so most fields carry a JSON key and a column name. Static helpers read
 * and update that table through the DAO from MyApplication's database helper and pull messages
 * from ChatApiClient: the sync methods compare the server's messageNumber with local read and seq
 * state and fetch only the missing seq range, capped at 100 messages. Blackboard message ids exist
 * twice, as a list for JSON and as a comma-joined column string. fixChannelAttrs and
 * setBlackboardMessageIds keep the two in step and also fill the fallback display name and pinyin
 * name.
 */
package com.norriro.saas.entities.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.api.MultipleMessageEntity;
import com.norriro.saas.entities.chat.MessageRange;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;
import com.norriro.saas.utils.IdGenerator;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "channel")
public class Channel {
	public static int MIC_STATUS_OPEN = 1;
	public static int MIC_STATUS_OFF = 0;

	/**
	 * Primary key of the table; ORMLite uses this column for queryForId and the id-based updates
	 * below.
	 */
	@SerializedName(value = "id")
	@DatabaseField(id = true, columnName = "id")
	public String channelId;

	@SerializedName(value = "type")
	@DatabaseField(columnName = "channel_type")
	public int channelType;

	@SerializedName(value = "channel_name")
	@DatabaseField(columnName = "channel_name")
	public String channelName;

	@SerializedName(value = "announcement")
	@DatabaseField(columnName = "announcement")
	public String announcement;

	@SerializedName(value = "name")
	@DatabaseField(columnName = "name")
	public String name;

	@SerializedName(value = "avatar")
	@DatabaseField(columnName = "avatar")
	public String avatar;

	@SerializedName(value = "group_name")
	@DatabaseField(columnName = "group_name")
	public String groupName;

	@SerializedName(value = "special_type")
	@DatabaseField(columnName = "special_type")
	public int specialType;

	@SerializedName(value = "is_public")
	@DatabaseField(columnName = "is_public")
	public int isPublic;

	@SerializedName(value = "message_number")
	@DatabaseField(columnName = "message_number")
	public int messageNumber;

	@SerializedName(value = "is_top")
	@DatabaseField(columnName = "is_top")
	public int isTop;

	@SerializedName(value = "notification")
	@DatabaseField(columnName = "notification")
	public int notification;

	@SerializedName(value = "sort_time")
	@DatabaseField(columnName = "sort_time")
	public String sortTime;

	@SerializedName(value = "latest_read")
	@DatabaseField(columnName = "latest_read")
	public int latestRead;

	@SerializedName(value = "is_admin")
	@DatabaseField(columnName = "is_admin")
	@Deprecated
	public boolean isAdmin;

	@SerializedName(value = "live_play_url")
	@DatabaseField(columnName = "live_play_url")
	public String livePlayUrl;

	@SerializedName(value = "rtmp_publish_url")
	@DatabaseField(columnName = "rtmp_publish_url")
	public String rtmpPublishUrl;

	@SerializedName(value = "live_stream_json")
	@DatabaseField(columnName = "live_stream_json")
	public String liveStreamJson;

	@SerializedName(value = "apply_link")
	@DatabaseField(columnName = "apply_link")
	@Deprecated
	public String applyLink;

	@SerializedName(value = "user_fullname")
	@DatabaseField(columnName = "user_fullname")
	public String userFullname;

	@SerializedName(value = "user_avatar")
	@DatabaseField(columnName = "user_avatar")
	public String userAvatar;

	@SerializedName(value = "user_id")
	@DatabaseField(columnName = "user_id")
	public String userId;

	/**
	 * Has no DatabaseField, so it is never persisted; a Channel loaded from the table leaves it
	 * false.
	 */
	@SerializedName(value = "joined")
	public boolean joined;

	@SerializedName(value = "live_schema")
	@DatabaseField(columnName = "live_schema")
	public int liveSchema;

	/**
	 * Field initializers such as -1 here, "0" for latestReadTseq and 1 for visible survive Gson
	 * parsing when the JSON omits the key, because Channel has a no-argument constructor.
	 */
	@SerializedName(value = "is_vip")
	@DatabaseField(columnName = "is_vip")
	public int isVip = -1;

	@SerializedName(value = "mute_anything")
	@DatabaseField(columnName = "mute_anything")
	public int muteAnything;

	@SerializedName(value = "blackboard_status")
	@DatabaseField(columnName = "blackboard_status")
	public int blackboard_status;

	/**
	 * Not a column; the persisted form is blackboardMessageIdsStr, which must be refreshed
	 * whenever this list changes.
	 */
	@SerializedName(value = "blackboard_message_ids")
	public List<String> blackboardMessageIds = new ArrayList<String>();

	@DatabaseField(columnName = "blackboard_message_ids")
	public String blackboardMessageIdsStr;

	/**
	 * Fields with only a DatabaseField have no SerializedName, so Gson would match them by their
	 * Java field name.
	 */
	@DatabaseField(columnName = "temp_msg_cache")
	public String tempMsgCache;

	@DatabaseField(columnName = "user_in_channel_updated_at")
	public String userInChannelUpdatedAt;

	@SerializedName(value = "search")
	@DatabaseField(columnName = "search")
	public String search;

	@DatabaseField(columnName = "name_pinyin")
	public String pinyinName;

	@SerializedName("join_pay")
	@DatabaseField(columnName = "join_pay")
	public float joinPay;

	@SerializedName("anno_updated_at")
	@DatabaseField(columnName = "anno_updated_at")
	public String annoUpdatedAt;

	@SerializedName("tseq")
	@DatabaseField(columnName = "tseq")
	public String tseq;

	@DatabaseField(columnName = "latest_read_tseq")
	public String latestReadTseq = "0";

	@SerializedName(value = "live_mic_status")
	@DatabaseField(columnName = "mic_status")
	public int micStatus;

	@DatabaseField(columnName = "visible")
	public int visible = 1;

	@SerializedName("live_device_id")
	@DatabaseField(columnName = "live_device_id")
	public String liveDeviceId;

	/**
	 * Maps the "_id" column, which is separate from the primary key channelId.
	 */
	@DatabaseField(columnName = "_id")
	public long idDb;

	/**
	 * Fills this instance from the cursor's current row by column name and returns this. Every
	 * column listed must be in the projection, since getColumnIndex yields -1 for an absent name.
	 * joined and blackboardMessageIds are not read, so the list stays at its initializer; use
	 * getBlackboardMessageIds for the stored ids.
	 */
	public Channel objectFromCursor(Cursor cursor) {
		channelId = cursor.getString(cursor.getColumnIndex("id"));
		channelType = cursor.getInt(cursor.getColumnIndex("channel_type"));
		channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
		announcement = cursor.getString(cursor.getColumnIndex("announcement"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		avatar = cursor.getString(cursor.getColumnIndex("avatar"));
		groupName = cursor.getString(cursor.getColumnIndex("group_name"));
		specialType = cursor.getInt(cursor.getColumnIndex("special_type"));
		isPublic = cursor.getInt(cursor.getColumnIndex("is_public"));
		messageNumber = cursor.getInt(cursor.getColumnIndex("message_number"));
		isTop = cursor.getInt(cursor.getColumnIndex("is_top"));
		notification = cursor.getInt(cursor.getColumnIndex("notification"));
		sortTime = cursor.getString(cursor.getColumnIndex("sort_time"));
		latestRead = cursor.getInt(cursor.getColumnIndex("latest_read"));
		// The column holds an integer; only 1 maps to true.
		isAdmin = cursor.getInt(cursor.getColumnIndex("is_admin")) == 1 ? true : false;
		livePlayUrl = cursor.getString(cursor.getColumnIndex("live_play_url"));
		rtmpPublishUrl = cursor.getString(cursor.getColumnIndex("rtmp_publish_url"));
		liveStreamJson = cursor.getString(cursor.getColumnIndex("live_stream_json"));
		applyLink = cursor.getString(cursor.getColumnIndex("apply_link"));
		userFullname = cursor.getString(cursor.getColumnIndex("user_fullname"));
		userAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
		userId = cursor.getString(cursor.getColumnIndex("user_id"));
		liveSchema = cursor.getInt(cursor.getColumnIndex("live_schema"));
		muteAnything = cursor.getInt(cursor.getColumnIndex("mute_anything"));
		blackboard_status = cursor.getInt(cursor.getColumnIndex("blackboard_status"));
		isVip = cursor.getInt(cursor.getColumnIndex("is_vip"));
		micStatus = cursor.getInt(cursor.getColumnIndex("mic_status"));
		blackboardMessageIdsStr = cursor.getString(cursor.getColumnIndex("blackboard_message_ids"));
		userInChannelUpdatedAt = cursor.getString(cursor.getColumnIndex("user_in_channel_updated_at"));
		this.search = cursor.getString(cursor.getColumnIndex("search"));
		this.joinPay = cursor.getFloat(cursor.getColumnIndex("join_pay"));
		this.annoUpdatedAt = cursor.getString(cursor.getColumnIndex("anno_updated_at"));
		this.latestReadTseq = cursor.getString(cursor.getColumnIndex("latest_read_tseq"));
		this.liveDeviceId = cursor.getString(cursor.getColumnIndex("live_device_id"));
		this.idDb = cursor.getLong(cursor.getColumnIndex("_id"));
		this.pinyinName = cursor.getString(cursor.getColumnIndex("name_pinyin"));
		this.tseq = cursor.getString(cursor.getColumnIndex("tseq"));
		this.visible = cursor.getInt(cursor.getColumnIndex("visible"));
		this.tempMsgCache = cursor.getString(cursor.getColumnIndex("temp_msg_cache"));
		return this;
	}

	public StreamJson getStreamJsonData() {
		// Gson returns null when liveStreamJson is null.
		return new Gson().fromJson(liveStreamJson, StreamJson.class);
	}

	/**
	 * True only for liveSchema 1 or 2; returns a boxed Boolean.
	 */
	public Boolean isStreaming() {
		return liveSchema == 1 || liveSchema == 2;
	}

	/**
	 * 进群时的数据同步
	 * 
	 * 如果latestRead不小于服务器的最大seq，不做同步；
	 * 如果当前会话已经有消息，取本地最大ltseq消息的seq；
	 * 服务器的最大seq大于本地时，从latestRead和服务器最大seq往前100条两者中较大的位置同步至服务器的最大seq
	 */
	public static void firstTimeSync(Channel channel) {
		// The server's highest message seq for this channel.
		long remoteMaxSeq = channel.getMessageNumber();
		long localMaxSeq = 0;
		Message maxSeqMessage;
		try {
			Dao<Message, String> mMessageDao = MyApplication.getDataBaseHelper().getMessageDao();
			// 特殊类型 -999 的会话，以本地最新一条消息为起点拉取该用户的消息
			if (channel.getSpecialType() == -999) {
				// Newest local message by tseq; with no local messages messageId is null and the
				// fetch starts without a message anchor.
				Message message = mMessageDao.queryBuilder().orderBy("tseq", false).where()
						.eq("channel_id", channel.getChannelId()).queryForFirst();
				String messageId = message == null ? null : message.messageId;
				// This fetch runs before the latestRead check, so it happens even when no seq sync
				// follows.
				ChatApiClient.getInstance().fetchUserMessages(channel.userId, 1L, 20L, messageId);
			}

			// Everything up to the server's maximum has been read, so both the fetch and the
			// IdGenerator reset are skipped.
			if (channel.latestRead >= remoteMaxSeq) {
				return;
			}
			// Counting first guarantees that queryForFirst below returns a message. The order is
			// by ltseq, but the value taken is that message's seq.
			if (mMessageDao.queryBuilder().where().eq("channel_id", channel.getChannelId()).countOf() > 0) {
				QueryBuilder<Message, String> queryBuilderMax = mMessageDao.queryBuilder();
				queryBuilderMax.where().eq("channel_id", channel.getChannelId());
				queryBuilderMax.orderBy("ltseq", false);
				maxSeqMessage = queryBuilderMax.queryForFirst();
				localMaxSeq = maxSeqMessage.seq;
			}
		} catch (SQLException e) {
			// The error is only printed; localMaxSeq keeps its value (0 if the lookup had not
			// finished), so syncing continues as if nothing were stored locally.
			e.printStackTrace();
		}
		LogTag.MESSAGE_SYNC.debug("remoteMaxSeq : " + remoteMaxSeq + ", localMaxSeq : " + localMaxSeq);
		// 有更新消息时最多取100个消息
		if (remoteMaxSeq > localMaxSeq) {
			// The start is the larger of latestRead and remoteMaxSeq - 100, so at most 100
			// messages are fetched. E.g. remote 350 and latestRead 200 give start 250, which
			// fetches 100 messages from seq 251. Remote 350 and latestRead 300 give start 300,
			// which fetches 50 from seq 301.
			long start = (remoteMaxSeq - 100 > channel.latestRead ? remoteMaxSeq - 100 : channel.latestRead);
			fetchAndStoreMessages(channel.getChannelId(), start + 1, remoteMaxSeq - start);
		} else {
			IdGenerator.reset(channel.getChannelId(), null);
		}
	}

	/**
	 * Blocks on the network fetch and then stores the result on the calling thread; syncMessage
	 * moves it to the io scheduler, while firstTimeSync runs it on whatever thread calls it.
	 */
	private static void fetchAndStoreMessages(final String channelId, final long start, final long length) {
		final MultipleMessageEntity result = ChatApiClient.getInstance().fetchMessagesSync(channelId, start, length);
		ChatApiClient.getInstance().storeMessageResult(channelId, result, start, false);
	}

	/**
	 * 加入新频道，强制取最新的一百条msg
	 */
	public static void joinChannelFirstTimeSync(Channel channel) {
		// localMaxSeq is fixed at 0 here, so any positive messageNumber triggers a refresh. E.g.
		// remote 40 gives start 0 and refreshes from seq 1; remote 250 gives start 150 and
		// refreshes from 151. Unlike fetchAndStoreMessages, refreshMessages receives remoteMaxSeq
		// itself rather than a count.
		long remoteMaxSeq = channel.getMessageNumber();
		long localMaxSeq = 0;
		// 第一次加入群的时候取100个消息，如果有更新消息
		if (remoteMaxSeq > localMaxSeq) {
			long start = (remoteMaxSeq - 100 > 0 ? remoteMaxSeq - 100 : 0);
			ChatApiClient.getInstance().refreshMessages(channel.getChannelId(), start + 1, remoteMaxSeq);
		}
	}

	/**
	 * Fetches each range on the io scheduler, passing end - start as the length (a range of 10 to
	 * 30 requests 20 messages from 10). After each range is stored, a ChannelListUpdateEvent is
	 * posted on the main thread. An empty list does nothing. An error is swallowed by onError and
	 * ends the remaining ranges.
	 */
	public static void syncMessage(List<MessageRange> messageRanges, String channelId) {
		if (messageRanges.size() > 0) {
			Observable.from(messageRanges).map(new Func1<MessageRange, Object>() {
				@Override
				public Object call(MessageRange range) {
					Channel.fetchAndStoreMessages(channelId, range.start, range.end - range.start);
					return null;
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Object>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(Object o) {
							// 完成一次数据库的插入操作，通知会话更新
							MyApplication.bus().post(new ChannelListUpdateEvent());
						}
					});
		}
	}

	/**
	 * Returns null both when no row matches and when the query throws.
	 */
	public static Channel queryById(String channelId) {
		try {
			Channel channel = null;
			Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
			QueryBuilder<Channel, String> queryBuilder = channelDao.queryBuilder();
			queryBuilder.where().eq("id", channelId);
			channel = queryBuilder.queryForFirst();
			return channel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Finds the channel of type 1 whose user_id matches. With several matches, queryForFirst
	 * returns whichever row the database yields first, since no order is set. Errors give null.
	 */
	public static Channel queryByUserId(String userId) {
		try {
			Channel channel = null;
			Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
			QueryBuilder<Channel, String> queryBuilder = channelDao.queryBuilder();
			queryBuilder.where().eq("user_id", userId).and().eq("channel_type", 1);
			channel = queryBuilder.queryForFirst();
			return channel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void pull(String channelId) {
		ChannelManager.getInstance().loadChannel(channelId);
	}

	/**
	 * A missing row and a SQLException both give false.
	 */
	public static boolean exists(String channelId) {
		boolean result = false;
		try {
			Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
			if (null != channelDao.queryForId(channelId)) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * column is the table column name, such as "is_top", not the Java field name. Only the row
	 * with that primary key changes, Channel objects already in memory keep their old values, and
	 * SQL errors are only printed.
	 */
	public static void updateField(String channelId, String column, Object value) {
		try {
			LogTag.CAI_YING.debug("update channel " + channelId + " column " + column + " ---> " + value);
			Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
			UpdateBuilder<Channel, String> updateBuilder = channelDao.updateBuilder();
			updateBuilder.where().eq("id", channelId);
			updateBuilder.updateColumnValue(column, value);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static Channel objectFromData(String str) {

		return new Gson().fromJson(str, Channel.class);
	}

	public static List<Channel> arrayChannelFromData(String str) {

		Type listType = new TypeToken<ArrayList<Channel>>() {
		}.getType();

		// Gson fills only the list field, so the loop derives the persisted string, e.g. ["a","b"]
		// gives "a,b". fixChannelAttrs is not called here, so the display-name fallback and
		// pinyinName stay unset.
		List<Channel> channels = new Gson().fromJson(str, listType);
		for (Channel channel : channels) {
			channel.blackboardMessageIdsStr = Joiner.on(",").join(channel.blackboardMessageIds);
		}
		return channels;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	/**
	 * When channelName is empty the getter copies name into it, so reading it also changes the
	 * field; the result can still be empty.
	 */
	public String getChannelName() {
		if (TextUtils.isEmpty(channelName)) {
			channelName = name;
		}
		return channelName;
	}

	/**
	 * The display name falls back from channelName to name and then to userFullname.
	 */
	public void fixChannelAttrs() {
		if (TextUtils.isEmpty(channelName)) {
			channelName = name;
		}
		if (TextUtils.isEmpty(channelName)) {
			channelName = userFullname;
		}
		// search is read as name followed by its pinyin; the suffix after name's length is
		// uppercased, e.g. name "Ab" with search "Abxyz" gives "XYZ". search must be at least as
		// long as name. When either is empty, pinyinName becomes "*".
		if (!TextUtils.isEmpty(this.search) && !TextUtils.isEmpty(this.name)) {
			int nameLength = name.length();
			this.pinyinName = this.search.substring(nameLength);
			this.pinyinName = this.pinyinName.toUpperCase();
		} else {
			this.pinyinName = "*";
		}
		// Passing the list back through the setter recomputes blackboardMessageIdsStr from it.
		this.setBlackboardMessageIds(blackboardMessageIds);
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getNotification() {
		return notification;
	}

	public void setNotification(int notification) {
		this.notification = notification;
	}

	public String getSortTime() {
		return sortTime;
	}

	public void setSortTime(String sortTime) {
		this.sortTime = sortTime;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getLivePlayUrl() {
		return livePlayUrl;
	}

	public void setLivePlayUrl(String livePlayUrl) {
		this.livePlayUrl = livePlayUrl;
	}

	public String getRtmpPublishUrl() {
		return rtmpPublishUrl;
	}

	public void setRtmpPublishUrl(String rtmpPublishUrl) {
		this.rtmpPublishUrl = rtmpPublishUrl;
	}

	public String getLiveStreamJson() {
		return liveStreamJson;
	}

	public void setLiveStreamJson(String liveStreamJson) {
		this.liveStreamJson = liveStreamJson;
	}

	public String getApplyLink() {
		return applyLink;
	}

	public void setApplyLink(String applyLink) {
		this.applyLink = applyLink;
	}

	public String getUserFullname() {
		return userFullname;
	}

	public void setUserFullname(String userFullname) {
		this.userFullname = userFullname;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public int getLiveSchema() {
		return liveSchema;
	}

	public void setLiveSchema(int liveSchema) {
		this.liveSchema = liveSchema;
	}

	public int getMuteAnything() {
		return muteAnything;
	}

	public void setMuteAnything(int muteAnything) {
		this.muteAnything = muteAnything;
	}

	public int getBlackboard_status() {
		return blackboard_status;
	}

	public void setBlackboard_status(int blackboard_status) {
		this.blackboard_status = blackboard_status;
	}

	/**
	 * Built from the stored string rather than the list field, returning a new mutable list on
	 * each call, so edits to it are not written back. A null or empty string gives an empty list
	 * and "a,b" gives [a, b]; String.split drops trailing empty entries.
	 */
	public List<String> getBlackboardMessageIds() {
		if (TextUtils.isEmpty(blackboardMessageIdsStr)) {
			return new ArrayList<>();
		} else {
			return new ArrayList<>(Arrays.asList(blackboardMessageIdsStr.split(",")));
		}
	}

	/**
	 * Keeps the list and its column string in step; Guava's Joiner throws NullPointerException for
	 * a null list or a null element.
	 */
	public void setBlackboardMessageIds(List<String> blackboardMessageIds) {
		this.blackboardMessageIds = blackboardMessageIds;
		this.blackboardMessageIdsStr = Joiner.on(',').join(blackboardMessageIds);
	}

	public String getBlackboardMessageIdsStr() {
		return blackboardMessageIdsStr;
	}

	/**
	 * Changes only the stored string; the list field keeps its previous contents.
	 */
	public void setBlackboardMessageIdsStr(String blackboardMessageIdsStr) {
		this.blackboardMessageIdsStr = blackboardMessageIdsStr;
	}

}
