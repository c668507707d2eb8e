package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Notification;

import java.util.List;

/**
 * Reply listing the unread personal notifications under "result".
 */
public class UnreadPersonMessageEntity extends BasicEntity {
    @SerializedName("result")
    public List<Notification> result;
}
