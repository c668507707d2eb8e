package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a verification code request by SMS, e-mail or account; result.key identifies the code.
 */
public class SMSCodeEntity extends BasicEntity {
    @SerializedName("result")
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        @SerializedName("key")
        private String key;

        public String getKey() {
            return key;
        }
    }
}
