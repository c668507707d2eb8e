/*
 * Gson fills its single title field from the JSON key title.
 */
package com.norriro.saas.entities.event;

import com.google.gson.annotations.SerializedName;

public class X5UpdateTitleEvent {

    @SerializedName(value = "title")
    public String title;

}
