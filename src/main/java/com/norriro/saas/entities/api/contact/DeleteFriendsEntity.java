/*
 * Gson model holding a boolean "result" flag, which stays false when the key is missing from the
 * JSON.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class DeleteFriendsEntity extends BasicEntity {

    @SerializedName(value = "result")
    public boolean result;
}
