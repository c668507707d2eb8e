/*
 * Response whose result is parsed as a Moment, left null if absent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Moment;

public class MomentLikeEntity extends BasicEntity {
    @SerializedName("result")
    public Moment result;

}
