package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a profile update; "result" is true when the change was saved.
 */
public class UserUpdateEntity extends BasicEntity {
    @SerializedName("result")
    public boolean result;
}
