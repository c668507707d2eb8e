/*
 * The boolean sits one level down, at result.data, and reads as false when it is absent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class NameCardDeleteEntity extends BasicEntity {

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {

        @SerializedName("data")
        public boolean data;

    }
}
