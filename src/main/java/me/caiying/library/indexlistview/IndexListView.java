package me.caiying.library.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with an index bar (drawn and handled by an IndexListHelper) along its right edge.
 */
public class IndexListView extends ListView {

    private IndexListHelper indexHelper;

    public IndexListView(Context context) {
        super(context);
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndexHelper(IndexListHelper indexHelper) {
        this.indexHelper = indexHelper;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (indexHelper != null) {
            indexHelper.draw(this, canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (indexHelper != null && indexHelper.contains(this, ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (indexHelper != null && indexHelper.onTouchEvent(this, ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
