/*
 * Shared Gson-mapped base for responses, holding a status code string, a message and a raw list of
 * errors.
 */
package com.norriro.saas.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class BaseResponse{

    @SerializedName(value = "code")
    public String code;

    @SerializedName(value = "message")
    public String message;

    @SerializedName(value = "errors")
    public List<Object> errors;

}
