package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.User;

/**
 * Reply to a user detail request; "result" is the user.
 */
public class UserDetailEntity extends BasicEntity {
    @SerializedName("result")
    public User result;
}
