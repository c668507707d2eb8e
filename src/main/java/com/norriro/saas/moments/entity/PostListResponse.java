/*
 * Gson model for a page of posts in brief: result holds rows of Post2, each with an id, author,
 * title, text and images. The images are read as MediaContent, which keeps only the mediaContent
 * string and no width or height.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class PostListResponse extends ApiResult {

    @SerializedName(value = "result")
    public PostPage result;

    public static class PostPage {
        @SerializedName(value = "rows")
        public List<Post2> rows;
    }

    public static class Post2 {
        /**
         * The JSON id is read into an int here, whereas the detail models use a long.
         */
        @SerializedName(value = "id")
        public int postId;

        @SerializedName(value = "userId")
        public String userId;

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "imageContents")
        public List<MediaContent> imageContents;
    }

    public static class MediaContent {
        @SerializedName(value = "mediaContent")
        public String mediaContent;
    }
}
