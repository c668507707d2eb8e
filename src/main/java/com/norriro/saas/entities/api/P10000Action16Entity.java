/*
 * Gson-mapped payload with an action code and an integer resultType read from a camel-case key.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action16Entity {
    @SerializedName("action")
    public int action;

    @SerializedName("resultType")
    public int resultType;

}
