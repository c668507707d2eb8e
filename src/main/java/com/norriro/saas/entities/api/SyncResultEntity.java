package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Ack of a message sent over the socket; "result" is true when the server stored it.
 */
public class SyncResultEntity extends BasicEntity {
    @SerializedName("result")
    public boolean result;
}
