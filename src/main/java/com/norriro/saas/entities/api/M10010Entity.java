/*
 * Response whose result is one boolean; a missing key reads as false.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class M10010Entity extends BasicEntity {
    @SerializedName("result")
    public boolean result;
}
