/*
 * Gson model whose "result" object supplies a tseq string and a channel_id string.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class M10008Entity extends BasicEntity{


    /**
     * The JSON key "result" fills the field named data.
     */
    @SerializedName(value = "result")
    public M10008ResultEntity data;

    public static class M10008ResultEntity {
        @SerializedName(value = "tseq")
        public String tseq;
        @SerializedName(value = "channel_id")
        public String channelId;
    }

}
