/*
 * Gson model of a wallet transaction notice that does not extend BasicEntity; each field carries a
 * "wallet" prefix while its JSON key keeps the server's name.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * type:int,通知类型
 * pay_method:支付方式
 * records_id:交易记录id
 * time:交易时间
 * product_name:产品名称
 * amount:交易金额
 * order_id:订单id
 * pay_target:收款方令牌账户
 */

public class WalletMessageEntity {
    /**
     * The type key is read as an int here, whereas NewWalletMessageEntity reads the same key as a
     * string.
     */
    @SerializedName("type")
    public int walletType;
    @SerializedName("pay_method")
    public String walletPayMethod;
    @SerializedName("records_id")
    public String walletRecordsId;
    @SerializedName("time")
    public String walletTime;
    @SerializedName("product_name")
    public String walletProductName;
    /**
     * A missing amount key leaves 0.0.
     */
    @SerializedName("amount")
    public double walletAmount;
    @SerializedName("order_id")
    public String walletOrderId;
    @SerializedName("pay_target")
    public String walletPayTarget;

}
