/*
 * Gson model for one result object with three int counts, atNum, replyNum and likeNum; each stays
 * 0 when its key is absent from the JSON.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

public class PostStatsResponse extends ApiResult {
    @SerializedName(value = "result")
    public PostStats result;

    public static class PostStats {
        @SerializedName(value = "atNum")
        public int atNum;

        @SerializedName(value = "replyNum")
        public int replyNum;

        @SerializedName(value = "likeNum")
        public int likeNum;
    }
}
