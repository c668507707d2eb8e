/*
 * Extends ApiResult rather than BasicEntity, and reads "result" as an int instead of a boolean.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

public class BooleanResultEntity extends ApiResult {
    @SerializedName(value = "result")
    public int result;
}
