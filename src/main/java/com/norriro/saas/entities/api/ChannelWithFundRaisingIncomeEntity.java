package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Income;

import java.util.List;

/**
 * One page of fund raising income summaries; result.data is the list.
 */
public class ChannelWithFundRaisingIncomeEntity extends BasicEntity {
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
        private List<Income> data;

        public List<Income> getData() {
            return data;
        }
    }
}
