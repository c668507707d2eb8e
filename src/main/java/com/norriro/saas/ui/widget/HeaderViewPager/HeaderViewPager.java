package com.norriro.saas.ui.widget.HeaderViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header and whose other children (a ViewPager) fill the
 * height below the top offset. A vertical drag first scrolls the header away; once it is gone, or
 * while the current page's list is not at its top, the drag goes to the page.
 */
public class HeaderViewPager extends LinearLayout {

    public interface ScrollCallbacks {
        void onScroll(int currentY, int maxY);

        /**
         * A page of the pager: the view whose own scroll position decides when the header comes
         * back.
         */
        interface ScrollCallback {
            View getScrollableView();
        }
    }

    private int topOffset;
    private int maxY;
    private int currentY;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean headerScrolling;
    private ScrollCallbacks onScrollListener;
    private ScrollCallbacks.ScrollCallback container;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setOnScrollListener(ScrollCallbacks listener) {
        this.onScrollListener = listener;
    }

    public void setCurrentScrollableContainer(ScrollCallbacks.ScrollCallback container) {
        this.container = container;
    }

    /**
     * True while the header is fully shown.
     */
    public boolean isHeadTop() {
        return currentY == 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - topOffset), MeasureSpec.EXACTLY));
        }
        if (currentY > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
        currentY = target;
        if (onScrollListener != null) {
            onScrollListener.onScroll(currentY, maxY);
        }
    }

    private boolean isContainerTop() {
        View scrollable = container != null ? container.getScrollableView() : null;
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                dragging = false;
                headerScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - y;
                lastY = y;
                if (!dragging && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    dragging = true;
                }
                // Finger up scrolls the header away until it is gone; finger down brings it back
                // once the page's list has reached its own top.
                boolean moveHeader = dragging
                        && ((dy > 0 && currentY < maxY) || (dy < 0 && currentY > 0 && isContainerTop()));
                if (moveHeader) {
                    if (!headerScrolling) {
                        headerScrolling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    scrollTo(0, currentY + Math.round(dy));
                    return true;
                } else if (headerScrolling) {
                    // The page lost the gesture to the header; a new down lets it take over again.
                    headerScrolling = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerScrolling) {
                    headerScrolling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
