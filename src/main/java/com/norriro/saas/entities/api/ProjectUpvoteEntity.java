/*
 * Parses a response whose "result.data" reports a project's upvote state: its id, whether it is
 * upvoted and its count. Each of the three levels has static helpers that turn a JSON string into
 * that type or into a list of it, each call creating a fresh Gson. Null input gives null, and
 * malformed JSON throws JsonSyntaxException.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>项目点赞返回结果实体
 */
public class ProjectUpvoteEntity extends BasicEntity {
    @SerializedName("result")
    private ResultEntity result;

    /**
     * Expects the full response object, including the inherited code and message.
     */
    public static ProjectUpvoteEntity objectFromData(String str) {
        return new Gson().fromJson(str, ProjectUpvoteEntity.class);
    }

    /**
     * TypeToken's anonymous subclass holds ArrayList<ProjectUpvoteEntity> past erasure so Gson
     * builds typed entities, not maps; the string must be a JSON array.
     */
    public static List<ProjectUpvoteEntity> arrayProjectUpvoteEntityFromData(String str) {
        Type listType = new TypeToken<ArrayList<ProjectUpvoteEntity>>() {}.getType();
        return new Gson().fromJson(str, listType);
    }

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

    public static class ResultEntity {
        @SerializedName("data")
        private DataEntity data;

        /**
         * Takes only the inner result object as JSON, not the whole response.
         */
        public static ResultEntity objectFromData(String str) {
            return new Gson().fromJson(str, ResultEntity.class);
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str) {
            Type listType = new TypeToken<ArrayList<ResultEntity>>() {}.getType();
            return new Gson().fromJson(str, listType);
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public DataEntity getData() {
            return data;
        }

        /**
         * Upvote state exactly as the server returns it; setting the flag here does not change the
         * count, so callers must update both.
         */
        public static class DataEntity {
            @SerializedName("project_id")
            private String projectId;
            /**
             * Read only from JSON true/false or a string; a numeric 1 fails the parse.
             */
            @SerializedName("is_upvoted")
            private boolean isUpvoted;
            @SerializedName("upvote_count")
            private int upvoteCount;

            /**
             * Parses a bare data object, for example one with "is_upvoted" true and "upvote_count"
             * 3, into an entity holding true and 3.
             */
            public static DataEntity objectFromData(String str) {
                return new Gson().fromJson(str, DataEntity.class);
            }

            public static List<DataEntity> arrayDataEntityFromData(String str) {
                Type listType = new TypeToken<ArrayList<DataEntity>>() {}.getType();
                return new Gson().fromJson(str, listType);
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public void setIsUpvoted(boolean isUpvoted) {
                this.isUpvoted = isUpvoted;
            }

            public void setUpvoteCount(int upvoteCount) {
                this.upvoteCount = upvoteCount;
            }

            public String getProjectId() {
                return projectId;
            }

            public boolean isIsUpvoted() {
                return isUpvoted;
            }

            public int getUpvoteCount() {
                return upvoteCount;
            }
        }
    }
}
