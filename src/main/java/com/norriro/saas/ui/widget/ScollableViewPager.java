/*
 * A ViewPager whose swiping can be turned off with setScanScroll.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScollableViewPager extends ViewPager {

    private boolean canScroll = true;

    public ScollableViewPager(Context context) {
        this(context, null);
    }

    public ScollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, it never intercepts, so child views get every touch.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, it returns true without paging, so touches are consumed and
        // nothing moves.
        return !canScroll || super.onTouchEvent(ev);
    }
}
