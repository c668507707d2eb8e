/*
 * Gson reply model for pay. Its result is read as a boolean and stays false when the reply leaves
 * it out.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class WalletPayEntity extends BasicEntity {

    @SerializedName(value = "result")
    public boolean result;

}
