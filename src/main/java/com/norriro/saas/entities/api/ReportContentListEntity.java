/*
 * Parses a "result" array of text items that sort by descending order value.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportContentListEntity extends BasicEntity {

    @SerializedName("result")
    public List<ContentEntity> contentEntities;

    public class ContentEntity implements Comparable<ContentEntity>{
        @SerializedName("order")
        public int order;
        @SerializedName("item")
        public String item;

        @Override
        public int compareTo(ContentEntity another) {
            // Descending: with orders 1 and 3, the 1-item gets 3-1=2, a positive result, so it
            // sorts after the 3-item.
            return another.order-order;
        }
    }

}
