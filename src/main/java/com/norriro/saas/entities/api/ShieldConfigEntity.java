/*
 * Parses a response whose "result" is a single int, 0 when absent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * 获取屏蔽配置信息实体
 */
public class ShieldConfigEntity extends BasicEntity {

    @SerializedName("result")
    public int result;
}
