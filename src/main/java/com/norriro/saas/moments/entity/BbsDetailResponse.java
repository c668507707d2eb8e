/*
 * Gson model for a response whose result object carries a single introduction string, on top of
 * whatever ApiResult declares.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

public class BbsDetailResponse extends ApiResult {

    @SerializedName(value = "result")
    public BbsDetail result;

    public static class BbsDetail {
        @SerializedName(value = "bbsIntroduction")
        public String bbsIntroduction;
    }
}
