/*
 * Models a paged moment feed: result holds the moments, a Pagination, and a page header with the
 * owning user and the cover.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import java.util.List;

public class MomentStreamEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("pagination")
        public Pagination pagination;
        /**
         * Null, not empty, when "data" is missing.
         */
        @SerializedName("data")
        public List<Moment> data;
        @SerializedName("page")
        public PageEntity page;


        public static class PageEntity {
            @SerializedName("user_id")
            public String userId;
            /**
             * Typed as Object, so Gson picks the Java type from the JSON value: a string becomes
             * String, an object a Map, an array a List and a number a Double. Callers must check
             * the type before casting.
             */
            @SerializedName("cover")
            public Object cover;
            @SerializedName("user")
            public UserEntity user;

            public static class UserEntity {
                @SerializedName("name")
                public String name;
                @SerializedName("avatar")
                public String avatar;
            }
        }
    }
}
