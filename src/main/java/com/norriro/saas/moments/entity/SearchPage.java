/*
 * Gson model for one page of article search hits, plus an int total. Each hit pairs the stored
 * article under _source with highlighted fragments. An article's content is a list of typed media
 * items with sizes rather than one text string.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchPage {

    @SerializedName(value = "hits")
    public List<ArticleHit> hits;

    @SerializedName(value = "total")
    public int total;

    public static class ArticleHit {
        /**
         * Gson fills source from the underscore-prefixed _source key; a hit without that key
         * leaves source null.
         */
        @SerializedName(value = "_source")
        public ArticleSource source;

        @SerializedName(value = "highlight")
        public Highlight highlight;
    }

    public static class Highlight {
        @SerializedName(value = "title")
        public List<String> title;

        /**
         * The dotted key content.content is matched as one literal JSON key name, because Gson
         * does not treat dots as nesting.
         */
        @SerializedName(value = "content.content")
        public List<String> contentLines;
    }

    public static class ArticleSource {
        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "user_id")
        public String userId;

        /**
         * published_at is kept as a string here, while the post models read publishedAt as a long.
         */
        @SerializedName(value = "published_at")
        public String publishedAt;

        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "content")
        public List<MediaItem> content;
    }

    public static class MediaItem {
        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "width")
        public int width;

        @SerializedName(value = "height")
        public int height;
    }
}
