/*
 * Gson-mapped payload with an action code, a channel id and a tseq value kept as a string.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action23Entity {

    @SerializedName("action")
    public int action;

    @SerializedName("tseq")
    public String tseq;

    @SerializedName("channel_id")
    public String channelId;
}
