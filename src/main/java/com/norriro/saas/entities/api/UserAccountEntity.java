package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.User;

/**
 * Reply to an account name change; "result" is the updated user.
 */
public class UserAccountEntity extends BasicEntity {
    @SerializedName("result")
    public User result;
}
