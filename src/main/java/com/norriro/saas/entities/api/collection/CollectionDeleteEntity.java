/*
 * Gson model that reads a boolean outcome from the nested result.data key.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 * 收藏 取消赞 删除 操作返回实体
 */

public class CollectionDeleteEntity extends BasicEntity {
    @SerializedName("result")
    public Result result;

    public class Result {
        @SerializedName("data")
        public boolean data;

        /**
         * The getter and setter give bean-style access to the same public data field, and a
         * missing key reads as false.
         */
        public boolean isData() {
            return data;
        }

        public void setData(boolean data) {
            this.data = data;
        }
    }
}
