/*
 * Holds one chat message that is read from server JSON with Gson, stored in a local table through
 * ORMLite, and passed between Android components as a Parcelable. The JSON entry points parse the
 * text and then run fillField. fillField flattens the nested extend object into plain columns,
 * joins readLimit into readLimitString and sets ltseq, so a message needs fillField before
 * saveMessage if those columns are to be filled. The static query helpers and saveMessage reach
 * the same DAO through MyApplication's database helper, and they handle SQLException only by
 * printing it. objectFromCursor, the Parcel constructor and writeToParcel each copy the stored
 * fields by hand, so a new column has to be added in all three to travel through them.
 */
package com.norriro.saas.entities.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;
import com.norriro.saas.utils.IdGenerator;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@DatabaseTable(tableName = "message")
public class Message implements Parcelable,Serializable{
    /**
     * Parses one JSON object and runs fillField on it, so the flattened extend columns,
     * readLimitString and ltseq are set before the message is saved or shown.
     */
    public static Message objectFromData(String str) {

        Message message = new Gson().fromJson(str, Message.class);
        message.fillField();
        return message;
    }

    /**
     * Parses a JSON array and runs fillField on each message in array order. The anonymous
     * TypeToken subclass keeps the ArrayList<Message> element type, so Gson builds Message objects
     * instead of maps.
     */
    public static List<Message> arrayMessageFromData(String str) {

        Type listType = new TypeToken<ArrayList<Message>>() {
        }.getType();

        List<Message> messages = new Gson().fromJson(str, listType);
        for (Message message : messages) {
            message.fillField();
        }
        return messages;
    }

    /**
     * Returns the stored message whose tseq column equals tSeq. It returns null when no row
     * matches or when the query throws SQLException. If several rows match, queryForFirst returns
     * one of them, and no order is set.
     */
    public static Message queryMessageByTseq(String tSeq) {

        Message message = null;
        try {

            QueryBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().queryBuilder();
            builder.where().eq("tseq", tSeq);
            message = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Inserts the message, or updates the row whose id column equals messageId, because messageId
     * is the field marked id = true. An SQLException is printed and otherwise ignored, so the
     * caller cannot tell whether the write happened.
     */
    public static void saveMessage(Message message) {

        try {
            Dao<Message, String> dao = MyApplication.getDataBaseHelper().getMessageDao();
            dao.createOrUpdate(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up a message by its primary key column id. It returns null when no row exists or when
     * an SQLException is printed.
     */
    public static Message queryMessageByMsgId(String messageId) {

        Message message = null;
        try {

            QueryBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().queryBuilder();
            builder.where().eq("id", messageId);
            message = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }


    /**
     * Splits the comma-separated atUserIds into a fixed-size list, so add and remove on the result
     * throw. For "u1,u2" it gives [u1, u2]. String.split drops trailing empty parts, and an empty
     * string gives one empty element.
     */
    public List<String> getAtUserIdsArray(){
        return Arrays.asList(atUserIds.split(","));
    }

    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    public String createdAt;
    /**
     * Parses createdAt as ISO-8601 text and returns the same instant in the Asia/Shanghai zone, so
     * fields such as the hour read as local time there. It returns null when createdAt is unset.
     */
    public DateTime getCreatedAtAsDate(){
        if (createdAt != null)
            return new DateTime(DateTime.parse(createdAt), DateTimeZone.forID("Asia/Shanghai"));
        return null;
    }

    @SerializedName("seq")
    @DatabaseField(columnName = "seq")
    public int seq;

    @SerializedName("chat_type")
    @DatabaseField(columnName = "chat_type")
    public int chatType;

    @SerializedName("content")
    @DatabaseField(columnName = "content")
    public String content;

    @SerializedName("creator")
    @DatabaseField(columnName = "creator")
    public String creator;

    @SerializedName("channel_id")
    @DatabaseField(columnName = "channel_id")
    public String channelId;

    @SerializedName("_status")
    @DatabaseField(columnName = "_status")
    public int status;

    @SerializedName("message_type")
    @DatabaseField(columnName = "message_type")
    public int messageType;

    @SerializedName("media_type")
    @DatabaseField(columnName = "media_type")
    public int mediaType;

    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    public String messageId;

    @SerializedName("user_fullname")
    @DatabaseField(columnName = "user_fullname")
    public String userFullname;

    @SerializedName("user_avatar")
    @DatabaseField(columnName = "user_avatar")
    public String userAvatar;


    /**
     * The raw extend object from the JSON has no database column. fillField copies its parts into
     * the extend_* and related columns before saving.
     */
    @SerializedName("extend")
    public JsonElement jsonExtend;

    /**
     * Stored in the _id column, but it is not the table key; messageId is. It is the first value
     * written to the Parcel.
     */
    @DatabaseField(columnName = "_id")
    public long idDb;

    @DatabaseField(columnName = "post_status")
    public int postStatus;

    @DatabaseField(columnName = "post_key")
    public String postKey;

    @SerializedName("img_w")
    @DatabaseField(columnName = "img_w")
    public float imageWidth;

    @SerializedName("img_h")
    @DatabaseField(columnName = "img_h")
    public float imageHeight;

    @DatabaseField(columnName = "voice_file_path")
    public String voiceFilePath;

    /**
     * Filled from the extend seconds value by fillField.
     */
    @DatabaseField(columnName = "voice_seconds")
    public float voiceSecs;

    @SerializedName("voice_played")
    @DatabaseField(columnName = "voice_played")
    public int voicePlayed;

    @DatabaseField(columnName = "invite_channel_id")
    public String invitationChannelId;

    @DatabaseField(columnName = "invite_special_type")
    public int invitationChannelType;

    @DatabaseField(columnName = "invite_channel_name")
    public String invitationChannelName;

    @DatabaseField(columnName = "invite_channel_avatar")
    public String invitationChannelAvatar;

    /**
     * Comma-separated user ids copied from the extend atUserIds value; getAtUserIdsArray splits
     * them.
     */
    @DatabaseField(columnName = "at_user_ids")
    public String atUserIds;
    @DatabaseField(columnName = "extend_avatar")
    public String avatar;
    @DatabaseField(columnName = "extend_name")
    public String name;
    @DatabaseField(columnName = "extend_user_id")
    public String userId;
    @DatabaseField(columnName = "extend_phones")
    public String phones;
    @DatabaseField(columnName = "extend_card_id")
    public String cardId;

    @DatabaseField(columnName = "extend_link_title")
    public String extendLinkTitle;
    @DatabaseField(columnName = "extend_link_cover")
    public String extendLinkCover;
    @DatabaseField(columnName = "extend_link_host")
    public String extendLinkHost;
    @DatabaseField(columnName = "extend_link_desc")
    public String extendLinkDescription;

    @DatabaseField(columnName = "extend_collect_content")
    public String extendCollectContent;

    @SerializedName("tseq")
    @DatabaseField(columnName = "tseq")
    public String tseq;

    @SerializedName("request_id")
    @DatabaseField(columnName = "request_id")
    public String requestId;

    /**
     * fillField sets this to tseq when tseq is present, and otherwise to an id from
     * IdGenerator.nextId.
     */
    @DatabaseField(columnName = "ltseq")
    public String ltseq;

    /**
     * Filled only for media types 13 to 15. Other types leave it unset and rely on the flattened
     * extend columns instead.
     */
    @DatabaseField(columnName = "message_photo_text")
    public String messagePhotoText;

    /**
     * The readLimit list joined with commas, with a leading and a trailing comma, as built in
     * fillField. The list itself has no column, so only this text is stored.
     */
    @DatabaseField(columnName = "readLimit")
    public String readLimitString;


     /*
    READ LIMIT
     */

    @SerializedName("readLimit")
    public List<String> readLimit;




    /**
     * Parsed form of jsonExtend, set by fillField. It has no column and is not written to the
     * Parcel, so it is rebuilt only from JSON.
     */
    public MessageExtend messageExtend;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads from rows.
     */
    public Message() {
        super();
    }

    /**
     * Derives the stored columns from the JSON-only fields and returns this for chaining. It must
     * run after Gson has filled jsonExtend, readLimit and tseq. The static parse methods call it,
     * but messages made by hand, from a Cursor or from a Parcel do not pass through it.
     */
    public Message fillField(){

        if (jsonExtend != null){

            // these media types keep the raw extend JSON as text
            if (mediaType == 13
                    || mediaType == 14
                    || mediaType == 15){
                messagePhotoText = jsonExtend.toString();
            }else {
                // Any Exception or Error raised while mapping the extend object is printed and
                // swallowed, and messageExtend is left unchanged. When it stays null, the copy
                // below is skipped.
                try {
                    this.messageExtend = new Gson().fromJson(jsonExtend, MessageExtend.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                if (messageExtend != null){

                    // Extend values replace any top-level img_w and img_h that Gson already set. A
                    // key missing from extend gives 0 here.
                    imageWidth = messageExtend.imgW;
                    imageHeight = messageExtend.imgH;

                    voiceSecs = messageExtend.seconds;

                    invitationChannelId = messageExtend.channelId;

                    invitationChannelType = messageExtend.channelType;

                    invitationChannelName = messageExtend.channelName;
                    invitationChannelAvatar = messageExtend.channelAvatar;
                    atUserIds = messageExtend.atUserIds;

                    avatar = messageExtend.avatar;
                    name = messageExtend.name;
                    userId = messageExtend.userId;
                    phones = messageExtend.phones;
                    cardId = messageExtend.cardId;

                    extendLinkTitle = messageExtend.title;
                    extendLinkHost = messageExtend.host;
                    extendLinkDescription = messageExtend.description;
                    extendLinkCover = messageExtend.cover;

                    // Re-serializes the nested content object to JSON text for its column. Gson
                    // writes a missing content as the text "null", not as a null value.
                    extendCollectContent = new Gson().toJson(messageExtend.content);
                }
            }

        }

        // readLimitString is set for every message, with or without extend. For ["u1","u2"] this
        // gives ",u1,u2,".
        if (readLimit != null && readLimit.size() > 0){
            int size = readLimit.size();
            StringBuilder sb = new StringBuilder();
            sb.append(",");
            for (int i = 0;i < size; i++){
                sb.append(readLimit.get(i)).append(",");
            }
            readLimitString = sb.toString();
        }

        // Runs on every call, with or without extend. A message without tseq gets a fresh
        // generated id each time fillField runs.
        ltseq = tseq == null ? IdGenerator.nextId() : tseq;

        return this;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * made on the other, or later fields receive the wrong values. messagePhotoText,
     * readLimitString, readLimit, jsonExtend and messageExtend are not carried, so they are null
     * in the copy.
     */
    protected Message(Parcel in) {
        idDb = in.readLong();
        createdAt = in.readString();
        seq = in.readInt();
        chatType = in.readInt();
        content = in.readString();
        creator = in.readString();
        channelId = in.readString();
        status = in.readInt();
        messageType = in.readInt();
        mediaType = in.readInt();
        messageId = in.readString();
        userFullname = in.readString();
        userAvatar = in.readString();
        postStatus = in.readInt();
        postKey = in.readString();
        imageWidth = in.readFloat();
        imageHeight = in.readFloat();
        voiceFilePath = in.readString();
        voiceSecs = in.readFloat();
        voicePlayed = in.readInt();
        invitationChannelId = in.readString();
        invitationChannelType = in.readInt();
        invitationChannelName = in.readString();
        invitationChannelAvatar = in.readString();
        atUserIds = in.readString();
        avatar = in.readString();
        name = in.readString();
        userId = in.readString();
        phones = in.readString();
        cardId = in.readString();
        extendLinkTitle = in.readString();
        extendLinkCover = in.readString();
        extendLinkHost = in.readString();
        extendLinkDescription = in.readString();
        extendCollectContent = in.readString();
        tseq = in.readString();
        requestId = in.readString();
        ltseq = in.readString();
    }

    /**
     * Fills this instance from the current row of a raw Cursor and returns it. Every named column
     * must be in the projection, because getColumnIndex gives -1 for a missing column. The _id and
     * readLimit columns are not read.
     */
    public Message objectFromCursor(Cursor cursor){
        createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        seq = cursor.getInt(cursor.getColumnIndex("seq"));
        chatType = cursor.getInt(cursor.getColumnIndex("chat_type"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        creator = cursor.getString(cursor.getColumnIndex("creator"));
        channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
        status = cursor.getInt(cursor.getColumnIndex("_status"));
        messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
        messageId = cursor.getString(cursor.getColumnIndex("id"));
        userFullname = cursor.getString(cursor.getColumnIndex("user_fullname"));
        userAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
        postStatus = cursor.getInt(cursor.getColumnIndex("post_status"));
        postKey = cursor.getString(cursor.getColumnIndex("post_key"));
        imageHeight = cursor.getFloat(cursor.getColumnIndex("img_h"));
        imageWidth = cursor.getFloat(cursor.getColumnIndex("img_w"));
        voiceFilePath = cursor.getString(cursor.getColumnIndex("voice_file_path"));
        voiceSecs = cursor.getFloat(cursor.getColumnIndex("voice_seconds"));
        voicePlayed = cursor.getInt(cursor.getColumnIndex("voice_played"));
        invitationChannelId = cursor.getString(cursor.getColumnIndex("invite_channel_id"));
        invitationChannelName = cursor.getString(cursor.getColumnIndex("invite_channel_name"));
        invitationChannelType = cursor.getInt(cursor.getColumnIndex("invite_special_type"));
        invitationChannelAvatar = cursor.getString(cursor.getColumnIndex("invite_channel_avatar"));
        atUserIds = cursor.getString(cursor.getColumnIndex("at_user_ids"));
        avatar = cursor.getString(cursor.getColumnIndex("extend_avatar"));
        name = cursor.getString(cursor.getColumnIndex("extend_name"));
        userId = cursor.getString(cursor.getColumnIndex("extend_user_id"));
        phones = cursor.getString(cursor.getColumnIndex("extend_phones"));
        cardId = cursor.getString(cursor.getColumnIndex("extend_card_id"));
        extendLinkCover = cursor.getString(cursor.getColumnIndex("extend_link_cover"));
       extendLinkDescription = cursor.getString(cursor.getColumnIndex("extend_link_desc"));
        extendLinkHost = cursor.getString(cursor.getColumnIndex("extend_link_host"));
        extendLinkTitle = cursor.getString(cursor.getColumnIndex("extend_link_title"));
        extendCollectContent = cursor.getString(cursor.getColumnIndex("extend_collect_content"));
        tseq = cursor.getString(cursor.getColumnIndex("tseq"));
        requestId = cursor.getString(cursor.getColumnIndex("request_id"));
        ltseq = cursor.getString(cursor.getColumnIndex("ltseq"));
        messagePhotoText = cursor.getString(cursor.getColumnIndex("message_photo_text"));
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idDb);
        dest.writeString(createdAt);
        dest.writeInt(seq);
        dest.writeInt(chatType);
        dest.writeString(content);
        dest.writeString(creator);
        dest.writeString(channelId);
        dest.writeInt(status);
        dest.writeInt(messageType);
        dest.writeInt(mediaType);
        dest.writeString(messageId);
        dest.writeString(userFullname);
        dest.writeString(userAvatar);
        dest.writeInt(postStatus);
        dest.writeString(postKey);
        dest.writeFloat(imageWidth);
        dest.writeFloat(imageHeight);
        dest.writeString(voiceFilePath);
        dest.writeFloat(voiceSecs);
        dest.writeInt(voicePlayed);
        dest.writeString(invitationChannelId);
        dest.writeInt(invitationChannelType);
        dest.writeString(invitationChannelName);
        dest.writeString(invitationChannelAvatar);
        dest.writeString(atUserIds);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(userId);
        dest.writeString(phones);
        dest.writeString(cardId);
        dest.writeString(extendLinkTitle);
        dest.writeString(extendLinkCover);
        dest.writeString(extendLinkHost);
        dest.writeString(extendLinkDescription);
        dest.writeString(extendCollectContent);
        dest.writeString(tseq);
        dest.writeString(requestId);
        dest.writeString(ltseq);
    }

    /**
     * Android uses CREATOR to rebuild messages from a Parcel through the protected constructor,
     * and to size typed arrays.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
