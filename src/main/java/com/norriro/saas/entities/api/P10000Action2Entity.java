/*
 * Gson-mapped payload of an action code and an integer type.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action2Entity{
    @SerializedName("action")
    public int action;

    @SerializedName("type")
    public int type;

}
