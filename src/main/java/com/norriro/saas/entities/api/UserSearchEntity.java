package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * The user found by user name, shown as a row with avatar, full name and user name.
 */
public class UserSearchEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("id")
        public String id;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("fullname")
        public String fullname;
        @SerializedName("username")
        public String username;
    }
}
