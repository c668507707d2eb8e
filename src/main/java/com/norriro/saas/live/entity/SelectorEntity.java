/*
 * Gson-mapped selector record with id, status code and user id; user_sum is read as a String.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

public class SelectorEntity {

    @SerializedName("id")
    public String id;

    @SerializedName("selector_status")
    public int selectorStatus;

    @SerializedName("user_id")
    public String userId;

    /**
     * 答题人数
     */
    @SerializedName("user_sum")
    public String userSum;
}
