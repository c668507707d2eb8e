/*
 * Gson model of a response whose "result" object gives an int action, an int status and a channel
 * id.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class C50001ResultEntity extends BasicEntity {


    /**
     * result : {"action":2,"status":1,"channel_id":"xxx"}
     */

    @SerializedName("result")
    public ResultEntity result;


    /**
     * Holds the three result values; action and status stay 0 when their keys are absent.
     */
    public class ResultEntity {
        /**
         * action : 2
         * status : 1
         * channel_id : xxx
         */

        @SerializedName("action")
        public int action;
        @SerializedName("status")
        public int status;
        @SerializedName("channel_id")
        public String channelId;

    }
}
