/*
 * Response whose result is parsed into one Moment, null when missing.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Moment;

public class MomentPostEntity extends BasicEntity {

    @SerializedName("result")
    public Moment result;

}
