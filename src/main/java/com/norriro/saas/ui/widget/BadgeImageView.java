package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BadgeImageView extends ImageView {
    private float badgeRadius = 10F;
    private Paint paint;
    private boolean showBadge = false;

    public BadgeImageView(Context context) {
        super(context);
        initPaint();
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        // 笔的宽度
        paint.setStrokeWidth(1);

        int bg = Color.parseColor("#FF5959");
        paint.setColor(bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBadge) {
            //画背景
            float cx = getWidth() - badgeRadius - getPaddingRight();
            float cy = badgeRadius + getPaddingTop();
            //@param  cx, cy the center of the circle to be drawn
            //@param radius the radius of the circle to be drawn
            //@param   paint the paint used to draw the circle
            canvas.drawCircle(cx, cy, badgeRadius, paint);
        }
    }

    public void setVisible(boolean visible) {
        this.showBadge = visible;
        // Redraws at once so a change in the badge shows immediately.
        invalidate();
    }
}
