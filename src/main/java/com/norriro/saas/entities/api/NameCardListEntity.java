/*
 * Models a user's list of name cards: result pairs the card list with one summary of the user
 * (full name, avatar, gender, city). Each card carries its own careers list. These nested types
 * are separate from those in NameCardDetailEntity: a card here has no fullname field, and the
 * career type lacks school and major, so those JSON keys are ignored when a list is parsed.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NameCardListEntity extends BasicEntity{

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        /**
         * Null if "namecards" is missing; an empty JSON array gives an empty list.
         */
        @SerializedName("namecards")
        public List<NamecardsEntity> namecards;
        @SerializedName("user")
        public UserEntity user;

        public static class NamecardsEntity {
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
            @SerializedName("careers")
            public List<CareersEntity> careers;

            public static class CareersEntity {
                @SerializedName("finished_at")
                public String finishedAt;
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
                 * String-typed as in the detail entity, so an object value here fails the parse.
                 */
                @SerializedName("user")
                public String user;
                @SerializedName("user_id")
                public String userId;
                @SerializedName("career_id")
                public String careerId;
            }
        }

        public static class UserEntity {
            @SerializedName("fullname")
            public String fullname;
            @SerializedName("avatar")
            public String avatar;
            /**
             * An int code; a missing gender reads as 0.
             */
            @SerializedName("gender")
            public int gender;
            @SerializedName("city")
            public String city;
        }
    }
}
