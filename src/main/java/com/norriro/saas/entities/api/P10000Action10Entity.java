/*
 * Gson-mapped payload pairing an integer action code with the list of role changes it carries.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.RoleChange;

import java.util.List;

public class P10000Action10Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("role_change")
    public List<RoleChange> roleChange;

}
