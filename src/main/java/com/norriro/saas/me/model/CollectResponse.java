/*
 * Gson response body whose "data" array becomes the list of collected items, alongside any fields
 * BaseResponse declares.
 */
package com.norriro.saas.me.model;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

import java.util.List;

public class CollectResponse extends BaseResponse {
    @SerializedName("data")
    public List<CollectItem> data;
}
