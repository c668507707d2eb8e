package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the fund raising channel quota check; result.privilege is true when one may be created.
 */
public class ChannelWithFundRaisingCreateQuotaEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("privilege")
        public boolean privilege;
    }
}
