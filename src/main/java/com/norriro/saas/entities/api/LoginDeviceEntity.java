package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * The device the account signed in on, sent as "other_device" or in push action 26.
 */
public class LoginDeviceEntity {
    @SerializedName("userId")
    public String userId;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("platform")
    public String platform;
    @SerializedName("loginDate")
    public String loginDate;
}
