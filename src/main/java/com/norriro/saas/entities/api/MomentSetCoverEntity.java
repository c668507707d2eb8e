/*
 * Models a set-cover response: result holds a user id, a cover string and a nested user with a
 * name and an avatar.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class MomentSetCoverEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("user_id")
        public String userId;
        /**
         * A String here, whereas the stream entities read cover as Object, so a JSON object value
         * for cover fails this parse.
         */
        @SerializedName("cover")
        public String cover;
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
