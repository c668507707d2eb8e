/*
 * Gson-mapped payload with an action code and a role_change list, the same shape as the action-10
 * payload.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.RoleChange;

import java.util.List;

public class P10000Action13Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("role_change")
    public List<RoleChange> roleChange;

}
