/*
 * Gson-mapped payload carrying an action code and a full channel record under the channel key.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Channel;

public class P10000Action1Entity{
    @SerializedName("action")
    public int action;

    @SerializedName("channel")
    public Channel channel;

}
