/*
 * Response wrapper whose result nests one page of posts together with the pagination data type
 * from the load-more widget package.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import java.util.List;

/**
 * 文章组合返回类
 *
 */
public class PostListEntity extends BasicEntity {
    public static class ResultEntity {
        @SerializedName("data")
        public List<Post> data;

        @SerializedName("pagination")
        public Pagination pagination;
    }

    @SerializedName("result")
    public ResultEntity result;
}
