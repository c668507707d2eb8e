/*
 * Models a response whose result stays a raw JsonArray, with a section type holding a style, a
 * name and a Post.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.norriro.saas.entities.db.Post;

public class MainPostPageEntity extends BasicEntity {

    @SerializedName("result")
    public JsonArray result;

    public static class BaseMainPostPageEntity {
        //样式
        @SerializedName(value = "style")
        public int style;

        //标题
        @SerializedName(value = "name")
        public String name;

        public Post mPost;
    }
}
