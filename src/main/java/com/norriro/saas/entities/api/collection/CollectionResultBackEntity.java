/*
 * Gson model that parses a boolean acknowledgement from result.data, with the same structure as
 * CollectionDeleteEntity field for field.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 * 消息收到反馈实体
 */

public class CollectionResultBackEntity extends BasicEntity {
    @SerializedName("result")
    public Result result;

    public class Result {
        @SerializedName("data")
        public boolean data;

        /**
         * Bean-style accessors over the public data field, and a missing key leaves it false.
         */
        public boolean isData() {
            return data;
        }

        public void setData(boolean data) {
            this.data = data;
        }
    }
}
