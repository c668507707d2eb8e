package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.UserInChannelStatus;

/**
 * Reply telling whether the current user is in a channel; "result" holds the join status.
 */
public class CheckUserInChannelEntity extends BasicEntity {
    @SerializedName("result")
    public UserInChannelStatus result;
}
