package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Hot patch check reply: the patch URL and its version.
 */
public class JspatchEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("url")
        public String url;
        @SerializedName("version")
        public int version;
    }
}
