/*
 * Gson model for one list entry, mapping each JSON key one to one onto a public field;
 * userCanEnter is read as an int, not a boolean.
 */
package com.norriro.saas.moments.entity;

import com.google.gson.annotations.SerializedName;

public class BbsInfo {

    @SerializedName(value = "bbsId")
    public int bbsId;

    @SerializedName(value = "bbsName")
    public String bbsName;

    @SerializedName(value = "bbsAvatar")
    public String bbsAvatar;

    @SerializedName(value = "bbsDescription")
    public String bbsDescription;

    @SerializedName(value = "userCanEnter")
    public int userCanEnter;
}
