package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 *    "result": true
 */
public class C50000ResultEntity extends BasicEntity {


    /**
     * result : true
     */

    @SerializedName("result")
    public boolean result;


}
