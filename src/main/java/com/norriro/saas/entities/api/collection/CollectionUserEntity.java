/*
 * Gson model that unwraps a list of User records from the result.data path of a response.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.collect.User;

import java.util.List;

/**
 * 用户
 */

public class CollectionUserEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    /**
     * This nested holder is static, so it can be created without an instance of the outer entity.
     */
    public static class ResultEntity{
        @SerializedName("data")
        public List<User> data;
    }
}
