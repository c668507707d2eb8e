/*
 * Maps a project list response: "result" holds a "pagination" block and a "data" array of project
 * records, each with an optional video and founder. Gson sets the annotated fields by reflection,
 * matching @SerializedName keys rather than Java names, so the field order, which differs from
 * ProjectCollectionPaginationEntity, has no effect on parsing. Absent keys leave objects null,
 * numbers 0 and flags false, and the accessors add no checks or defaults. Reading goes through
 * getResult(), then getPagination() or getData(), guarding each step against null.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <br>项目列表返回结果实体
 */
public class ProjectPaginationEntity extends BasicEntity{
    /**
     * The "result" object; null when the key is missing or holds JSON null.
     */
    @SerializedName("result")
    private ResultEntity result;

    /**
     * Sets code inherited from BasicEntity; Gson writes that field itself, so this and the other
     * setters serve only instances built or edited by hand.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Static nested so Gson can build it with no outer instance; holds one page of records
     * together with its paging values.
     */
    public static class ResultEntity {
        @SerializedName("pagination")
        private PaginationEntity pagination;
        /**
         * Null if "data" is absent; an empty JSON array gives an empty list, not null.
         */
        @SerializedName("data")
        private List<DataEntity> data;

        public void setPagination(PaginationEntity pagination) {
            this.pagination = pagination;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public PaginationEntity getPagination() {
            return pagination;
        }

        /**
         * Hands out the stored list itself, so edits by a caller change this entity too.
         */
        public List<DataEntity> getData() {
            return data;
        }

        /**
         * Server-reported paging values, kept without checks; page, limit and count are not
         * compared or used here to work out other pages.
         */
        public static class PaginationEntity {

            /**
             * A long so values past the int range parse; page, limit and count are ints, and Gson
             * stops the whole parse on a number too big for an int.
             */
            @SerializedName("timestamp")
            private long timestamp;
            @SerializedName("page")
            private int page;
            @SerializedName("limit")
            private int limit;
            @SerializedName("count")
            private int count;

            public void setPage(int page) {
                this.page = page;
            }

            public void setLimit(int limit) {
                this.limit = limit;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getPage() {
                return page;
            }

            public int getLimit() {
                return limit;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public int getCount() {
                return count;
            }
        }

        /**
         * One project record with the same JSON keys as the DataEntity in
         * ProjectCollectionPaginationEntity but a distinct type, so moving a record between them
         * needs a field-by-field copy.
         */
        public static class DataEntity {
            @SerializedName("type")
            private int type;
            @SerializedName("video")
            private VideoEntity video;
            /**
             * Mapped from "_status"; the Java name may change, but without the underscore in the
             * annotation the value stays 0.
             */
            @SerializedName("_status")
            private int status;
            /**
             * Raw string from the JSON, not parsed into a date here; a numeric JSON value arrives
             * as its digits.
             */
            @SerializedName("updated_at")
            private String updatedAt;
            @SerializedName("intro")
            private String intro;
            /**
             * An int, unlike is_collected and is_upvoted, which Gson reads only from JSON
             * true/false or a string; a number in a boolean field fails the parse.
             */
            @SerializedName("im_group_enabled")
            private int imGroupEnabled;
            @SerializedName("forward_count")
            private int forwardCount;
            @SerializedName("invest_step")
            private String investStep;
            @SerializedName("created_at")
            private String createdAt;
            @SerializedName("cover")
            private String cover;
            @SerializedName("is_collected")
            private boolean isCollected;
            @SerializedName("im_group_id")
            private String imGroupId;
            /**
             * Stored as text, so ordering by it compares characters: "10" comes before "9".
             */
            @SerializedName("sort_order")
            private String sortOrder;
            @SerializedName("is_upvoted")
            private boolean isUpvoted;
            /**
             * Separate from the nested founder; nothing here keeps it equal to founder's user_id.
             */
            @SerializedName("founder_id")
            private String founderId;
            @SerializedName("founder")
            private FounderEntity founder;
            @SerializedName("upvote_count")
            private int upvoteCount;
            @SerializedName("im_group")
            private String imGroup;
            @SerializedName("project_id")
            private String projectId;
            @SerializedName("name")
            private String name;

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
             * Doubled "is" in the name; returns the stored flag, false if the key was missing.
             */
            public boolean isIsUpvoted() {
                return isUpvoted;
            }

            public boolean isIsCollected() {
                return isCollected;
            }

            /**
             * Video block of a record; null when "video" is absent, so check getVideo() before
             * use.
             */
            public static class VideoEntity {
                @SerializedName("video_id")
                private String videoId;
                @SerializedName("source")
                private String source;
                @SerializedName("view_count")
                private int viewCount;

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
             * Founder summary; null when the record has no "founder" key.
             */
            public static class FounderEntity {

                @SerializedName("fullname")
                private String fullname;
                @SerializedName("avatar")
                private String avatar;
                @SerializedName("user_id")
                private String userId;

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
    }
}
