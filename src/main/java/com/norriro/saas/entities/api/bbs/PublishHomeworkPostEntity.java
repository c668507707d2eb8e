/*
 * Gson model that leaves "result" untyped as a JsonObject, so callers pull out the keys they need
 * by hand.
 */
package com.norriro.saas.entities.api.bbs;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class PublishHomeworkPostEntity extends BasicEntity {
    @SerializedName(value = "result")
    public JsonObject result;
}
