/*
 * Gson-mapped payload with an action code, an integer message type and a nested notification
 * record.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Notification;

public class P10000Action31Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("message_type")
    public int messageType;

    @SerializedName("notification")
    public Notification notification;
}
