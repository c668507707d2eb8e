/*
 * ApiResult response whose JSON "result" key Gson reads into an int.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

public class IntegerResultEntity extends ApiResult {

    @SerializedName("result")
    public int result;
}
