/*
 * Gson model whose top-level "result" key holds a single integer status value.
 */
package com.norriro.saas.entities.api.bbs;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class PostStatusEntity extends BasicEntity {
    @SerializedName("result")
    public int result;
}
