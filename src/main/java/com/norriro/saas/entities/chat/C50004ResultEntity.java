package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class C50004ResultEntity extends BasicEntity {


    @SerializedName(a = "result")
    public ResultEntity result;


    /**
     * A missing "action" or "type" reads as 0, which cannot be told apart from a sent 0.
     */
    public class ResultEntity {
        @SerializedName(a = "action")
        public int action;
        @SerializedName(a = "type")
        public int type;
        @SerializedName(a = "channel_id")
        public String channelId;


    }
}
