/*
 * Response carrying a single boolean result, false when absent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class MomentDeleteEntity extends BasicEntity {

    @SerializedName("result")
    public boolean result;

}
