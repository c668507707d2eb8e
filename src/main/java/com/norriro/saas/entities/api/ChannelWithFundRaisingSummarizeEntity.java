package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Totals of a fund raising channel, kept as the text the server sends.
 */
public class ChannelWithFundRaisingSummarizeEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("balance")
        public String balance;
        @SerializedName("income")
        public String income;
        @SerializedName("payout")
        public String payout;
    }
}
