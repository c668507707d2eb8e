/*
 * Gson model that pairs an action code and an int type with a channel id and a nested
 * LiveShowEntity read from the liveshow key.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.LiveShowEntity;

public class P10000Action30Entity {
    @SerializedName(value = "action")
    public int action;
    @SerializedName(value = "channel_id")
    public String channelId;
    @SerializedName(value = "liveshow")
    public LiveShowEntity liveshow;
    @SerializedName(value = "type")
    public int type;
}
