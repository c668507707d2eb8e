/*
 * Gson-mapped payload carrying only an action code and a channel id string.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action27Entity {

    @SerializedName("action")
    public int action;

    @SerializedName("channel_id")
    public String channelId;

}
