/*
 * Response wrapper whose result is a single boolean flag.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * 获取权限返回类
 *
 */
public class PrivilegeEntity extends BasicEntity {

    @SerializedName("result")
    public boolean result;
}
