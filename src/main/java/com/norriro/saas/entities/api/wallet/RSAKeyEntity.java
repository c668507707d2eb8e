/*
 * Gson reply model for getKey. Its result carries the public key string read from the public_key
 * field.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class RSAKeyEntity extends BasicEntity {

    @SerializedName(value = "result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName(value = "public_key")
        public String publicKey;
    }

}
