/*
 * Gson model that keeps the "result" value as a raw JsonObject, so callers read its keys
 * themselves.
 */
package com.norriro.saas.entities.api.bbs;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class PublishActivityPostEntity extends BasicEntity {
    @SerializedName(value = "result")
    public JsonObject result;
}
