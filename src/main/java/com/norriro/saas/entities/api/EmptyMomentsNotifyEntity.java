package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to deleting or clearing moment notifications; "result" is true when they were removed.
 */
public class EmptyMomentsNotifyEntity extends BasicEntity {
    @SerializedName("result")
    public boolean result;
}
