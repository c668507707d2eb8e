/*
 * Gson wrapper that reads the "result" array into a list of LinkItem entries.
 */
package com.norriro.saas.me.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse {
    @SerializedName("result")
    public List<LinkItem> results;
}
