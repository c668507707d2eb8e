/*
 * Gson model of a response whose "result" member is one boolean.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class C20007ResultEntity extends BasicEntity {


    @SerializedName("result")
    public boolean result;

}
