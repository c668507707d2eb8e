package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Posted on the bus when a channel's messages changed, so listeners refresh that channel.
 */
public class M10000ReceiveEntity {
    @SerializedName("channel_id")
    public String channelId;
}
