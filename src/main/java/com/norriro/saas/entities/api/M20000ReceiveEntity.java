/*
 * Models a received message: the outer object names the channel and user, and content holds the
 * message record itself.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

/**
 * Does not extend BasicEntity; it maps a bare object with content, channel_id and user_id keys.
 */
public class M20000ReceiveEntity {

    @SerializedName("content")
    public ContentEntity content;
    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("user_id")
    public String userId;

    public static class ContentEntity {
        /**
         * user_id appears both here and on the outer object; they are separate fields and nothing
         * here links them.
         */
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("id")
        public String id;
        @SerializedName("tseq")
        public String tseq;
        @SerializedName("_status")
        public int _status;
        @SerializedName("message_type")
        public int message_type;
        /**
         * Typed as JsonObject, so extend must be a JSON object or null; an array or string value
         * makes the whole parse fail.
         */
        @SerializedName("extend")
        public JsonObject extend;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("media_type")
        public int media_type;
        @SerializedName("created_at")
        public String created_at;
        @SerializedName("updated_at")
        public String updated_at;
        @SerializedName("content")
        public String content;
    }
}
