/*
 * Gson model whose "result" is an array of photo entries, each with a url and its width and
 * height.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

import java.util.List;

public class DynamicPhotosEntity extends BasicEntity {

    @SerializedName(value = "result")
    public List<ResultEntity> result;

    public class ResultEntity {

        @SerializedName(value = "url")
        public String url;
        /**
         * Width and height are typed as String, so callers must parse them before using them as
         * numbers.
         */
        @SerializedName(value = "width")
        public String width;
        @SerializedName(value = "height")
        public String height;
    }
}
