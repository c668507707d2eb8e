/*
 * Gson model where "result" is a plain array of schedule entries, unlike ScheduleResponse, which
 * nests its items under "rows". Times are read as longs and ids as strings.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.norriro.saas.base.ApiResult;

public class ScheduleListResponse extends ApiResult {

    @SerializedName(value = "result")
    public List<ScheduleEntry> schedules;

    public static class ScheduleEntry {

        @SerializedName(value = "scheduleTitle")
        public String scheduleTitle;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "showBegin")
        public long beginTime;

        @SerializedName(value = "showEnd")
        public long endTime;

        @SerializedName(value = "liveshowId")
        public String liveShowId;

        @SerializedName(value = "id")
        public String itemId;

        @SerializedName(value = "scheduleId")
        public String scheduleId;
    }
}
