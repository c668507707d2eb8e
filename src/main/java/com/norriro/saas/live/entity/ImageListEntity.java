package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Banner images of the live pages.
 */
public class ImageListEntity extends BaseEntity {

    public static class ImageItem {
        @SerializedName("url")
        public String url;
    }
}
