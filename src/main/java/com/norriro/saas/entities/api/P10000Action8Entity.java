/*
 * Gson-mapped payload of an action code, a channel id and a message id, both held as strings.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action8Entity{
    @SerializedName("action")
    public int action;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("message_id")
    public String messageId;

}
