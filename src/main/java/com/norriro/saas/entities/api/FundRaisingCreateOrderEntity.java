package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a fund raising order request; result is the order text handed to the Alipay SDK.
 */
public class FundRaisingCreateOrderEntity extends BasicEntity {
    @SerializedName("result")
    public String result;
}
