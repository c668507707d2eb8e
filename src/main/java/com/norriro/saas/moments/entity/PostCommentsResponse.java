/*
 * Gson model for a page of threads: result holds a rows array, each row a ThreadSummary whose
 * replies are ThreadReplier entries that keep only the sender id.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class PostCommentsResponse extends ApiResult {

    @SerializedName(value = "result")
    public ThreadList result;

    public static class ThreadList {
        @SerializedName(value = "rows")
        public List<ThreadSummary> rows;
    }

    public static class ThreadSummary {
        /**
         * The JSON key id is read into a field named threadId, so code must refer to threadId.
         */
        @SerializedName(value = "id")
        public int threadId;

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "replyNum")
        public int replyNum;

        /**
         * createdAt is kept as a string here, while the post and reply models in this package read
         * it as a long.
         */
        @SerializedName(value = "createdAt")
        public String createdAt;

        @SerializedName(value = "replyVoList")
        public List<ThreadReplier> replies;
    }

    public static class ThreadReplier {

        @SerializedName(value = "fromUserId")
        public String fromUserId;
    }
}
