package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a fund raising WeChat order request; result is the order text handed to WeChat Pay.
 */
public class FundRaisingCreateOrderWXEntity extends BasicEntity {
    @SerializedName("result")
    public String result;
}
