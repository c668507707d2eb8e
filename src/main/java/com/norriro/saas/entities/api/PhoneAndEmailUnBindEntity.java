/*
 * Response wrapper holding a user record as result, the same shape as the bind response.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.User;

/**
 * 解绑手机号和邮箱返回的结果
 */
public class PhoneAndEmailUnBindEntity extends BasicEntity {

    @SerializedName("result")
    public User result;
}
