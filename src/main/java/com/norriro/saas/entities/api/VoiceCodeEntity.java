package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a voice verification code request; result.key identifies the code.
 */
public class VoiceCodeEntity extends BasicEntity {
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
