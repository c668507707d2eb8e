/*
 * Measures a ListView to the total height of its rows and watches each touch gesture to tell the
 * first horizontal drag from a vertical one. onTouchEvent records the start point on ACTION_DOWN.
 * On ACTION_MOVE it locks a direction once movement passes the system touch slop, and calls the
 * horizontal listener at most once per gesture before handing the event to ListView's own
 * handling. The lock and drag flags carry state from one event to the next and are reset on DOWN,
 * UP and CANCEL.
 */
package com.norriro.saas.ui.widget.moment;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list view that always measures to the full height of its items, so it can sit inside a
 * scrolling parent, and reports the first horizontal drag of each gesture to a listener.
 */
public class AppNoScrollerListView extends ListView {
    /**
     * The other constructors chain here, so touchSlop is set however the view is created.
     * touchSlop is the distance in pixels a pointer must move before it counts as a drag.
     */
    public AppNoScrollerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AppNoScrollerListView(Context context) {
        this(context, null);
    }

    public AppNoScrollerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final int VERTICAL_DIRECTION = 0;
    private static final int HORIZONTAL_DIRECTION = 1;

    private int touchSlop;

    /**
     * -1 means no direction has been chosen yet. The first direction to pass the slop wins and
     * stays until the next DOWN, UP or CANCEL.
     */
    private int lockedDirection = -1;
    private float initialX;
    private float initialY;
    private int activePointerId;
    private boolean isHorizontalDragging;
    private boolean isVerticalDragging;
    /**
     * Reset only on ACTION_DOWN, so UP or CANCEL does not allow a second notification before a new
     * gesture starts.
     */
    private boolean horizontalSwipeNotified = false;

    public OnHorizonalTouchEventListener horizonalTouchListener;

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. AT_MOST with this huge bound lets ListView measure every row, so the view takes
        // its full content height and leaves scrolling to its parent.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        boolean res = false;
        // When the view is disabled, none of this runs and false is returned, so the event is not
        // consumed.
        if (isEnabled()) {
            int action = MotionEventCompat.getActionMasked(ev);
            float x;
            float y;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    horizontalSwipeNotified = false;
                    isVerticalDragging = false;
                    isHorizontalDragging = false;
                    lockedDirection = -1;
                    x = getPointerX(ev, activePointerId);
                    y = getPointerY(ev, activePointerId);
                    if (y == -1) {
                        return false;
                    }
                    initialX = x;
                    initialY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lockedDirection = -1;
                    isHorizontalDragging = false;
                    isVerticalDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        return false;
                    }

                    x = getPointerX(ev, activePointerId);
                    float xDiff = x - initialX;
                    // Horizontal is tested before vertical, so if one MOVE passes the slop on both
                    // axes, the horizontal lock wins. Example: with touchSlop 8, initialX 100 and
                    // x 110, xDiff is 10 and the lock becomes HORIZONTAL_DIRECTION.
                    if (Math.abs(xDiff) > touchSlop && !isHorizontalDragging && lockedDirection == -1) {
                        lockedDirection = HORIZONTAL_DIRECTION;
                        isHorizontalDragging = true;
                    }

                    y = getPointerY(ev, activePointerId);
                    if (y == -1) {
                        return false;
                    }
                    float yDiff = y - initialY;
                    // yDiff is not made absolute, so only a downward drag past the slop locks the
                    // vertical direction. An upward drag leaves the lock free for a later
                    // horizontal move.
                    if (yDiff > touchSlop && !isVerticalDragging && lockedDirection == -1) {
                        lockedDirection = VERTICAL_DIRECTION;
                        isVerticalDragging = true;
                    }
                    break;
            }

            if (action == MotionEvent.ACTION_MOVE) {
                // The listener runs before super.onTouchEvent, and the event still reaches the
                // list afterwards, so the listener cannot stop the list from handling the drag.
                if (!isVerticalDragging && isHorizontalDragging && !horizontalSwipeNotified && horizonalTouchListener != null) {
                    horizonalTouchListener.onHorizonalSwipe();
                    horizontalSwipeNotified = true;
                }
            }
            res = super.onTouchEvent(ev);
        }
        return res;
    }

    /**
     * Returns -1 when the pointer id is not in this event, which findPointerIndex signals with a
     * negative index.
     */
    private float getPointerX(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        float x = MotionEventCompat.getX(ev, pointerIndex);
        return x;
    }

    private float getPointerY(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        return y;
    }

    public void setOnHorizonalTouchEventListener(OnHorizonalTouchEventListener onHorizonalTouchEventListener) {
        this.horizonalTouchListener = onHorizonalTouchEventListener;
    }

    public interface OnHorizonalTouchEventListener {
        public void onHorizonalSwipe();
    }
}
