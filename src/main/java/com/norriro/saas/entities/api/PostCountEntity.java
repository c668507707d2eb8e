/*
 * Response wrapper whose result is a bare integer count.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * 文章数量返回类
 *
 */
public class PostCountEntity extends BasicEntity {



    @SerializedName("result")
    public int postResultCount;
}
