/*
 * Response whose boolean result is stored in a field named data.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class NameCardCreateEntity extends BasicEntity {

    @SerializedName("result")
    public boolean data;
}
