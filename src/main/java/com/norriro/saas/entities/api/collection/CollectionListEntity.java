/*
 * Gson model for a paged list: result.pagination carries the paging state used by the load-more
 * widget, and result.data holds the CollectWrapper items of that page.
 */
package com.norriro.saas.entities.api.collection;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import java.util.List;

/**
 * 收藏列表
 */
public class CollectionListEntity extends BasicEntity{
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("pagination")
        public Pagination pagination;
        @SerializedName("data")
        public List<CollectWrapper> data;
    }
}
