/*
 * Gson reply model whose result object carries a pre-update version number and its URL.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class PreUpdateEntity extends BasicEntity {
    @SerializedName(value = "result")
    public ResultEntity result = new ResultEntity();

    public static class ResultEntity {
        @SerializedName(value = "pre_update_version")
        public int preUpdateVersion;
        @SerializedName(value = "pre_update_url")
        public String preUpdateUrl;
    }
}
