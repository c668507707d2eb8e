package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that leaves a touch to one inner multi-line field while that field can still scroll
 * its own text, so the field scrolls instead of the page.
 */
public class CustomScrollView extends ScrollView {

    private View scrollChild;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedScrillChild(View child) {
        this.scrollChild = child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollChild != null && (scrollChild.canScrollVertically(1) || scrollChild.canScrollVertically(-1))) {
            Rect bounds = new Rect();
            scrollChild.getGlobalVisibleRect(bounds);
            if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
