/*
 * Gson model of a response whose "result" member is a single boolean, added to the fields
 * BasicEntity already maps.
 */
package com.norriro.saas.entities.api.thirdauth;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class CloseBindEntity extends BasicEntity{

    /**
     * result : true
     */

    @SerializedName("result")
    public boolean result;


}
