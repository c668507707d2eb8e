/*
 * Gson model of one collected item with nested image and audio entries. JSON keys map to fields
 * through @SerializedName, including "abstract" to summary, which is the field CollectAdapter
 * shows.
 */
package com.norriro.saas.me.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectItem {

    @SerializedName("item_id")
    public int itemId;

    @SerializedName("title")
    public String title;

    @SerializedName("abstract")
    public String summary;

    @SerializedName("type")
    public int type;

    /**
     * Kept as the raw string from JSON. CollectAdapter parses it with Joda when it binds a row.
     */
    @SerializedName("display_time")
    public String displayTime;

    @SerializedName("author")
    public String author;

    @SerializedName("text")
    public String text;

    @SerializedName("images")
    public List<ImageInfo> images;

    @SerializedName("audios")
    public List<AudioInfo> audios;

    public static class ImageInfo {

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        /**
         * With this constructor, width and height stay at 0.
         */
        public ImageInfo(String url) {
            this.url = url;
        }

        public ImageInfo(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    public static class AudioInfo {

        @SerializedName("url")
        public String url;

        public AudioInfo(String url) {
            this.url = url;
        }
    }
}
