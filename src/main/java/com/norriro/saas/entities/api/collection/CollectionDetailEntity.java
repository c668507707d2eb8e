/*
 * Gson model that unwraps a single CollectionDetail record from the nested result.data path of a
 * response.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.collect.CollectionDetail;

public class CollectionDetailEntity extends BasicEntity{
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity{
        @SerializedName("data")
        public CollectionDetail data;
    }
}
