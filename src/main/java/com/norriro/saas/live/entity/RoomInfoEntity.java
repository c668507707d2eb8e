/*
 * Gson-mapped join-room response: ApiResult status plus a RoomDetail under "result", built from
 * nested types for user references, feature status flags, stream URLs and the selected resource.
 * LiveRoomPresenter.enterRoom reads data.id and data.liveResourceSel.id once code is 1 to load
 * resources, RoomListEntity reuses RoomDetail for its list, and LiveRoomEntity reuses StreamUrls.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class RoomInfoEntity extends ApiResult {

    @SerializedName("result")
    public RoomDetail data;

    public static class UserRef {

        @SerializedName("id")
        public String id;

    }

    /**
     * Room state shared by join and list responses; id maps to a String while sectionId maps to an
     * int.
     */
    public static class RoomDetail {

        @SerializedName("id")
        public String id;
        /**
         * live name
         */
        @SerializedName("name")
        public String name;

        @SerializedName("live_status")
        public int liveStatus;

        @SerializedName("section_id")
        public int sectionId;

        @SerializedName("feature")
        public FeatureStatus feature;

        @SerializedName("speaker")
        public List<UserRef> speakers;

        @SerializedName("admin")
        public List<UserRef> admins;

        @SerializedName("assistant")
        public List<UserRef> assistants;

        @SerializedName("live_schema")
        public StreamUrls liveSchema;

        /**
         * Its id is what LiveRoomPresenter passes to loadResources to fetch the room's current
         * resource.
         */
        @SerializedName("live_resource_sel")
        public LiveResourceLink liveResourceSel;
    }

    public static class StreamUrls {

        @SerializedName("rtmp_publish_url")
        public String rtmpPublishUrl;

        @SerializedName("flv_play_url")
        public String flvPlayUrl;
    }

    public static class FeatureStatus {

        @SerializedName("blackboard_status")
        public int blackboardStatus;
        @SerializedName("videoboard_status")
        public int videoboardStatus;
        @SerializedName("mic_status")
        public int micStatus;
        @SerializedName("like_status")
        public int likeStatus;
    }

    public static class LiveResourceLink {
        @SerializedName("link")
        public String link;

        @SerializedName("id")
        public String id;
    }
}
