package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the verify material upload; "result" is true when the material was accepted.
 */
public class CompleteVerifyEntity extends BasicEntity {
    @SerializedName("result")
    public boolean result;
}
