/*
 * Models a list of notifications. Each one has an id, a numeric type and optional user, group and
 * channel references, and any reference absent from the JSON stays null.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationEntity extends BasicEntity {


    /**
     * The JSON result is an array, read straight into this list.
     */
    @SerializedName("result")
    public List<NotifyContentEntity> contentEntities;

    public class NotifyContentEntity {

        @SerializedName("id")
        public String notifyId;
        @SerializedName("user")
        public NotifyUser user;
        @SerializedName("group")
        public NotifyGroup group;
        @SerializedName("channel")
        public NotifyChannel channel;
        /**
         * A primitive, so a missing type reads as 0.
         */
        @SerializedName("type")
        public int type;
    }

    /**
     * These reference types rename the JSON id, name, fullname and avatar keys to prefixed fields,
     * e.g. a group's id fills groupId.
     */
    public class NotifyUser {
        @SerializedName("id")
        public String userId;
        @SerializedName("fullname")
        public String userFullName;
        @SerializedName("avatar")
        public String userAvatar;
    }

    public class NotifyGroup {

        @SerializedName("id")
        public String groupId;

        @SerializedName("name")
        public String groupName;
    }

    public class NotifyChannel {

        @SerializedName("id")
        public String channelId;

        @SerializedName("name")
        public String channelName;
    }
}
