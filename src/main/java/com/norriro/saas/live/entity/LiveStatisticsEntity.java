/*
 * Gson-mapped statistics record, delivered by LiveSectionPresenter.loadSelector through
 * LiveApi.querySelector, carrying ids, a type code, a time span, per-item counts and a user total.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveStatisticsEntity extends BaseEntity {

    @SerializedName("id")
    public String id;

    @SerializedName("live_id")
    public String liveId;

    @SerializedName("section_id")
    public String sectionId;

    @SerializedName("type")
    public int type;
    /**
     * 持续时间
     */
    @SerializedName("time_span")
    public int timeSpan;

    @SerializedName("items")
    public List<ItemStat> items;

    @SerializedName("user_sum")
    public int userSum;

    /**
     * One entry of items: an item key from JSON "item" and its count from "sum".
     */
    public static class ItemStat {

        @SerializedName("item")
        public String item;

        @SerializedName("sum")
        public int sum;
    }
}
