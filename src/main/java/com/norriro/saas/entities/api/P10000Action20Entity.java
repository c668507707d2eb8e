/*
 * Gson-mapped payload with action code, channel id, and a device id and microphone status whose
 * JSON keys carry a live_ prefix the fields drop.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action20Entity {

    @SerializedName("action")
    public int action;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("live_device_id")
    public String deviceId;

    @SerializedName("live_mic_status")
    public int micStatus;
}
