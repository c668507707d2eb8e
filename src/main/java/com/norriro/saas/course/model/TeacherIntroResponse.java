/*
 * Gson model whose "result" array holds teacher intros. Each has a name and a content string that
 * CourseTeacherAdapter uses as the avatar source.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.norriro.saas.base.ApiResult;

public class TeacherIntroResponse extends ApiResult {

    @SerializedName(value = "result")
    public List<TeacherIntro> teachers;

    public static class TeacherIntro {

        @SerializedName(value = "teacherName")
        public String teacherName;

        @SerializedName(value = "content")
        public String content;
    }
}
