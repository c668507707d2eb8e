/*
 * Response whose result is parsed into a Moment; a missing result leaves it null.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Moment;

public class MomentCommentCreateEntity extends BasicEntity {
    @SerializedName("result")
    public Moment result;

}
