/*
 * Gson reads the integer under JSON key "result" into count.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import com.norriro.saas.base.ApiResult;

public class CourseCountResponse extends ApiResult {
    @SerializedName(value = "result")
    public int count;
}
