/*
 * Response wrapper whose result carries an integer action and an integer count.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞返回类
 *
 */
public class PraiseEntity extends BasicEntity {
    /**
     * Static nested, so Gson creates it without needing an outer instance.
     */
    public static class ResultEntity {
        @SerializedName("action")
        public int action;
        @SerializedName("count")
        public int count;
    }

    @SerializedName("result")
    public ResultEntity result;
}
