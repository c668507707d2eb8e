/*
 * Gson model whose "result" object wraps a "data" list of Channel records, so callers read
 * result.data.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.collect.Channel;

import java.util.List;

/**
 * 频道
 */

public class CollectionChannelEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    /**
     * If the "data" key is missing, the list stays null rather than empty, so callers check it
     * before iterating.
     */
    public static class ResultEntity{
        @SerializedName("data")
        public List<Channel> data;
    }
}
