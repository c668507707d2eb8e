/*
 * Response whose result is bound to a Moment object, null when "result" is absent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Moment;

public class MomentCommentDeleteEntity extends BasicEntity {
    @SerializedName("result")
    public Moment result;

}
