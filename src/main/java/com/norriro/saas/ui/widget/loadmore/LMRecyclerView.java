package com.norriro.saas.ui.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView counterpart of LMListView: when scrolled to its last row it asks a LoadMoreAdapter
 * for the next page, if that adapter has more and is not loading already.
 */
public class LMRecyclerView extends RecyclerView {

    public LMRecyclerView(Context context) {
        super(context);
    }

    public LMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter adapter = getAdapter();
        if (dy > 0 && adapter instanceof LoadMoreAdapter && !canScrollVertically(1)) {
            LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
            if (loadMoreAdapter.hasMore() && !loadMoreAdapter.isShowFooterView()) {
                loadMoreAdapter.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Adapter side of the paging: the footer state of LoadMoreInterface plus the page request.
     */
    public interface LoadMoreAdapter extends LoadMoreInterface {
        void onLoadMore();
    }
}
