/*
 * Gson reply model for createCharge that keeps the result as a raw JsonObject, so callers read its
 * keys themselves.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class CreateChargeEntity extends BasicEntity {

    @SerializedName(value = "result")
    public JsonObject result;
}
