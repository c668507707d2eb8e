package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;

/**
 * One role change pushed for a channel member. roleType 0 is a temporary role, 1 a permanent one;
 * type 0 removes the role code and 1 adds it.
 */
public class RoleChange {

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("role_code")
    private int roleCode;

    @SerializedName("role_type")
    private int roleType;

    @SerializedName("type")
    private int type;

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public int getRoleCode() {
        return roleCode;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getType() {
        return type;
    }
}
