/*
 * Gson model of a response whose "result" holds one channel's fields, plus a converter to the db
 * Channel type and a helper that parses a JSON array of responses. The converter goes through
 * JSON: it writes a ResultEntity out under its annotated keys and reads that text back as a
 * Channel, so the two types share data only by key name.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.Channel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * result : {"sort_time":"xxx","id":"xxx","user_id":"xxx","user_fullname":"xxx"
 * ,"avatar":"xxx","is_top":0
 * ,"message_number":123,"notification":0
 * ,"type":2,"latest_read":"xxx","latest_read_tseq":"xxx","is_public":0}
 */
public class C30001Entity extends BasicEntity {


    /**
     * result : {"sort_time":"xxx","id":"xxx","user_id":"xxx","user_fullname":"xxx","avatar":"xxx","is_top":0,"message_number":123,"notification":0,"type":2,"latest_read":"xxx","latest_read_tseq":"xxx","is_public":0}
     */

    @SerializedName("result")
    public ResultEntity result;

    /**
     * A value carries over only if Channel maps the same JSON key with a field type that accepts
     * the written value; keys Channel does not map are dropped.
     */
    public static Channel C30001ToChannel(ResultEntity entity) {


        String s = new Gson().toJson(entity);

        return new Gson().fromJson(s, Channel.class);


    }

    public static List<C30001Entity> arrayC30001EntityFromData(String str) {

        // The TypeToken subclass keeps the ArrayList element type, so each array item is built as
        // a C30001Entity.
        Type listType = new TypeToken<ArrayList<C30001Entity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }


    /**
     * Holds one channel as received; is_top and is_public arrive as numbers, and any int whose key
     * is absent stays 0.
     */
    public class ResultEntity {
        /**
         * sort_time : xxx
         * id : xxx
         * user_id : xxx
         * user_fullname : xxx
         * avatar : xxx
         * is_top : 1
         * message_number : 123
         * notification : 123
         * type : 0
         * latest_read : xxx
         * latest_read_tseq : xxx
         * is_public : 0
         */

        @SerializedName("sort_time")
        public String sort_time;
        @SerializedName("id")
        public String id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("user_fullname")
        public String user_fullname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("is_top")
        public int is_top;
        @SerializedName("message_number")
        public int message_number;
        @SerializedName("notification")
        public int notification;
        @SerializedName("type")
        public int type;
        @SerializedName("latest_read")
        public String latest_read;
        @SerializedName("latest_read_tseq")
        public String latest_read_tseq;
        @SerializedName("is_public")
        public int is_public;

    }
}
