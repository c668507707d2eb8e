/*
 * Gson model of one course. JSON id maps to courseId, the begin and end times stay strings, and
 * the prices are doubles. avatarList is read as a single string, not a list.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseInfo2 {

    @SerializedName(value = "id")
    public int courseId;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "beginAt")
    public String beginAt;

    @SerializedName(value = "endAt")
    public String endAt;

    @SerializedName(value = "price")
    public double price;

    @SerializedName(value = "memberPrice")
    public double memberPrice;

    @SerializedName(value = "notice")
    public String notice;

    @SerializedName(value = "description")
    public String description;

    @SerializedName(value = "labelInfo")
    public String labelInfo;

    @SerializedName(value = "labelColor")
    public String labelColor;

    @SerializedName(value = "avatarList")
    public String avatarList;

}
