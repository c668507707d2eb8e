/*
 * Gson model that reads a list of TransmitMessages records from result.data.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.transmit.TransmitMessages;

import java.util.List;

/**
 * 消息列表
 */

public class CollectionMessageEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    /**
     * If "data" is absent the list stays null, so a missing field and an empty list are different
     * cases for callers.
     */
    public static class ResultEntity {
        @SerializedName("data")
        public List<TransmitMessages> data;
    }
}
