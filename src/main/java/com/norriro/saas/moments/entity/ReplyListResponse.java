/*
 * Gson model whose result is a JSON array of ReplyResponse.ReplyDetail, the same type that a
 * single reply response carries.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class ReplyListResponse extends ApiResult {

    @SerializedName(value = "result")
    public List<ReplyResponse.ReplyDetail> result;
}
