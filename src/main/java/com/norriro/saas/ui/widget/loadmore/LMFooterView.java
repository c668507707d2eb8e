/*
 * A ViewAnimator footer whose four children sit at fixed indexes: 0 no-more text, 1 loading view,
 * 2 tappable load-more text, 3 tappable retry text. updateState picks the child from the
 * LoadMoreInterface. It hides the footer when disabled, shows 1 while loading, 2 when more pages
 * exist, and 0 otherwise. Tapping load-more or retry calls triggerLoadMore and switches to loading
 * at once. setLoadMoreInterface must run before refresh or any tap, because both use the
 * interface.
 */
package com.norriro.saas.ui.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.LoadingView;

public class LMFooterView extends ViewAnimator {
    
    /**
     * Set by the owning list; updateState and the click handlers use it without a null check.
     */
    LoadMoreInterface loadMoreInterface;
    
    public LMFooterView(Context paramContext) {
        super(paramContext);
        initChildViews();
    }
    
    public LMFooterView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initChildViews();
    }
    
    /**
     * Loading is checked before hasMore, so a request in flight always shows the spinner, even
     * when no pages remain.
     */
    private void updateState() {
        if (!isFooterEnabled(loadMoreInterface)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (loadMoreInterface.isLoading()) {
                setDisplayedChild(1);
            } else if (loadMoreInterface.hasMore()) {
                setDisplayedChild(2);
            } else {
                setDisplayedChild(0);
            }
        }
    }
    
    public void refresh() {
        updateState();
    }

    /**
     * Shows the footer directly, without checking isShowFooterView.
     */
    public void showRetry() {
        setVisibility(View.VISIBLE);
        setDisplayedChild(3);
    }
    
    private View createNoMoreView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(
                R.string.load_more_no_more_items));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        return loadMoreTextView;
    }

    private View createLoadMoreView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(
                R.string.load_more));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        
        loadMoreTextView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadMoreInterface.triggerLoadMore();
                // Shows the spinner at once, without waiting for the list to call refresh.
                setDisplayedChild(1);
            }
        });
        return loadMoreTextView;
    }
    
    private View createLoadingView() {
        return new LoadingView(getContext());
    }
    private View createRetryView() {
        TextView loadMoreTextView = new TextView(getContext());
        loadMoreTextView.setText(getResources().getString(
                R.string.load_more_retry));
        loadMoreTextView.setTextSize(14);
        loadMoreTextView.setTextColor(getResources().getColor(R.color.theme_t8_font_2));
        loadMoreTextView.setGravity(Gravity.CENTER);
        
        loadMoreTextView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadMoreInterface.triggerLoadMore();
                setDisplayedChild(1);
            }
        });
        return loadMoreTextView;
    }
    
    /**
     * The order of these calls fixes the child indexes that updateState and showRetry rely on.
     */
    private void initChildViews() {
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(createNoMoreView(), 0, localLayoutParams);
        addView(createLoadingView(), 1, localLayoutParams);
        addView(createLoadMoreView(), 2, localLayoutParams);
        addView(createRetryView(), 3, localLayoutParams);
    }

    private static boolean isFooterEnabled(LoadMoreInterface paramLoadMoreInterface) {
        return paramLoadMoreInterface.isShowFooterView();
    }
    
    public void setLoadMoreInterface(LoadMoreInterface paramLoadMoreInterface) {
        loadMoreInterface = paramLoadMoreInterface;
        updateState();
    }
    
}
