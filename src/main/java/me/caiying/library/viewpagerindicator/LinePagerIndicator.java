package me.caiying.library.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A strip split into one segment per page of a ViewPager; the current page's segment is drawn
 * darker and follows the pager as it scrolls.
 */
public class LinePagerIndicator extends View {

    private final Paint paint = new Paint();
    private final float lineHeight;
    private ViewPager viewPager;
    private float position;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                position = page + positionOffset;
                invalidate();
            }
        });
        position = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float segment = (float) getWidth() / count;
        float bottom = getHeight() - getPaddingBottom();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, bottom - lineHeight, getWidth(), bottom, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(position * segment, bottom - lineHeight, (position + 1) * segment, bottom, paint);
    }
}
