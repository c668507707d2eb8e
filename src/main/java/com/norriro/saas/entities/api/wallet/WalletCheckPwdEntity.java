/*
 * Gson reply model for checkPwd. Its result gives a sOrF string, a message, the JSON promise value
 * stored as promiseKey, a resultCode string and an int read from restTryTime.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class WalletCheckPwdEntity extends BasicEntity {
    @SerializedName(value = "result")
    public ResultEntity result;

    public class ResultEntity {
        @SerializedName(value = "sOrF")
        public String sOrF;
        @SerializedName(value = "message")
        public String message;
        @SerializedName(value = "promise")
        public String promiseKey;
        @SerializedName(value = "resultCode")
        public String resultCode;
        @SerializedName(value = "restTryTime")
        public int restTryTime;
    }
}
