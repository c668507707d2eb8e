/*
 * Gson-mapped payload of an action code and a channel record, the same shape as the action-1
 * payload.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Channel;

public class P10000Action3Entity {

    @SerializedName("action")
    public int action;

    @SerializedName("channel")
    public Channel channel;

}
