/*
 * Gson reply model for getImageCode that keeps the result as a single string.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class WalletImageCodeEntity extends BasicEntity {

    @SerializedName(value = "result")
    public String result;

}
