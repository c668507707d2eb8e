/*
 * Response wrapper whose result field holds a full user record.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.User;

/**
 * 绑定手机号和邮箱返回的结果
 */
public class PhoneAndEmailBindEntity extends BasicEntity {

    @SerializedName("result")
    public User result;
}
