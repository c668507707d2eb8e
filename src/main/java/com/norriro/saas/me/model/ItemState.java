/*
 * Gson response for one item's state: its id read as a string, a numeric type and a numeric
 * status, on top of BaseResponse's fields.
 */
package com.norriro.saas.me.model;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

public class ItemState extends BaseResponse{
    @SerializedName("item_id")
    public String itemId;

    @SerializedName("type")
    public int type;

    @SerializedName("status")
    public int status;
}
