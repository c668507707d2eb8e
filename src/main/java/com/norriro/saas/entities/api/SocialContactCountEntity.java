package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Counts of the user's moments, posts and blogs.
 */
public class SocialContactCountEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("moment_count")
        public int momentCount;
        @SerializedName("post_count")
        public int postCount;
        @SerializedName("blog_count")
        public int blogCount;
    }
}
