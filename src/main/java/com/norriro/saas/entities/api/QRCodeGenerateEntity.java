/*
 * Holds a parsed QR code response: the code string plus its expiry given in two forms.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * 生成二维码实体
 */
public class QRCodeGenerateEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("qr")
        public String qr;
        @SerializedName("expire")
        public String expire;
        /**
         * Stays 0 when "expire_ts" is missing.
         */
        @SerializedName("expire_ts")
        public long expireTs;
    }
}
