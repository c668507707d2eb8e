/*
 * Parses a response whose "result" object Gson maps straight onto the database User entity.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.User;

/**
 * <br>扫码登录实体
 */
public class SignInEntity extends BasicEntity {

    @SerializedName("result")
    public User result;
}
