/*
 * ApiResult response whose "result" array holds RoomDetail entries; loadRoomList acts on the first
 * only.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class RoomListEntity extends ApiResult {

    @SerializedName("result")
    public List<RoomInfoEntity.RoomDetail> data;
}
