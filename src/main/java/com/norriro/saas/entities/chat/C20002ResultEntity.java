/*
 * Gson model of a response whose "result" member is an array of entries, each holding a user id
 * and a message.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

import java.util.List;

public class C20002ResultEntity extends BasicEntity {


    /**
     * result : [{"user_id":"xxx","message":"","tseq":"xxx"},{"user_id":"xxx","message":"","tseq":"xxx"}]
     */

    @SerializedName("result")
    public List<ResultEntity> result;


    /**
     * The sample's tseq key has no field here, so Gson skips it when parsing.
     */
    public static class ResultEntity {
        /**
         * user_id : xxx
         * message :
         * tseq : xxx
         */

        @SerializedName("user_id")
        public String userid;
        @SerializedName("message")
        public String message;

    }


}
