/*
 * Gson-mapped payload carrying an action code plus stream addresses, a channel id, the roles that
 * changed, integer live-schema and blackboard statuses, and a stream JSON value.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.RoleChange;

import java.util.List;

public class P10000Action11Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("rtmp_publish_url")
    public String rtmpPublishUrl;

    @SerializedName("live_play_url")
    public String livePlayUrl;

    @SerializedName("live_schema")
    public int liveSchema;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("changed_roles")
    public List<RoleChange> changedRoles;

    @SerializedName("blackboard_status")
    public int blackboardStatus;

    /**
     * Held as a plain string, so Gson expects a JSON string value here and any parsing of its
     * contents is left to the reader.
     */
    @SerializedName("stream_json")
    public String streamJson;
}
