/*
 * Gson model of a response whose "result" member is one integer.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class C30003Entity extends BasicEntity {

    @SerializedName("result")
    public int result;

}
