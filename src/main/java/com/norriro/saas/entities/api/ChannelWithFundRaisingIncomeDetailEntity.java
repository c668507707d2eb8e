package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.IncomeDetail;

import java.util.List;

/**
 * One page of income details of a fund raising; result.data is the list.
 */
public class ChannelWithFundRaisingIncomeDetailEntity extends BasicEntity {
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
        private List<IncomeDetail> data;

        public List<IncomeDetail> getData() {
            return data;
        }
    }
}
