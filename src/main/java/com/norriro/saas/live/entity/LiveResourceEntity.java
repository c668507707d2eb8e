/*
 * Gson-mapped live resource record linking a live room, a resource and its link, plus an integer
 * kind code.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 直播资源
 */
public class LiveResourceEntity extends BaseEntity {

    /**
     * 直播间ID
     */
    @SerializedName("live_id")
    public String liveId;

    /**
     * 资源ID
     */
    @SerializedName("resource_id")
    public String resourceId;

    @SerializedName("link")
    public String link;

    @SerializedName("kind")
    public int kind;
}
