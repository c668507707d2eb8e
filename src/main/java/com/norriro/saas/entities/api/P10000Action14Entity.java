/*
 * Gson-mapped payload with an action code, a channel id, the changed roles and integer blackboard
 * and live-schema statuses, like the action-11 payload without stream addresses.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.RoleChange;

import java.util.List;

public class P10000Action14Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("changed_roles")
    public List<RoleChange> changedRoles;

    @SerializedName("blackboard_status")
    public int blackboardStatus;

    @SerializedName("live_schema")
    public int liveSchema;
}
