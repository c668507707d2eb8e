/*
 * Gson model for a message that carries an action code, an order id, a user id, a post id and a
 * pay status.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action22Entity {
    @SerializedName(value = "action")
    public int action;
    @SerializedName(value = "order_id")
    public String order_id;

    @SerializedName(value = "user_id")
    public String user_id;

    @SerializedName(value = "postId")
    public int postId;
    @SerializedName(value = "pay_status")
    public int pay_status;

}
