/*
 * Gson reply model for deleteRecords; its primitive result is false when the reply leaves it out.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class DeleteRecordsEntity extends BasicEntity {

    @SerializedName(value = "result")
    public boolean result;

}
