/*
 * Gson reply model for payRecords. Its result is a list of record rows, each with an id, a name,
 * an amount, a type, a charge type, a creation time, a pay method and an order id.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

import java.util.List;

public class PayRecordsEntity extends BasicEntity {

    @SerializedName(value = "result")
    public List<ResultEntity> result;

    public static class ResultEntity {
        @SerializedName(value = "recordId")
        public int recordId;
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "amount")
        public double amount;
        @SerializedName(value = "type")
        public int type;
        @SerializedName(value = "chargeType")
        public int chargeType;
        @SerializedName(value = "createdAt")
        public long createdAt;
        @SerializedName(value = "payMethod")
        public int payMethod;
        @SerializedName(value = "orderId")
        public String orderId;
        public String group;
    }

}
