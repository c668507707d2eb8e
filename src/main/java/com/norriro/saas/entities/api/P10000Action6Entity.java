/*
 * Gson-mapped payload of an action code with cid and uid strings.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action6Entity{
    @SerializedName("action")
    public int action;

    @SerializedName("cid")
    public String cid;

    @SerializedName("uid")
    public String uid;

}
