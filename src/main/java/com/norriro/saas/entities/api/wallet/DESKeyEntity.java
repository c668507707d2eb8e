/*
 * Gson reply model for desKey that holds two key strings under result. ResultEntity is a
 * non-static inner class, so each instance belongs to an outer DESKeyEntity.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class DESKeyEntity extends BasicEntity {

    @SerializedName(value = "result")
    public ResultEntity result;

    public class ResultEntity {

        @SerializedName(value = "key1")
        public String key1;
        @SerializedName(value = "key2")
        public String key2;
    }

}
