/*
 * Holds a label parsed from JSON: id, color, name and an attached user.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;

public class Label{

    @SerializedName("_id")
    public String mId;

    @SerializedName("color")
    public String mColor;

    @SerializedName("name")
    public String mName;

    public User user;
}
