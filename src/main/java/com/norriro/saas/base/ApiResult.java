/*
 * Gson-mapped result holding a numeric code, a message and an id string.
 */
package com.norriro.saas.base;

import com.google.gson.annotations.SerializedName;

public class ApiResult {

    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "message")
    public String message;

    @SerializedName(value = "id")
    public String id;

}
