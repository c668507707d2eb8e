/*
 * Gson model whose "result" is an array of user matches, each with a name, user_id, avatar and
 * username, all kept as strings.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

import java.util.List;

public class SearchUserEntity extends BasicEntity {

    @SerializedName(value = "result")
    public List<ResultEntity> result;

    public class ResultEntity {

        @SerializedName(value = "name")
        public String name;
        /**
         * The user_id key maps to userId, so callers receive the id as a String rather than a
         * number.
         */
        @SerializedName(value = "user_id")
        public String userId;
        @SerializedName(value = "avatar")
        public String avatar;
        @SerializedName(value = "username")
        public String username;
    }
}
