package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Payout;

import java.util.List;

/**
 * One page of fund raising payouts; result.data is the list.
 */
public class ChannelWithFundRaisingPayoutEntity extends BasicEntity {
    @SerializedName("result")
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        @SerializedName("data")
        private List<Payout> data;

        public List<Payout> getData() {
            return data;
        }
    }
}
