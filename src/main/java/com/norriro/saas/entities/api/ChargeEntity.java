package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Membership charge info: the fee (a numeric string), the channel to join and its creator.
 */
public class ChargeEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("join_pay")
        public String join_pay;
        @SerializedName("channel_id")
        public String channel_id;
        @SerializedName("creator")
        public String creator;
    }
}
