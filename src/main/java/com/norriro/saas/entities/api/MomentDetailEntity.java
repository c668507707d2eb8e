/*
 * Response whose result is one Moment, null when "result" is missing.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Moment;

public class MomentDetailEntity extends BasicEntity {

    @SerializedName("result")
    public Moment result;


}
