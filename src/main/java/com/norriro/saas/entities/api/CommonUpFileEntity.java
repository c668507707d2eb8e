package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a file upload; result holds the stored URL under the key of the upload kind.
 */
public class CommonUpFileEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("message")
        public String message;
        @SerializedName("codec_voice")
        public String codecVoice;
        @SerializedName("moment")
        public String moment;
    }
}
