/*
 * Gson reply model for createTransfer. Its result gives a status string and a failure message, and
 * each stays null when the reply omits it.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class CreateTransferEntity extends BasicEntity {

    @SerializedName(value = "result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName(value = "status")
        public String status;
        @SerializedName(value = "failureMsg")
        public String failureMsg;
    }
}
