/*
 * Response whose result pairs a count with a MomentUserExtra record read from the "user" key.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.MomentUserExtra;

public class MomentNotifyCountEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        /**
         * A primitive, so an absent count reads as 0.
         */
        @SerializedName("count")
        public int count;
        @SerializedName("user")
        public MomentUserExtra userExtra;
    }
}
