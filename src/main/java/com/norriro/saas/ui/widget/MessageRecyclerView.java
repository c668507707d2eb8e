/*
 * RecyclerView that installs its own scroll listener to drive two features: loading more when
 * scrolling reaches the first item, and reporting scroll direction. A listener passed to
 * setOnScrollListener is stored and forwarded to, rather than replacing the internal one. An
 * adapter that implements LoadMoreListener is picked up automatically in setAdapter. The scroll
 * code assumes a LinearLayoutManager, and each layout pass can also be reported to a
 * LayoutCallBack.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MessageRecyclerView extends RecyclerView {


    /**
     * The caller's listener; the internal listener forwards every state change and scroll event to
     * it.
     */
    private RecyclerView.OnScrollListener userScrollListener;

    private ScrollDetectListener detectScrollListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Set when a load is triggered at the top, and cleared only once the first visible item is
     * past position 0. This allows one load per visit to the top.
     */
    private boolean loadingMore = false;
    private boolean autoLoadMore = true;
    /**
     * Last state seen by onScrollStateChanged; loads start only while this is not idle.
     */
    private int scrollState;

    private LayoutCallBack layoutCallBack;

    public MessageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public MessageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        // Calls super directly because the override below only stores the caller's listener.
        super.setOnScrollListener(new InternalScrollListener());
    }


    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        this.userScrollListener = l;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // An adapter that is also a LoadMoreListener replaces any listener set earlier. The
        // instanceof check already excludes null.
        if (adapter != null && adapter instanceof LoadMoreListener) {
            setOnLoadMoreListener((LoadMoreListener) adapter);
        }
    }

    public void setOnDetectScrollListener(ScrollDetectListener onDetectScrollListener) {
        this.detectScrollListener = onDetectScrollListener;
    }

    /**
     * 设置加载更多的监听器,可用于分页
     *
     * @param onLoadMoreListener 加载更多的监听器
     */
    public void setOnLoadMoreListener(LoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setAutoLoadMore(boolean isAutoLoadMore) {
        this.autoLoadMore = isAutoLoadMore;
    }

    /**
     * 执行一次加载更多操作，如果loadMoreListener不为空，则调用其的onLoadMore方法
     */
    public void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private class InternalScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Pixels the first child's top must move between two onScrolled calls before a direction
         * is reported.
         */
        private int threshold = 100;
        private int lastTop;
        private int lastFirstVisibleItem;


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            MessageRecyclerView.this.scrollState = newState;

            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(MessageRecyclerView.this, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (userScrollListener != null) {
                userScrollListener.onScrolled(MessageRecyclerView.this, dx, dy);
            }

            // The cast assumes a LinearLayoutManager. The result is -1 when nothing is visible,
            // which the <= 0 test below treats as being at the top.
            final int firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            if (autoLoadMore && loadMoreListener != null) {
                boolean atTop = firstVisibleItem <= 0;
                // Skipped while idle, e.g. the onScrolled fired after a layout pass. loadingMore
                // is set before the call so that later scroll events do not trigger again until
                // the list has moved away from the top.
                if (!loadingMore && atTop && scrollState != SCROLL_STATE_IDLE) {
                    loadingMore = true;
                    loadMore();
                } else if (!atTop) {
                    loadingMore = false;
                }
            }

            if (detectScrollListener != null) {
                checkScrollDirection(recyclerView, firstVisibleItem);
            }

        }


        /**
         * Compares the first child's top offset with the previous call. When the first item is the
         * same, a top moved down by more than threshold means up, and moved up by more than
         * threshold means down. When the first item changed, only the direction matching the index
         * change can fire. Example: same item, lastTop 20, top 150: 130 > 100, so onScrollUp.
         */
        private void checkScrollDirection(RecyclerView absListView, int firstVisibleItem) {
            View topChild = absListView.getChildAt(0);
            int top = topChild == null ? 0 : topChild.getTop();
            if (firstVisibleItem == lastFirstVisibleItem) {
                if (top - lastTop > threshold) {
                    detectScrollListener.onScrollUp();
                } else if (top + threshold < lastTop) {
                    detectScrollListener.onScrollDown();
                }
            } else {
                if (firstVisibleItem < lastFirstVisibleItem) {
                    if (top - lastTop > threshold) {
                        detectScrollListener.onScrollUp();
                    }
                } else {
                    if (top + threshold < lastTop) {
                        detectScrollListener.onScrollDown();
                    }
                }
            }
            // Stored on every call, so the threshold applies per event, not cumulatively. Scroll
            // events that move under 100 px report nothing. These values update only while a
            // detect listener is set.
            lastTop = top;
            lastFirstVisibleItem = firstVisibleItem;
        }


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The callback runs after the children are laid out, so the bounds passed in are final for
        // this pass.
        super.onLayout(changed, l, t, r, b);
        if (layoutCallBack != null) {
            layoutCallBack.onLayoutChanged(changed, l, t, r, b);
        }
    }

    /**
     * 滚动时监听向上还是向下滚动的接口
     */
    public interface ScrollDetectListener {
        void onScrollUp();

        void onScrollDown();
    }

    /**
     * 当滚动时，如果检测到需要加载更多，则此接口回调
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface LayoutCallBack {
        void onLayoutChanged(boolean changed, int l, int t, int r, int b);
    }


    public void setOnLayoutCallBack(LayoutCallBack onLayoutCallBack) {
        this.layoutCallBack = onLayoutCallBack;
    }

}
