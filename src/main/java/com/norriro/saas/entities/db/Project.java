/*
 * Models a project as Gson reads it from JSON, including a nested video object and a nested
 * founder object mapped to the two static member classes. Static factories parse one object or a
 * JSON array at each level, and plain getters and setters expose every field. There is no database
 * mapping, and the created_at and updated_at strings are never converted, so they stay as text.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Project {

    /**
     * These fields have no initializers, so any key absent from the JSON leaves its field at 0,
     * false or null.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("name")
    private String name;
    @SerializedName("invest_step")
    private String investStep;
    @SerializedName("intro")
    private String intro;
    @SerializedName("im_group")
    private String imGroup;
    @SerializedName("cover")
    private String cover;
    @SerializedName("im_group_id")
    private String imGroupId;
    @SerializedName("founder_id")
    private String founderId;
    @SerializedName("_status")
    private int status;
    @SerializedName("type")
    private int type;
    /**
     * sort_order is kept as the string the JSON gives; nothing here turns it into a number.
     */
    @SerializedName("sort_order")
    private String sortOrder;
    @SerializedName("forward_count")
    private int forwardCount;
    @SerializedName("im_group_enabled")
    private int imGroupEnabled;
    /**
     * Filled from a nested JSON object; when the key is absent or null, video stays null, so
     * callers of getVideo must handle null.
     */
    @SerializedName("video")
    private VideoEntity video;
    /**
     * Like video: the nested founder object, or null when it is missing.
     */
    @SerializedName("founder")
    private FounderEntity founder;
    @SerializedName("project_id")
    private String projectId;
    @SerializedName("upvote_count")
    private int upvoteCount;
    /**
     * These two expect JSON booleans, unlike the int flag imGroupEnabled above, which takes a
     * number.
     */
    @SerializedName("is_upvoted")
    private boolean isUpvoted;
    @SerializedName("is_collected")
    private boolean isCollected;

    /**
     * Null or empty input gives null rather than a Project.
     */
    public static Project objectFromData(String str) {

        return new Gson().fromJson(str, Project.class);
    }

    /**
     * Expects a top-level JSON array of projects; Gson returns Object for a Type target, hence the
     * cast.
     */
    public static List<Project> arrayProjectFromData(String str) {

        Type listType = new TypeToken<ArrayList<Project>>() {
        }.getType();

        return (List<Project>) new Gson().fromJson(str, listType);
    }

    /**
     * Gson sets fields directly by reflection and does not call these setters, so they only matter
     * for code that builds or edits a Project by hand.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInvestStep(String investStep) {
        this.investStep = investStep;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setImGroup(String imGroup) {
        this.imGroup = imGroup;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public void setFounderId(String founderId) {
        this.founderId = founderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setImGroupEnabled(int imGroupEnabled) {
        this.imGroupEnabled = imGroupEnabled;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public void setFounder(FounderEntity founder) {
        this.founder = founder;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setUpvoteCount(int upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public void setIsUpvoted(boolean isUpvoted) {
        this.isUpvoted = isUpvoted;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getName() {
        return name;
    }

    public String getInvestStep() {
        return investStep;
    }

    public String getIntro() {
        return intro;
    }

    public String getImGroup() {
        return imGroup;
    }

    public String getCover() {
        return cover;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public String getFounderId() {
        return founderId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public int getImGroupEnabled() {
        return imGroupEnabled;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public FounderEntity getFounder() {
        return founder;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getUpvoteCount() {
        return upvoteCount;
    }

    /**
     * Returns the is_upvoted value, which is also false when the key was absent.
     */
    public boolean isIsUpvoted() {
        return isUpvoted;
    }

    public boolean isIsCollected() {
        return isCollected;
    }

    /**
     * Static, so it needs no enclosing Project instance; it maps the object found under the
     * project's video key.
     */
    public static class VideoEntity {

        @SerializedName("source")
        private String source;
        @SerializedName("view_count")
        private int viewCount;
        @SerializedName("video_id")
        private String videoId;

        /**
         * Parses a video object on its own, outside any project.
         */
        public static VideoEntity objectFromData(String str) {

            return new Gson().fromJson(str, VideoEntity.class);
        }

        /**
         * Parses a top-level JSON array of video objects into an ArrayList.
         */
        public static List<VideoEntity> arrayVideoEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<VideoEntity>>() {
            }.getType();

            return (List<VideoEntity>) new Gson().fromJson(str, listType);
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getSource() {
            return source;
        }

        public int getViewCount() {
            return viewCount;
        }

        public String getVideoId() {
            return videoId;
        }

    }

    /**
     * Maps the object under the project's founder key; its user_id is read separately from the
     * project's own founder_id, and nothing here checks that the two agree.
     */
    public static class FounderEntity {

        @SerializedName("fullname")
        private String fullname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("user_id")
        private String userId;

        /**
         * Parses a founder object on its own, with the same null handling as
         * Project.objectFromData.
         */
        public static FounderEntity objectFromData(String str) {

            return new Gson().fromJson(str, FounderEntity.class);
        }

        /**
         * Parses a top-level JSON array of founder objects into an ArrayList.
         */
        public static List<FounderEntity> arrayFounderEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<FounderEntity>>() {
            }.getType();

            return (List<FounderEntity>) new Gson().fromJson(str, listType);
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFullname() {
            return fullname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUserId() {
            return userId;
        }
    }
}
