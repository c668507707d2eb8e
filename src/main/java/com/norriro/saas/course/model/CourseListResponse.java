/*
 * Reads the JSON "result" array into courses, and does not extend ApiResult.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseListResponse {
    @SerializedName(value = "result")
    public List<CourseInfo2> courses;
}
