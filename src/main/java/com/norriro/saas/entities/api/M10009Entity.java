/*
 * Models a paged response: result carries a list of message-like records plus pagination counters,
 * with field names copied from the JSON keys.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.util.List;

public class M10009Entity extends BasicEntity {

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("data")
        public List<DataEntity> data;
        @SerializedName("pagination")
        public PaginationEntity pagination;

        public static class DataEntity {
            @SerializedName("id")
            public String id;
            /**
             * Read as a String; Gson also accepts a bare JSON number here and stores its text.
             */
            @SerializedName("tseq")
            public String tseq;
            @SerializedName("_status")
            public int _status;
            @SerializedName("message_type")
            public int message_type;
            @SerializedName("user_id")
            public String user_id;
            /**
             * Kept as a raw JsonElement, so extend may be an object, array, primitive or JsonNull
             * and is not parsed further.
             */
            @SerializedName("extend")
            public JsonElement extend;
            @SerializedName("app_id")
            public String app_id;
            @SerializedName("media_type")
            public int media_type;
            @SerializedName("created_at")
            public String created_at;
            @SerializedName("content")
            public String content;
        }

        /**
         * Plain counters; each one reads as 0 when its key is absent.
         */
        public static class PaginationEntity {
            @SerializedName("count")
            public int count;
            @SerializedName("limit")
            public int limit;
            @SerializedName("page")
            public int page;
        }
    }

}
