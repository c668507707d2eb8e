/*
 * Gson model whose "result" key is a bare boolean rather than an object, and it reads false when
 * absent.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 * 接受或拒绝好友添加请求
 */
public class AddAcceptEntity extends BasicEntity {

    @SerializedName(value = "result")
    public boolean result;
}
