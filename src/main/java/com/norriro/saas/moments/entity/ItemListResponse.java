/*
 * Gson model extending BaseResponse whose data array is read into ItemSummary entries, each an int
 * id, a string user id and a title.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

import java.util.List;

public class ItemListResponse extends BaseResponse {

    public static class ItemSummary {
        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "userId")
        public String userId;

        @SerializedName(value = "title")
        public String title;
    }

    @SerializedName(value = "data")
    public List<ItemSummary> data;
}
