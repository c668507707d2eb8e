/*
 * Gson-mapped record of one live show: its URL, a status code, a description, and begin and end
 * times kept as raw strings.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;

/**
 * Live show entity
 */
public class LiveShowEntity {

    public static final int LIVE_SHOW_STATUS_OPEN = 1;
    public static final int LIVE_SHOW_STATUS_CLOSE = 2;

    @SerializedName("live_url")
    public String liveUrl;

    /**
     * Read from the JSON key _status; the class defines 1 for open and 2 for closed.
     */
    @SerializedName("_status")
    public int status;

    @SerializedName("description")
    public String description;

    @SerializedName("begin_dt")
    public String beginDt;

    @SerializedName("end_dt")
    public String endDt;

}
