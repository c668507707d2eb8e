/*
 * Wraps the one CourseInfo2 that Gson reads from the JSON "result" object.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import com.norriro.saas.base.ApiResult;

public class CourseInfoResponse extends ApiResult {

    @SerializedName(value = "result")
    public CourseInfo2 courseInfo;
}
