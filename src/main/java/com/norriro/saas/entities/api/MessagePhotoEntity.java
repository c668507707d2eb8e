/*
 * Maps a JSON object with one heading item and a menu list, each item carrying an image URL, a
 * link URL and a title.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagePhotoEntity {
    /**
     * A missing "menu" leaves menus null, not empty.
     */
    @SerializedName("menu")
    public List<MenuEntity> menus;
    @SerializedName("heading")
    public HeadingEntity heading;


    /**
     * Its head-prefixed field names map back to the plain keys image_url, post_url, title and
     * summary.
     */
    public class HeadingEntity {
        @SerializedName("image_url")
        public String headImageUrl;
        @SerializedName("post_url")
        public String headPostUrl;
        @SerializedName("title")
        public String headTitle;
        @SerializedName("summary")
        public String headSummary;
    }

    public class MenuEntity {
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("post_url")
        public String postUrl;
        @SerializedName("title")
        public String title;
    }
}
