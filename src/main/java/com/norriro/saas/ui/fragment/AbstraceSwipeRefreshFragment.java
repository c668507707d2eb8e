/*
 * Base fragment that wires up an optional SwipeRefreshLayout with id swipe_refresh. After the view
 * is created, it colours the spinner, forwards each pull-to-refresh to onRefreshRequested, and
 * registers the fragment as the scroll-up callback when the layout is a MultiSwipeRefreshLayout.
 * Subclasses supply the refresh action and that callback, and may override
 * getProgressBarEndMargin.
 */
package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.MultiSwipeRefreshLayout;

/**
 * 带下拉刷新的 Fragment 基类
 */
public abstract class AbstraceSwipeRefreshFragment extends BasicFragment
        implements MultiSwipeRefreshLayout.CanChildScrollUpCallback {

    /**
     * Found in the view by id swipe_refresh; setup does nothing when the view has none.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean refreshEnabled = true;

    protected abstract void onRefreshRequested();

    private void setupSwipeRefreshLayout() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_t8_primary,
                    R.color.theme_t8_primary_1,
                    R.color.theme_t8_primary_2,
                    R.color.theme_t8_primary_3,
                    R.color.theme_t8_primary_4,
                    R.color.theme_t8_primary_5,
                    R.color.theme_t8_primary_6,
                    R.color.theme_t8_primary_7);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshRequested();
                }
            });

            if (swipeRefreshLayout instanceof MultiSwipeRefreshLayout) {
                MultiSwipeRefreshLayout mswrl = (MultiSwipeRefreshLayout) swipeRefreshLayout;
                // The fragment itself answers whether a child can still scroll up, which decides
                // when a pull starts a refresh.
                mswrl.setCanChildScrollUpCallback(this);
            }
            // With a start offset of -margin and an end offset of +margin, the spinner enters from
            // above the top edge and rests margin pixels below it; overriding
            // getProgressBarEndMargin moves both offsets.
            swipeRefreshLayout.setProgressViewOffset(false, -getProgressBarEndMargin(), getProgressBarEndMargin());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super and uses the created view; a layout without swipe_refresh leaves
        // the field null.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        setupSwipeRefreshLayout();
    }

    protected int getProgressBarEndMargin() {
        return (int) getResources().getDimension(R.dimen.swipe_refresh_progress_bar_end_margin);
    }
}
