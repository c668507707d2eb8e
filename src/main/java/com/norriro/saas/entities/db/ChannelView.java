/*
 * Maps one row of the channel_with_lmsg SQLite view onto public fields. The view joins each
 * channel row with its latest qualifying message; channel columns keep their own names and message
 * columns carry an lmsg_ prefix. createViewSQL and dropViewSQL supply the DDL that creates and
 * removes the view, and objectFromCursor fills this object from a cursor positioned on one of its
 * rows. Each column name appears in three places (the view SQL, a DatabaseField annotation and a
 * cursor read), so a rename must be made in all three. Two helpers turn stored text into a date or
 * a preview string.
 */
package com.norriro.saas.entities.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.entities.api.MessagePhotoEntity;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@DatabaseTable(tableName = ChannelView.TABLE_NAME)
public class ChannelView {
    /**
     * Both the DDL strings and the DatabaseTable annotation take the view name from this constant,
     * so changing it renames the view everywhere in this class.
     */
    public static final String TABLE_NAME = "channel_with_lmsg";
    /**
     * These follow Android's content provider MIME convention: the item type describes a single
     * row of this view and the dir type a set of rows.
     */
    public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/phoncol-channel-view";
    public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/phoncol-channel-view";

    // Channel table
    @DatabaseField(columnName = "id", id = true)
    public String channelId;

    @DatabaseField(columnName = "channel_name")
    public String channelName;

    @DatabaseField(columnName = "announcement")
    public String announcement;

    @DatabaseField(columnName = "avatar")
    public String avatar;

    @DatabaseField(columnName = "group_name")
    public String groupName;

    @DatabaseField(columnName = "special_type")
    public int specialType;

    @DatabaseField(columnName = "is_public")
    public int isPublic;

    /**
     * Stored as an integer column, and objectFromCursor maps only the value 1 to true, so any
     * other number reads as false.
     */
    @DatabaseField(columnName = "is_admin")
    public boolean isAdmin;

    @DatabaseField(columnName = "message_number")
    public int messageNumber;

    @DatabaseField(columnName = "is_top")
    public int isTop;

    @DatabaseField(columnName = "notification")
    public int notification;

    /**
     * The view's join compares each latest message's seq against this value, so only a message
     * past it (or one with seq 0) is attached.
     */
    @DatabaseField(columnName = "latest_read")
    public int latestRead;

    @DatabaseField(columnName = "sort_time")
    public String sortTime;

    @DatabaseField(columnName = "live_play_url")
    public String livePlayUrl;

    @DatabaseField(columnName = "apply_link")
    public String applyLink;

    @DatabaseField(columnName = "channel_type")
    public int channelType;

    @DatabaseField(columnName = "user_avatar")
    public String userAvatar;

    @DatabaseField(columnName = "user_fullname")
    public String userFullname;

    @DatabaseField(columnName = "name")
    public String userName;

    @DatabaseField(columnName = "user_id")
    public String userId;

    @DatabaseField(columnName = "search")
    public String search;

    @DatabaseField(columnName = "visible")
    public int visible;

    @DatabaseField(columnName = "temp_msg_cache")
    public String tempMsgCache;

    @DatabaseField(columnName = "rtmp_publish_url")
    public String rtmpPublishUrl;

    /**
     * Read only when the cursor actually has an is_vip column; otherwise it keeps its current
     * value, 0 on a new object.
     */
    @DatabaseField(columnName = "is_vip")
    public int isVip;

    /**
     * Copies the current cursor row into this instance and returns that same instance, so a caller
     * can write new ChannelView().objectFromCursor(cursor). Columns are looked up by name, so
     * their order in the view does not matter. The whole body sits in one try block: the first
     * failing read skips every later one, the stack trace is printed, and the partly filled object
     * is still returned.
     */
    public ChannelView objectFromCursor(Cursor cursor) {
        try {
            // These columns come from the left join, so for a channel without a qualifying message
            // they are SQL NULL and the string reads give null.
            lmsgVoicePlayed = cursor.getInt(cursor.getColumnIndex("lmsg_voice_played"));
            lmsgSeq = cursor.getInt(cursor.getColumnIndex("lmsg_seq"));
            lmsgCreator = cursor.getString(cursor.getColumnIndex("lmsg_creator"));
            lmsgCreatedAt = cursor.getString(cursor.getColumnIndex("lmsg_created_at"));
            lmsgChatType = cursor.getInt(cursor.getColumnIndex("lmsg_chat_type"));
            lmsgContent = cursor.getString(cursor.getColumnIndex("lmsg_content"));
            lmsgStatus = cursor.getInt(cursor.getColumnIndex("lmsg_status"));

            // The message id decides whether a latest message exists. A null or empty id counts as
            // absent, and so does the literal text "null" in any letter case.
            String messageId = cursor.getString(cursor.getColumnIndex("lmsg_message_id"));
            if (TextUtils.isEmpty(messageId) || ("null".equalsIgnoreCase(messageId))) {
                // No latest message: -101 marks both types as absent
                lmsgMessageType = -101;
                lmsgMediaType = -101;
            } else {
                // The types are read only when a message row was joined, so callers can tell a
                // real type from the -101 marker. For example, an id "m42" reads the stored types,
                // while "NULL" sets both types to -101.
                lmsgMessageType = cursor.getInt(cursor.getColumnIndex("lmsg_message_type"));
                lmsgMediaType = cursor.getInt(cursor.getColumnIndex("lmsg_media_type"));
            }
            // The id is read again regardless of the branch above, so the field keeps the raw
            // cursor value, which may be null or the text "null".
            lmsgMessageId = cursor.getString(cursor.getColumnIndex("lmsg_message_id"));

            lmsgUserAvatar = cursor.getString(cursor.getColumnIndex("lmsg_user_avatar"));
            lmsgUserFullname = cursor.getString(cursor.getColumnIndex("lmsg_user_fullname"));

            lmsgPostStatus = cursor.getInt(cursor.getColumnIndex("lmsg_post_status"));
            lmsgPostkey = cursor.getString(cursor.getColumnIndex("lmsg_post_key"));

            // The column is lmsg_extend_name but the field is lmsgName, matching its annotation.
            lmsgName = cursor.getString(cursor.getColumnIndex("lmsg_extend_name"));
            lmsgExtendLinkTitle = cursor.getString(cursor.getColumnIndex("lmsg_extend_link_title"));
            lmsgExtendPhotoText = cursor.getString(cursor.getColumnIndex("lmsg_extend_photo_text"));

            // Channel columns come from cnl.* in the view, so they are present for every channel
            // whether or not a message was joined.
            channelId = cursor.getString(cursor.getColumnIndex("id"));
            channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
            announcement = cursor.getString(cursor.getColumnIndex("announcement"));
            avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            specialType = cursor.getInt(cursor.getColumnIndex("special_type"));
            isPublic = cursor.getInt(cursor.getColumnIndex("is_public"));
            isAdmin = cursor.getInt(cursor.getColumnIndex("is_admin")) == 1;
            messageNumber = cursor.getInt(cursor.getColumnIndex("message_number"));
            isTop = cursor.getInt(cursor.getColumnIndex("is_top"));
            notification = cursor.getInt(cursor.getColumnIndex("notification"));
            sortTime = cursor.getString(cursor.getColumnIndex("sort_time"));
            latestRead = cursor.getInt(cursor.getColumnIndex("latest_read"));
            livePlayUrl = cursor.getString(cursor.getColumnIndex("live_play_url"));
            applyLink = cursor.getString(cursor.getColumnIndex("apply_link"));
            channelType = cursor.getInt(cursor.getColumnIndex("channel_type"));

            userAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
            userFullname = cursor.getString(cursor.getColumnIndex("user_fullname"));
            // The column is plain name, and it fills userName, as the annotation on that field
            // says.
            userName = cursor.getString(cursor.getColumnIndex("name"));
            userId = cursor.getString(cursor.getColumnIndex("user_id"));
            search = cursor.getString(cursor.getColumnIndex("search"));

            tempMsgCache = cursor.getString(cursor.getColumnIndex("temp_msg_cache"));
            // The last four columns are optional. Each index is checked first because
            // getColumnIndex returns -1 for a column the cursor lacks, and passing -1 to a getter
            // could throw and end the whole read early.
            int isVipIndex = cursor.getColumnIndex("is_vip");
            if (isVipIndex >= 0)
                isVip = cursor.getInt(isVipIndex);

            // latest_read_tseq is the view's alias for the joined message's tseq, not a channel
            // column.
            int latestReadTseqIndex = cursor.getColumnIndex("latest_read_tseq");
            if (latestReadTseqIndex >= 0)
                latestReadTseq = cursor.getString(latestReadTseqIndex);

            int rtmpPublishUrlIndex = cursor.getColumnIndex("rtmp_publish_url");
            if (rtmpPublishUrlIndex >= 0)
                rtmpPublishUrl = cursor.getString(rtmpPublishUrlIndex);

            // This reads whatever column named tseq the cursor carries; the view's message tseq
            // goes to latestReadTseq instead.
            int tseqIndex = cursor.getColumnIndex("tseq");
            if (tseqIndex >= 0)
                tseq = cursor.getString(tseqIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns null when no creation time is stored. Otherwise DateTime.parse reads the ISO-8601
     * text and the result is re-expressed in the Asia/Shanghai zone, which keeps the same instant
     * but changes the field values; a value of 10:00 with a Z offset reads as 18:00. Text that is
     * not ISO-8601 makes parse throw an IllegalArgumentException.
     */
    public DateTime getLmsgCreatedAtAsDate() {
        return lmsgCreatedAt == null ? null : new DateTime(DateTime.parse(lmsgCreatedAt), DateTimeZone.forID("Asia/Shanghai"));
    }

    /**
     * Builds a one-line preview from the JSON in lmsgExtendPhotoText, parsed into
     * MessagePhotoEntity. When a heading exists and its headSummary is non-empty, the heading's
     * headTitle is returned; otherwise the first menu's title is used. With no such heading and no
     * menus, or with a null JSON string, the result is the empty string. The returned title can
     * itself be null if that JSON field is absent, and malformed JSON makes Gson throw.
     */
    public String parseExtendPhotoTextForPreview() {
        String preview = "";
        Gson gson = new Gson();
        MessagePhotoEntity entity = gson.fromJson(lmsgExtendPhotoText, MessagePhotoEntity.class);
        if (entity != null) {
            if ((entity.heading != null) && !TextUtils.isEmpty(entity.heading.headSummary)) {
                preview = entity.heading.headTitle;
            } else {
                List<MessagePhotoEntity.MenuEntity> menus = entity.menus;
                if ((menus != null) && (menus.size() > 0)) {
                    preview = menus.get(0).title;
                }
            }
        }
        return preview;
    }

    /**
     * Returns the CREATE VIEW statement for channel_with_lmsg. The left join makes each channel
     * row appear once whether or not it has messages. Message columns get the lmsg_ prefix, and
     * tseq becomes latest_read_tseq, so they cannot clash with channel columns pulled in by cnl.*.
     */
    public static String createViewSQL() {
        StringBuffer sb = new StringBuffer();

        // The subquery drops messages whose _status is -1 or -3 and groups the rest by channel.
        // Through SQLite's rule for bare columns beside MAX, it takes every message column from
        // the row with the largest ltseq. The join keeps that row only when its seq is 0 or above
        // the channel's latest_read: with latest_read 10, a latest message of seq 12 is attached,
        // while one of seq 8 leaves every lmsg_ column NULL.
        sb.append("create view ").append(TABLE_NAME).append(" as select ")
                .append("cnl.*, ")
                .append("msg.voice_played as lmsg_voice_played, ")
                .append("msg.seq as lmsg_seq, ")
                .append("msg.tseq as latest_read_tseq, ")
                .append("msg.creator as lmsg_creator, ")
                .append("msg.created_at as lmsg_created_at, ")
                .append("msg.chat_type as lmsg_chat_type, ")
                .append("msg.content as lmsg_content, ")
                .append("msg._status as lmsg_status, ")
                .append("msg.message_type as lmsg_message_type, ")
                .append("msg.media_type as lmsg_media_type, ")
                .append("msg.id as lmsg_message_id, ")
                .append("msg.user_fullname as lmsg_user_fullname, ")
                .append("msg.user_avatar as lmsg_user_avatar, ")
                .append("msg.post_status as lmsg_post_status, ")
                .append("msg.post_Key as lmsg_post_key, ")
                .append("msg.extend_name as lmsg_extend_name, ")
                .append("msg.extend_link_title as lmsg_extend_link_title, ")
                .append("msg.message_photo_text as lmsg_extend_photo_text ")
                .append("from ").append("channel as cnl ")
                .append("left join (select *, MAX(ltseq) as max_seq from message " +
                        "where _status!=-1 and _status!=-3 group by channel_id) as msg ")
                .append("on (cnl.id == msg.channel_id and (msg.seq = 0 or msg.seq > cnl.latest_read));");
        return sb.toString();
    }

    /**
     * The if exists clause lets this statement succeed even when the view was never created.
     */
    public static String dropViewSQL() {
        return "drop view if exists " + TABLE_NAME + ";";
    }

    // Message
    @DatabaseField(columnName = "lmsg_voice_played")
    public int lmsgVoicePlayed;
    @DatabaseField(columnName = "lmsg_seq")
    public int lmsgSeq;
    @DatabaseField(columnName = "lmsg_creator")
    public String lmsgCreator;
    @DatabaseField(columnName = "lmsg_created_at")
    public String lmsgCreatedAt;
    @DatabaseField(columnName = "lmsg_chat_type")
    public int lmsgChatType;
    @DatabaseField(columnName = "lmsg_content")
    public String lmsgContent;
    @DatabaseField(columnName = "lmsg_status")
    public int lmsgStatus;
    /**
     * Holds the view's latest_read_tseq alias of the message tseq; its getter and setter call it
     * LmsgTSeq.
     */
    @DatabaseField(columnName = "latest_read_tseq")
    public String latestReadTseq;

    /**
     * objectFromCursor sets this to -101 when the row has no latest message id, and the same
     * applies to lmsgMediaType.
     */
    @DatabaseField(columnName = "lmsg_message_type")
    public int lmsgMessageType;
    @DatabaseField(columnName = "lmsg_media_type")
    public int lmsgMediaType;
    @DatabaseField(columnName = "lmsg_message_id")
    public String lmsgMessageId;

    @DatabaseField(columnName = "lmsg_user_fullname")
    public String lmsgUserFullname;
    @DatabaseField(columnName = "lmsg_user_avatar")
    public String lmsgUserAvatar;

    @DatabaseField(columnName = "lmsg_post_status")
    public int lmsgPostStatus;
    @DatabaseField(columnName = "lmsg_post_key")
    public String lmsgPostkey;

    @DatabaseField(columnName = "lmsg_extend_name")
    public String lmsgName;
    @DatabaseField(columnName = "lmsg_extend_link_title")
    public String lmsgExtendLinkTitle;
    @DatabaseField(columnName = "lmsg_extend_photo_text")
    public String lmsgExtendPhotoText;

    @DatabaseField(columnName = "tseq")
    public String tseq;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getLmsgVoicePlayed() {
        return lmsgVoicePlayed;
    }

    public void setLmsgVoicePlayed(int lmsgVoicePlayed) {
        this.lmsgVoicePlayed = lmsgVoicePlayed;
    }

    /**
     * Exposes latestReadTseq under an lmsg name; there is no separate lmsgTSeq field.
     */
    public String getLmsgTSeq() {
        return latestReadTseq;
    }

    public void setLmsgTSeq(String lmsgTSeq) {
        this.latestReadTseq = lmsgTSeq;
    }

    public String getLmsgCreator() {
        return lmsgCreator;
    }

    public void setLmsgCreator(String lmsgCreator) {
        this.lmsgCreator = lmsgCreator;
    }

    public String getLmsgCreatedAt() {
        return lmsgCreatedAt;
    }

    public void setLmsgCreatedAt(String lmsgCreatedAt) {
        this.lmsgCreatedAt = lmsgCreatedAt;
    }

    public int getLmsgChatType() {
        return lmsgChatType;
    }

    public void setLmsgChatType(int lmsgChatType) {
        this.lmsgChatType = lmsgChatType;
    }

    public String getLmsgContent() {
        return lmsgContent;
    }

    public void setLmsgContent(String lmsgContent) {
        this.lmsgContent = lmsgContent;
    }

    public int getLmsgStatus() {
        return lmsgStatus;
    }

    public void setLmsgStatus(int lmsgStatus) {
        this.lmsgStatus = lmsgStatus;
    }

    public int getLmsgMessageType() {
        return lmsgMessageType;
    }

    public void setLmsgMessageType(int lmsgMessageType) {
        this.lmsgMessageType = lmsgMessageType;
    }

    public int getLmsgMediaType() {
        return lmsgMediaType;
    }

    public void setLmsgMediaType(int lmsgMediaType) {
        this.lmsgMediaType = lmsgMediaType;
    }

    public String getLmsgMessageId() {
        return lmsgMessageId;
    }

    public void setLmsgMessageId(String lmsgMessageId) {
        this.lmsgMessageId = lmsgMessageId;
    }

    public String getLmsgUserFullname() {
        return lmsgUserFullname;
    }

    public void setLmsgUserFullname(String lmsgUserFullname) {
        this.lmsgUserFullname = lmsgUserFullname;
    }

    public String getLmsgUserAvatar() {
        return lmsgUserAvatar;
    }

    public void setLmsgUserAvatar(String lmsgUserAvatar) {
        this.lmsgUserAvatar = lmsgUserAvatar;
    }

    public int getLmsgPostStatus() {
        return lmsgPostStatus;
    }

    public void setLmsgPostStatus(int lmsgPostStatus) {
        this.lmsgPostStatus = lmsgPostStatus;
    }

    public String getLmsgPostkey() {
        return lmsgPostkey;
    }

    public void setLmsgPostkey(String lmsgPostkey) {
        this.lmsgPostkey = lmsgPostkey;
    }

    public String getLmsgName() {
        return lmsgName;
    }

    public void setLmsgName(String lmsgName) {
        this.lmsgName = lmsgName;
    }

    public String getLmsgExtendLinkTitle() {
        return lmsgExtendLinkTitle;
    }

    public void setLmsgExtendLinkTitle(String lmsgExtendLinkTitle) {
        this.lmsgExtendLinkTitle = lmsgExtendLinkTitle;
    }

    public String getLmsgExtendPhotoText() {
        return lmsgExtendPhotoText;
    }

    public void setLmsgExtendPhotoText(String lmsgExtendPhotoText) {
        this.lmsgExtendPhotoText = lmsgExtendPhotoText;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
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

    /**
     * latestRead has only a setter, so reads go through the public field.
     */
    public void setLatestRead(int latestRead) {
        this.latestRead = latestRead;
    }

    /**
     * Because the field is a boolean, the getter is named isAdmin rather than following the getIs
     * pattern of the int flags.
     */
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
}
