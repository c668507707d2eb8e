/*
 * Models a response whose result holds a list of message records, and reads it from a JSON string
 * with Gson. Each level (the response, ResultEntity and DataEntity) has an objectFromData helper
 * for one JSON object and an array helper for a JSON array of that type, so a fragment of the
 * payload can be parsed on its own. Every helper creates a new default Gson per call, and
 * malformed JSON makes Gson throw a JsonSyntaxException.
 */
package com.norriro.saas.entities.api;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norriro.saas.entities.db.MessageExtend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class M10003Entity extends BasicEntity {

    /**
     * Fields missing from the JSON keep their Java defaults, so result stays null when the payload
     * has no "result" key.
     */
    public static M10003Entity objectFromData(String str) {

        return new Gson().fromJson(str, M10003Entity.class);
    }

    public static List<M10003Entity> arrayM10003EntityFromData(String str) {
        // The empty anonymous subclass records the generic type ArrayList<M10003Entity> at
        // runtime; with a plain class argument Gson would build generic maps instead of
        // M10003Entity elements.
        Type listType = new TypeToken<ArrayList<M10003Entity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @SerializedName("result")
    public ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {


        /**
         * Parses a JSON object shaped like the value of "result", without the outer response
         * wrapper around it.
         */
        public static ResultEntity objectFromData(String str) {
            return new Gson().fromJson(str, ResultEntity.class);
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str) {
            Type listType = new TypeToken<ArrayList<ResultEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * A missing or null "data" leaves this null rather than an empty list, so callers must
         * check it before iterating.
         */
        @SerializedName("data")
        public List<DataEntity> data;

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One message record; the int fields read as 0 when their keys are absent, except
         * voicePlayed, which has its own default.
         */
        public static class DataEntity {


            public static DataEntity objectFromData(String str) {
                return new Gson().fromJson(str, DataEntity.class);
            }

            public static List<DataEntity> arrayDataEntityFromData(String str) {
                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }


            @SerializedName("creator")
            public String creator;
            @Expose(deserialize = false)
            @SerializedName("content")
            public String content;
            /**
             * Typed as MessageExtend, so Gson binds the nested "extend" object into that class
             * field by field.
             */
            @SerializedName("extend")
            public MessageExtend extend;
            @SerializedName("channel_id")
            public String channelId;
            @SerializedName("created_at")
            public String createdAt;
            /**
             * seq and the type codes are primitives, so a missing or null key gives 0 and cannot
             * be told apart from an explicit 0.
             */
            @SerializedName("seq")
            public int seq;
            @SerializedName("chat_type")
            public int chatType;
            @SerializedName("message_type")
            public int messageType;
            @SerializedName("media_type")
            public int mediaType;
            @SerializedName("message_id")
            public String messageId;
            @SerializedName("user_fullname")
            public String userFullname;
            @SerializedName("user_avatar")
            public String userAvatar;
            /**
             * Starts at 1 through the field initializer, which runs because Gson builds this
             * static class with its implicit no-arg constructor; JSON without voice_played reads
             * as 1, while "voice_played":0 sets 0.
             */
            @SerializedName("voice_played")
            public int voicePlayed = 1;

            public int getVoicePlayed() {
                return voicePlayed;
            }

            public void setVoicePlayed(int voicePlayed) {
                this.voicePlayed = voicePlayed;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setExtend(MessageExtend extend) {
                this.extend = extend;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public void setChatType(int chatType) {
                this.chatType = chatType;
            }

            public void setMessageType(int messageType) {
                this.messageType = messageType;
            }

            public void setMediaType(int mediaType) {
                this.mediaType = mediaType;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setUserFullname(String userFullname) {
                this.userFullname = userFullname;
            }

            public void setUserAvatar(String userAvatar) {
                this.userAvatar = userAvatar;
            }

            public String getCreator() {
                return creator;
            }

            public String getContent() {
                return content;
            }

            public MessageExtend getExtend() {
                return extend;
            }

            public String getChannelId() {
                return channelId;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public int getSeq() {
                return seq;
            }

            public int getChatType() {
                return chatType;
            }

            public int getMessageType() {
                return messageType;
            }

            public int getMediaType() {
                return mediaType;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getUserFullname() {
                return userFullname;
            }

            public String getUserAvatar() {
                return userAvatar;
            }
        }
    }
}
