package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 *  "result": {
 * "status": 1
 * }
 * }
 * status = 0 = 端离线； status = 1 = 端在线；
 */
public class C50003ResultEntity extends BasicEntity {


    /**
     * result : {"status":""}
     */

    @SerializedName("result")
    public Object result;

}
