/*
 * Binds a search results page whose rows are sections, one for authors and one for posts, each
 * hosting a nested RecyclerView. A single SearchAuthorAdapter and a single SearchPostAdapter are
 * created up front and reused on every bind. Each section hands its hits to them through
 * setNewData, and post hits are first wrapped as PostItems that pick the article or post layout.
 */
package com.norriro.saas.moments.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.SearchPage;
import com.norriro.saas.moments.entity.UserSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter {
    private Activity activity;
    private SearchAuthorAdapter authorAdapter;
    private SearchPostAdapter postAdapter;

    /**
     * Starts with no data; rows are supplied later through the base adapter.
     */
    protected SearchResultAdapter() {
        super(null);
        authorAdapter = new SearchAuthorAdapter();
        postAdapter = new SearchPostAdapter(null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convertItem(baseViewHolder, (ResultItem) o);
    }

    protected void convertItem(BaseViewHolder helper, ResultItem item) {
        if (item != null) {
            // Both "more" links get click listeners on every row, whatever its section.
            helper.addOnClickListener(R.id.text_author_more);
            helper.addOnClickListener(R.id.text_post_more);
            // Dispatch uses the holder's view type; any other type binds nothing.
            switch (helper.getItemViewType()) {
                case ResultItem.TYPE_AUTHOR:
                    RecyclerView authorRecycler = helper.getView(R.id.recycle_item);
                    // The layout manager and the shared adapter are attached again on each bind.
                    authorRecycler.setLayoutManager(new LinearLayoutManager(activity));
                    authorRecycler.setAdapter(authorAdapter);
                    // The link shows only when the total exceeds 3: a total of 4 shows it, 3 hides
                    // it.
                    if (item.authorData != null && item.authorData.total > 3) {
                        helper.setVisible(R.id.text_author_more, true);
                    } else {
                        helper.setVisible(R.id.text_author_more, false);
                    }

                    authorAdapter.setNewData(item.authorData.hits);
                    break;
                case ResultItem.TYPE_POST:
                    RecyclerView postRecycler = helper.getView(R.id.recycle_item);
                    postRecycler.setLayoutManager(new LinearLayoutManager(activity));
                    postRecycler.setAdapter(postAdapter);
                    // Same rule as the author section: the link shows only when more than 3 posts
                    // match.
                    if (item.postData != null && item.postData.total > 3) {
                        helper.setVisible(R.id.text_post_more, true);
                    } else {
                        helper.setVisible(R.id.text_post_more, false);
                    }

                    postAdapter.setNewData(buildPostItems(item.postData.hits));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps each hit as a PostItem, so [5, 1] source types give [TYPE_ARTICLE, TYPE_POST]; null or
     * empty input gives an empty list.
     */
    private List<SearchPostAdapter.PostItem> buildPostItems(List<SearchPage.ArticleHit> posts) {
        List<SearchPostAdapter.PostItem> items = new ArrayList<>();
        if (posts != null && posts.size() > 0) {
            for (SearchPage.ArticleHit post : posts) {
                // Source type 5 is shown with the article layout
                if (post.source.type == 5) {
                    items.add(new SearchPostAdapter.PostItem(SearchPostAdapter.PostItem.TYPE_ARTICLE, post));
                } else {
                    items.add(new SearchPostAdapter.PostItem(SearchPostAdapter.PostItem.TYPE_POST, post));
                }
            }
        }
        return items;
    }

    /**
     * One section row; setItemType must be called with TYPE_AUTHOR or TYPE_POST, because the type
     * starts at 0, which matches neither case.
     */
    public static class ResultItem implements MultiItemEntity {
        public static final int TYPE_AUTHOR = 1;
        public static final int TYPE_POST = 2;
        private int itemType;
        public SearchPage postData;
        public UserSearchResponse authorData;


        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
