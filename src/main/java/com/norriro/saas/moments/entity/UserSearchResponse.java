/*
 * Gson model for user search hits, each wrapping a profile with a full name and avatar under the
 * _source key, plus an int total. Like SearchPage, it extends no base response class.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSearchResponse {

    @SerializedName(value = "hits")
    public List<SearchHit> hits;

    @SerializedName(value = "total")
    public int total;

    public static class SearchHit {
        @SerializedName(value = "_source")
        public UserProfile source;
    }

    public static class UserProfile {

        @SerializedName(value = "fullname")
        public String fullname;

        @SerializedName(value = "avatar")
        public String avatar;
    }
}
