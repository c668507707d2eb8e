/*
 * Models one name card: result holds the card's ids, description, remark, creation time and holder
 * name, plus a list of career entries.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NameCardDetailEntity extends BasicEntity {

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("id")
        public String id;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("description")
        public String description;
        @SerializedName("namecard_id")
        public String namecardId;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("remark")
        public String remark;
        @SerializedName("fullname")
        public String fullname;
        /**
         * Each entry has both job fields (company, title) and study fields (school, major); keys
         * absent from the JSON stay null.
         */
        @SerializedName("careers")
        public List<CareersEntity> careers;

        public static class CareersEntity {
            @SerializedName("finished_at")
            public String finishedAt;
            @SerializedName("major")
            public String major;
            /**
             * Read from "_status" into status; status and type are primitives and default to 0.
             */
            @SerializedName("_status")
            public int status;
            @SerializedName("type")
            public int type;
            @SerializedName("title")
            public String title;
            @SerializedName("company")
            public String company;
            @SerializedName("begun_at")
            public String begunAt;
            /**
             * A plain String here, not a nested object; an object value for "user" makes the parse
             * fail.
             */
            @SerializedName("user")
            public String user;
            @SerializedName("school")
            public String school;
            @SerializedName("user_id")
            public String userId;
            @SerializedName("career_id")
            public String careerId;
        }
    }
}
