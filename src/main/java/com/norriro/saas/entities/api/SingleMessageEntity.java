package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Message;

/**
 * Reply carrying one chat message under "result".
 */
public class SingleMessageEntity extends BasicEntity {
    @SerializedName("result")
    public Message result;
}
