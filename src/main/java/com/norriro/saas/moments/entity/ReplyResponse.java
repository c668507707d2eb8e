/*
 * Gson model for one reply. Its ReplyDetail holds the reply fields plus like data, nested reply
 * counts, a list of child PostDetailResponse.Reply items and a canDelete flag. fillFrom copies a
 * PostDetailResponse.Reply into a ReplyDetail, so data parsed as the shorter type can be turned
 * into this one.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class ReplyResponse extends ApiResult {

    @SerializedName(value = "result")
    public ReplyDetail result;

    public static class ReplyDetail {
        @SerializedName(value = "replyId")
        public long replyId;

        @SerializedName(value = "postId")
        public long postId;

        @SerializedName(value = "fromUserId")
        public String fromUserId;

        @SerializedName(value = "toUserId")
        public String toUserId;

        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "articleId")
        public String articleId;

        @SerializedName(value = "articleCover")
        public String articleCover;

        @SerializedName(value = "articleTitle")
        public String articleTitle;

        @SerializedName(value = "pid")
        public int pid;

        @SerializedName(value = "oneLevelId")
        public long oneLevelId;

        @SerializedName(value = "createdAt")
        public long createdAt;

        @SerializedName(value = "imageContents")
        public List<PostDetailResponse.ImageContent> imageContents;

        @SerializedName(value = "audioContents")
        public List<PostDetailResponse.AudioContent> audioContents;

        @SerializedName(value = "likeNum")
        public int likeNum;

        @SerializedName(value = "likeOrNot")
        public int likeOrNot;

        @SerializedName(value = "secondReplyNum")
        public int secondReplyNum;

        /**
         * children are read as PostDetailResponse.Reply, the shorter type, not as nested
         * ReplyDetail objects.
         */
        @SerializedName(value = "children")
        public List<PostDetailResponse.Reply> children;

        @SerializedName(value = "totalReplyNum")
        public int totalReplyNum;

        /**
         * canDelete is an int flag taken from the JSON, but fillFrom sets it to 1.
         */
        @SerializedName(value = "canDelete")
        public int canDelete;

        /**
         * extraText has no SerializedName, so Gson fills it only from a key named extraText;
         * fillFrom leaves it unchanged.
         */
        public String extraText;

        /**
         * Overwrites the listed fields from replyVo and leaves likeNum, likeOrNot, secondReplyNum,
         * children, totalReplyNum and extraText as they were, so on a fresh ReplyDetail these stay
         * 0 or null. A null replyVo throws NullPointerException at the first read.
         */
        public void fillFrom(PostDetailResponse.Reply replyVo) {
            replyId = replyVo.replyId;
            postId = replyVo.postId;
            fromUserId = replyVo.fromUserId;
            toUserId = replyVo.toUserId;
            oneLevelId = replyVo.oneLevelId;
            content = replyVo.content;
            articleId = replyVo.articleId;
            articleCover = replyVo.articleCover;
            articleTitle = replyVo.articleTitle;
            pid = replyVo.pid;
            createdAt = replyVo.createdAt;
            // canDelete is set to 1 whatever the source holds, because Reply has no such field to
            // copy.
            canDelete = 1;

            // Both media lists are assigned by reference, so the ReplyDetail and replyVo share the
            // same list objects and a change made through one is visible through the other.
            imageContents = replyVo.imageContents;
            audioContents = replyVo.audioContents;
        }
    }
}
