/*
 * Response whose "result" key is read as a single boolean.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class AliCertEntity extends BasicEntity {
    @SerializedName(value = "result")
    public boolean result;
}
