/*
 * Gson-mapped star detail with a level, info text, label strings and star info, on top of the
 * common response fields.
 */
package com.norriro.saas.base.entitys.common;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

import java.util.List;

public class StarDetailEntity extends BaseResponse {

    @SerializedName(value = "starLevel")
    public int starLevel;

    @SerializedName(value = "info")
    public String info;

    @SerializedName(value = "labels")
    public List<String> labels;

    @SerializedName(value = "starInfo")
    public String starInfo;

    /**
     * Starts at -1, so it stays -1 when the JSON has no id.
     */
    @SerializedName(value = "id")
    public int detailId = -1;

}
