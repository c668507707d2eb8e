/*
 * Gson model of a response whose "result" member is a single boolean flag.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class C10003Entity extends BasicEntity {

    /**
     * result : true
     */

    @SerializedName("result")
    public boolean result;


}
