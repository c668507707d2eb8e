package com.norriro.saas.ui.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that pages like a ViewPager: a fling or drag settles on one whole item. While a
 * child handles the touch itself (setChildIsTouch, e.g. a zoomed photo being panned) the pager does
 * not take swipes from it.
 */
public class RecyclerViewPager extends RecyclerView {

    private boolean childIsTouch;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setChildIsTouch(boolean childIsTouch) {
        this.childIsTouch = childIsTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !childIsTouch && super.onInterceptTouchEvent(e);
    }
}
