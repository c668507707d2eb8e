/*
 * Gson model where "result" is a boolean flag for the send request, and a missing key reads as
 * false.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 * 添加好友请求发送
 */
public class AddReplyEntity extends BasicEntity {

    @SerializedName(value = "result")
    public boolean result;
}
