/*
 * Gson-mapped status record keyed by live room id, with integer kind and status codes.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

public class LiveStatusEntity extends BaseEntity {

    @SerializedName("live_id")
    public String liveId;

    @SerializedName("kind")
    public int kind;

    @SerializedName("status")
    public int status;
}
