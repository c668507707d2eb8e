/*
 * Gson reply model for checkRealInfo, with the same result fields as the password-check reply:
 * sOrF, message, promise mapped to promiseKey, resultCode and the int restTryTime.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class WalletCheckRealEntity extends BasicEntity {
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
