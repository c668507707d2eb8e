/*
 * Footer that flips among five stacked children to show load-more states: no more items, loading,
 * tap to load, not authorized, and retry. The children are added in a fixed order, so index 0 is
 * no-more, 1 is loading, 2 is load more, 3 is no authorization and 4 is retry. The two tappable
 * children call the listener and then switch to index 1.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.norriro.saas.R;

public class LoadMoreButtonBak extends ViewAnimator{

    /**
     * Package-private and not assigned in this class. It must be non-null before the load-more or
     * retry child is tapped, since both call it directly.
     */
    LoadMoreListener loadMoreListener;


    public LoadMoreButtonBak(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private View createNoMoreItemsView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(R.string.load_more_no_more_items));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        return loadMoreTextView;
    }

    private View createLoadMoreView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(R.string.load_more));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        loadMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreListener.onLoadMore();
                // Index 1 is the LoadingView added second in initViews. Reordering the addView
                // calls changes what a tap shows.
                setDisplayedChild(1);
            }
        });
        return loadMoreTextView;
    }

    private View createLoadingView() {
        LoadingView loadingView = new LoadingView(getContext());
        return loadingView;
    }

    private View createNoAuthorizeView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(R.string.load_more_no_authorize));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        return loadMoreTextView;
    }

    private View createRetryView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(R.string.load_more_retry));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        loadMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreListener.onLoadMore();
                // Same flow as the load-more child: notify the listener, then show the spinner at
                // index 1.
                setDisplayedChild(1);
            }
        });
        return loadMoreTextView;
    }

    private void initViews() {
        // ViewAnimator is a FrameLayout, so FrameLayout params with center gravity keep each child
        // centered. The same params object is shared by all five children.
        LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The add order fixes the child indices that setDisplayedChild relies on. ViewAnimator
        // shows child 0, the no-more text, until something switches it.
        addView(createNoMoreItemsView(),localLayoutParams);
        addView(createLoadingView(),localLayoutParams);
        addView(createLoadMoreView(),localLayoutParams);
        addView(createNoAuthorizeView(),localLayoutParams);
        addView(createRetryView(),localLayoutParams);
    }

    /**
     *  上拉加载接口
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
