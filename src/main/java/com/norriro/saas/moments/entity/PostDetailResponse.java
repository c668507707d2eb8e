/*
 * Gson model for a page of post details: result holds rows of PostDetail, each carrying image and
 * audio lists, like data and a list of Reply items. PostInfoResponse and ReplyResponse reuse
 * ImageContent and AudioContent. PostDetail and Reply each build their image URL list lazily
 * through MessageHelper.extractImageUrls and cache it on the first call. A Reply can also be built
 * from a raw JSON string by parse, which then overrides fields with its arguments.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;
import com.norriro.saas.utils.MessageHelper;

import java.util.List;

public class PostDetailResponse extends ApiResult {

    @SerializedName(value = "result")
    public PostDetailPage result;

    public static class PostDetailPage {
        @SerializedName(value = "rows")
        public List<PostDetail> rows;
    }

    public static class PostDetail {

        /**
         * The JSON id is read as a long here, while PostListResponse reads the same key into an
         * int.
         */
        @SerializedName(value = "id")
        public long postId;

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "userId")
        public String userId;

        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "createdAt")
        public long createdAt;

        @SerializedName(value = "publishedAt")
        public long publishedAt;

        @SerializedName(value = "imageContents")
        public List<ImageContent> imageContents;

        @SerializedName(value = "audioContents")
        public List<AudioContent> audioContents;

        @SerializedName(value = "likeOrNot")
        public int likeOrNot;

        @SerializedName(value = "likeNum")
        public int likeNum;

        @SerializedName(value = "replyNum")
        public int replyNum;

        @SerializedName(value = "replyVoList")
        public List<Reply> replies;

        private List<String> mediaUrls;
        /**
         * Computes the URL list once from imageContents and returns that same list on later calls,
         * so changes to imageContents after the first call are not seen. If extractImageUrls
         * returns null, the cache stays null and extraction runs again on the next call.
         */
        public List<String> getMediaUrls() {
            if (mediaUrls == null) {
                mediaUrls = MessageHelper.extractImageUrls(imageContents);

                // For type 5 the first URL is dropped, so three images give a list of two; the
                // size check keeps an empty list from failing. This runs only when the cache is
                // filled, so the first entry is removed once, not on every call.
                if (type == 5 && mediaUrls != null && mediaUrls.size() > 0) {
                    mediaUrls.remove(0); //Posts of type 5 leave out their first image
                }
            }

            return mediaUrls;
        }
    }

    public static class ImageContent {
        @SerializedName(value = "mediaContent")
        public String mediaContent;

        @SerializedName(value = "mediaWidth")
        public int mediaWidth;

        @SerializedName(value = "mediaHeight")
        public int mediaHeight;
    }

    public static class AudioContent {
        @SerializedName(value = "mediaContent")
        public String mediaContent;
    }

    public static class Reply {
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

        @SerializedName(value = "createdAt")
        public long createdAt;

        @SerializedName(value = "imageContents")
        public List<ImageContent> imageContents;

        @SerializedName(value = "audioContents")
        public List<AudioContent> audioContents;

        @SerializedName(value = "totalReplyNum")
        public int totalReplyNum;

        @SerializedName(value = "oneLevelId")
        public long oneLevelId;

        /**
         * type has no SerializedName, but Gson still maps a JSON key named type onto it; parse
         * then overwrites it with its argument.
         */
        public int type;

        /**
         * Unlike in PostDetail, the cache is public, so code that assigns it directly skips the
         * extraction from imageContents.
         */
        public List<String> mediaUrls;
        /**
         * Fills the cache from imageContents on the first call, with no type-based trimming; a
         * null result is not kept and is recomputed on the next call.
         */
        public List<String> getMediaUrls() {
            if (mediaUrls == null) {
                mediaUrls = MessageHelper.extractImageUrls(imageContents);
            }

            return mediaUrls;
        }

        /**
         * Gson fills note only from a JSON key named note; no method here sets it.
         */
        public String note;

        /**
         * Parses rawJson with a fresh Gson and then overrides type and oneLevelId with the
         * arguments, so those two win over any JSON keys of the same name. The postId argument
         * goes into oneLevelId, not into the postId field, which keeps its JSON value.
         */
        public static Reply parse(String rawJson, int type, long postId) {
            Reply reply = new Gson().fromJson(rawJson, Reply.class);
            reply.type = type;
            reply.oneLevelId = postId;

            return reply;
        }
    }
}
