/*
 * Gson model for the public board message home page, reading three integer counts from the
 * "result" object.
 */
package com.norriro.saas.entities.api.bbs;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 * 公众圈-消息首页
 */
public class PublicBBSHomeEntity extends BasicEntity{
    @SerializedName("result")
    public ResultEntity result;

    public class ResultEntity{
        @SerializedName("likeNum")
        public int likeNum;
        /**
         * The JSON key replyNum fills repyaNum, and atNum below fills atSomeOneNum, so the field
         * names do not match the keys.
         */
        @SerializedName("replyNum")
        public int repyaNum;
        @SerializedName("atNum")
        public int atSomeOneNum;
    }
}
