/*
 * Gson model extending BaseResponse whose data array is read into UserSummary entries, each
 * holding an int id, a name and an avatar string.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

import java.util.List;

public class UserListResponse extends BaseResponse {

    public static class UserSummary {
        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "avatar")
        public String avatar;
    }

    @SerializedName(value = "data")
    public List<UserSummary> data;
}
