/*
 * Draws a faint filled circle at the view's centre whose radius swings between 60 dp and 78 dp,
 * one pixel per frame. While animating, each onDraw waits 30 ms and then invalidates, which
 * schedules the next frame. startAnimation resets to the smallest radius, growing outward.
 * stopAnimation clears the flag, so the next draw paints nothing and ends the cycle.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norriro.saas.utils.CommonUtils;

public class RecealCircleView extends View {
    /**
     * Converted once, when the class is first loaded.
     */
    private static final int maxRadius = CommonUtils.dpToPx(78);
    private static final int minRadius = CommonUtils.dpToPx(60);
    private Paint paint;
    private boolean animating = false;
    private int radius;
    private boolean growing = true;

    public RecealCircleView(Context context) {
        super(context);
        init();
    }

    public RecealCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecealCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        radius = minRadius;
        paint.setColor(Color.parseColor("#04c9bf"));
        // Set after setColor, because setColor also replaces the alpha; 25 out of 255 gives a
        // faint fill.
        paint.setAlpha(25);
        growing = true;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animating) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            if (growing) {
                radius++;
            } else
                radius--;

            // Clamps and reverses at each limit, so the radius bounces back and forth between the
            // two bounds.
            if (radius >= maxRadius) {
                growing = false;
                radius = maxRadius;
            }

            if (radius <= minRadius) {
                growing = true;
                radius = minRadius;
            }
            try {
                // This pause sets the pace, about one pixel per 30 ms plus the time to draw.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            invalidate();
        }

    }

    public void startAnimation() {
        init();
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        // No invalidate is needed here: the frame already queued runs onDraw with the flag off and
        // stops the cycle.
        animating = false;
    }

}
