/*
 * Gson model for live shows, where "result" is an object whose "rows" array holds the items. Begin
 * and end times are kept as strings. CourseMineAdapter parses them as epoch milliseconds after
 * rejecting empty or "null" values.
 */
package com.norriro.saas.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.norriro.saas.base.ApiResult;

public class LiveShowResponse extends ApiResult {

    @SerializedName(value = "result")
    public LiveShowList liveShow;

    /**
     * One live show, where labelColor is a color string handed to Color.parseColor and labelInfo
     * is the label text.
     */
    public static class LiveShowItem {
        @SerializedName(value = "id")
        public int itemId;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "liveshowId")
        public String liveShowId;

        @SerializedName(value = "avatar")
        public String avatar;

        @SerializedName(value = "showBegin")
        public String beginTime;

        @SerializedName(value = "showEnd")
        public String endTime;

        @SerializedName(value = "jobId")
        public int jobId;

        @SerializedName(value = "bbsId")
        public int bbsId;

        @SerializedName(value = "labelColor")
        public String labelColor;

        @SerializedName(value = "labelInfo")
        public String labelInfo;

    }

    public static class LiveShowList {
        @SerializedName(value = "rows")
        public List<LiveShowItem> rows;

    }
}
