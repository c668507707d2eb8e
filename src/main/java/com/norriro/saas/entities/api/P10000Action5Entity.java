/*
 * Gson-mapped payload of an action code and a cid string, shaped like action 4.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action5Entity {

    @SerializedName("action")
    public int action;

    @SerializedName("cid")
    public String cid;

}
