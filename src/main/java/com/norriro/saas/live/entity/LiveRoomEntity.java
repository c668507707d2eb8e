/*
 * Gson-mapped live room state: room id, live and videoboard status codes, and stream URLs reusing
 * RoomInfoEntity.StreamUrls.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间信息
 */
public class LiveRoomEntity extends BaseEntity {

    @SerializedName("live_id")
    public String liveId;

    @SerializedName("live_status")
    public int liveStatus;

    @SerializedName("videoboard_status")
    public int videoboardStatus;


    @SerializedName("live_schema")
    public RoomInfoEntity.StreamUrls liveSchema;
}
