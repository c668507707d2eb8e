/*
 * Gson model for a course list whose top-level key is data rather than result, and which extends
 * no base class, so it gains no inherited fields. Each Course nests one Teacher object and a list
 * of outline strings.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseListResponse {

    @SerializedName(value = "data")
    public List<Course> data;

    public static class Course {
        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "description")
        public String description;

        @SerializedName(value = "avatar")
        public String avatar;

        @SerializedName(value = "type")
        public int type;

        /**
         * Prices are read as doubles, so decimal amounts keep their fraction; memberPrice is a
         * second, independent figure.
         */
        @SerializedName(value = "price")
        public double price;

        @SerializedName(value = "memberPrice")
        public double memberPrice;

        @SerializedName(value = "teacher")
        public Teacher teacher;

        /**
         * outlineSize is taken from the JSON as sent; nothing here checks it against the length of
         * outlines.
         */
        @SerializedName(value = "outlineSize")
        public int outlineSize;

        @SerializedName(value = "outlines")
        public List<String> outlines;

        @SerializedName(value = "labelColor")
        public String labelColor;

        @SerializedName(value = "labelInfo")
        public String labelInfo;
    }

    public static class Teacher {
        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "avatar")
        public String avatar;
    }
}
