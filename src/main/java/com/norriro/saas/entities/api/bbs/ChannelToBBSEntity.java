/*
 * Gson model for a response whose "result" object carries a board id, a type and several integer
 * status and count fields.
 */
package com.norriro.saas.entities.api.bbs;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class ChannelToBBSEntity extends BasicEntity{
    @SerializedName("result")
    public ResultEntity result;
    /**
     * Every field is a primitive int, so a key missing from the JSON leaves that field at 0.
     */
    public class ResultEntity{
        @SerializedName("bbsId")
        public int bbsId;
        @SerializedName("type")
        public int type;
        @SerializedName("todayStatus")
        public int todayStatus;
        @SerializedName("goalDays")
        public int goalDays;
        @SerializedName("chockNumber")
        public int chockNumber;
        @SerializedName("activityStatus")
        public int activityStatus;
    }
}
