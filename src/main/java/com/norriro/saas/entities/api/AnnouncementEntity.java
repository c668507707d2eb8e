/*
 * Announcement response: Gson maps the "result" object into the announcement text and the poster's
 * name, id, avatar and update time, all as raw strings.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class AnnouncementEntity extends BasicEntity {
    @SerializedName(value = "result")
    public AnnouncementResult result;

    public static class AnnouncementResult {

        @SerializedName(value = "announcement")
        public String announcement;
        @SerializedName(value = "anno_user_name")
        public String annoUserName;
        @SerializedName(value = "anno_user_id")
        public String annoUserId;
        @SerializedName(value = "anno_user_avatar")
        public String annoUserAvatar;
        /**
         * Kept as the server's string; this class does no date parsing.
         */
        @SerializedName(value = "anno_updated_at")
        public String annoUpdatedAt;
    }

}
