/*
 * Response whose result carries three quota counts for channel ownership.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class NumberOfChannel extends BasicEntity {


    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {

        @SerializedName("fund_raising_channel_own_quota")
        public int fundRaisingChannelOwnQuota;

        /**
         * Field names differ from the keys: public_fund_raising_channel_own_quota fills
         * publicGroupQuota, the private key fills privateGroupQuota, and all three default to 0.
         */
        @SerializedName("public_fund_raising_channel_own_quota")
        public int publicGroupQuota;

        @SerializedName("private_fund_raising_channel_own_quota")
        public int privateGroupQuota;
    }
}
