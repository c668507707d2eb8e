/*
 * Gson model that reads an integer code from the top-level "result" key.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class AddToAttentionEntity extends BasicEntity {

    @SerializedName(value = "result")
    public int result;
}
