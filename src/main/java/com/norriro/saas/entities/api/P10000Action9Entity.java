/*
 * Gson-mapped payload of an action code, a channel id string and an integer status.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action9Entity{
    @SerializedName("action")
    public int action;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("status")
    public int status;


}
