/*
 * Gson-mapped payload with an action code, a channel id and an integer type field.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action12Entity{
    @SerializedName("action")
    public int action;


    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("type")
    public int type;

}
