/*
 * Response carrying an entity's id, mapped from "id", alongside the common response fields.
 */
package com.norriro.saas.base.entitys.common;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

public class IdResponse extends BaseResponse
{
    @SerializedName(value = "id")
    public int entityId;
}
