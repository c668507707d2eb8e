/*
 * Paging metadata that Gson maps from the JSON keys page, limit, last, timestamp and last_prev;
 * page keeps -1 when absent.
 */
package com.norriro.saas.ui.widget.loadmore;

import com.google.gson.annotations.SerializedName;

public class Pagination {
    @SerializedName("page")
    public int page = -1;
    @SerializedName("limit")
    public int limit;
    @SerializedName("last")
    public String last;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("last_prev")
    public String lastPrev;
    
}
