/*
 * Gson-mapped payload of an action code and a cid string.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action4Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("cid")
    public String cid;

}
