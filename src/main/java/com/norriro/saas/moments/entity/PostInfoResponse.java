/*
 * Gson model for a single post: result is one PostInfo rather than a page of rows. PostInfo
 * repeats the post fields of PostDetailResponse.PostDetail without replies and reuses its
 * ImageContent and AudioContent types. getMediaUrls builds and caches the URL list the same way,
 * and also drops the first image for type 5.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;
import com.norriro.saas.utils.MessageHelper;

import java.util.List;

public class PostInfoResponse extends ApiResult {

    @SerializedName(value = "result")
    public PostInfo result;

    public static class PostInfo {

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
        public List<PostDetailResponse.ImageContent> imageContents;

        @SerializedName(value = "audioContents")
        public List<PostDetailResponse.AudioContent> audioContents;

        @SerializedName(value = "likeOrNot")
        public int likeOrNot;

        @SerializedName(value = "likeNum")
        public int likeNum;

        private List<String> mediaUrls;
        /**
         * Returns the cached list after the first call; a null result from extraction is not
         * cached and is computed again on the next call.
         */
        public List<String> getMediaUrls() {
            if (mediaUrls == null) {
                mediaUrls = MessageHelper.extractImageUrls(imageContents);

                // With type 5 and images a and b, the caller sees only b; an empty list is left as
                // it is.
                if (type == 5 && mediaUrls != null && mediaUrls.size() > 0) {
                    mediaUrls.remove(0); //Posts of type 5 leave out their first image
                }
            }

            return mediaUrls;
        }
    }
}
