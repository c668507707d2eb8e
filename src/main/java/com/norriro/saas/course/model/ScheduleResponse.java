/*
 * Gson model for the schedules that CourseScheduleAdapter binds, where "result" is an object with
 * a "rows" array. Begin and end times are epoch-millisecond longs, and JSON key playbackDes maps
 * to playbackDesc.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.norriro.saas.base.ApiResult;

public class ScheduleResponse extends ApiResult {
    @SerializedName(value = "result")
    public ScheduleList schedules;

    public static class ScheduleItem {

        @SerializedName(value = "id")
        public String itemId;

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "showBegin")
        public long beginTime;

        @SerializedName(value = "showEnd")
        public long endTime;

        @SerializedName(value = "playbackDes")
        public String playbackDesc;

        @SerializedName(value = "playbackUrl")
        public String playbackUrl;
    }

    public static class ScheduleList {
        @SerializedName(value = "rows")
        public List<ScheduleItem> rows;

    }
}
