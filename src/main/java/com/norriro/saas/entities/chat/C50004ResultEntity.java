/*
 * Gson model of a response whose "result" object holds an int action, an int type and a channel
 * id, read into the nested ResultEntity.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class C50004ResultEntity extends BasicEntity {


    @SerializedName("result")
    public ResultEntity result;


    public class ResultEntity {
        @SerializedName("action")
        public int action;
        @SerializedName("type")
        public int type;
        @SerializedName("channel_id")
        public String channelId;


    }
}
