/*
 * Gson model whose result is a JSON array, read into a list of BbsInfo entries.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class BbsListResponse extends ApiResult {

    @SerializedName(value = "result")
    public List<BbsInfo> result;
}
