/*
 * Response whose boolean "result" is exposed as the field data.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class C10002Entity extends BasicEntity {
    @SerializedName(value = "result")
    public boolean data;
}
