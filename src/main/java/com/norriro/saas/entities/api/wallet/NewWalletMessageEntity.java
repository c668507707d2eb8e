/*
 * Flat Gson model of a wallet message that does not extend BasicEntity, so it holds only the
 * annotated keys below.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;

public class NewWalletMessageEntity {
    /**
     * type : 1
     * subject : 增值
     * newborn_num : 100宝贝
     * order_id : 414417
     * pay_method : 支付宝app
     * records_id : 610
     */

    @SerializedName("type")
    public String type;
    @SerializedName("subject")
    public String subject;
    @SerializedName("newborn_num")
    public String newbornNum;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("pay_method")
    public String payMethod;
    /**
     * Unlike order_id, records_id is read as an int, so a non-numeric value makes Gson fail.
     */
    @SerializedName("records_id")
    public int recordsId;
    /**
     * The time key is not in the sample above; when it is absent the field stays null.
     */
    @SerializedName("time")
    public String time;


}
