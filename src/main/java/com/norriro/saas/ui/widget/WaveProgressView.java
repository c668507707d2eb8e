/*
 * A view that plays a pulsing count badge, then settles on a static one. setNewCount stores the
 * text, resets progress to 0 and starts a background thread that calls postInvalidate every 100 ms
 * while running is true. Each onDraw renders a fresh bitmap in createFrame. That frame grows a
 * translucent ring by one step, and each time the ring passes waveLimit, progress goes up by 1. At
 * progress 5 the final badge is drawn and running is cleared, which ends the thread.
 * finishProgress, or any progress above 5, shows the scaled icon instead.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

/**
 * 带波纹动画的数量提示控件
 */
public class WaveProgressView extends View {
    private int maxTextSize = CommonUtils.dpToPx(13);//最大字体大小
    private int gapSize = CommonUtils.dpToPx(20);

    private int smallTextSize = CommonUtils.dpToPx(11);
    /**
     * The inner circle's size; the ring starts at half of it (its radius) and grows toward
     * waveLimit.
     */
    private int circleDiameter = CommonUtils.dpToPx(28);//圆的直径大小
    private int circleSize;
    private int waveRadius;//每次波动半径
    /**
     * 102 of 255, about 40% opacity, for the outer ring.
     */
    private int waveAlpha;
    private String countText;//显示的数量
    /**
     * Starts at 100, so the icon is what shows until setNewCount is called.
     */
    private int progress = 100;
    private int waveLimit;//波动的最大半径
    /**
     * The text size used while the count grows in; it rises each frame and is capped at
     * maxTextSize.
     */
    private int textOffset;//当前文字大小
    private Paint fillPaint;
    private Paint textPaint;
    private boolean running = false;
    private int viewWidth,viewHeight;
    private Bitmap iconBitmap;
    private int smallMargin = CommonUtils.dpToPx(7);
    private Thread refreshThread;


    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconBitmap = getBitmapFromDrawable();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#2ABA66"));

        waveRadius = circleDiameter/2;
        waveAlpha = 102;
    }

    /**
     * Counts above 99 show as "99+". Zero or a negative count ends the animation at once.
     */
    public void setNewCount(int count) {
        if (count > 0) {
            if (count > 99) {
                countText = "99+";
            } else {
                countText = String.valueOf(count);
            }
            progress = 0;
            postInvalidate();
            // A new thread is started only when none is active; the running thread clears
            // refreshThread as it exits.
            if (refreshThread == null) {
                refreshThread = new Thread(new RefreshTask());
                refreshThread.start();
            }
        } else {
            finishProgress();
        }
    }

    private class RefreshTask implements Runnable {
        /**
         * running is set when the task is built, so the loop condition already holds when run
         * starts.
         */
        public RefreshTask() {
            running = true;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postInvalidate();
            }
            refreshThread = null;
        }
    }

    /**
     * Setting progress to 100 sends createFrame to the icon branch, and clearing running stops the
     * refresh loop after its current sleep.
     */
    public void finishProgress() {
        progress = 100;
        running = false;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        circleSize = Math.min(viewWidth, viewHeight);
        // Example: if circleDiameter is 28 and the view is 58 square, waveLimit = 14 + (58 - 28)/3
        // = 24.
        waveLimit = waveRadius + (circleSize - circleDiameter)/3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs onSizeChanged to have run with a nonzero size first, because createBitmap rejects
        // zero dimensions.
        canvas.drawBitmap(createFrame(),0,0,null);
    }

    private Bitmap createFrame() {
        Bitmap finalBmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBmp);

        if (progress < 5) {
            fillPaint.setColor(Color.parseColor("#daf9e6"));
            fillPaint.setAlpha(255);
            canvas.drawCircle(viewWidth/2,viewHeight/2, circleDiameter/2, fillPaint);
            fillPaint.setAlpha(waveAlpha);
            canvas.drawCircle(viewWidth/2,viewHeight/2, waveRadius, fillPaint);

            // During the first three pulses (progress 0 to 2), the count grows from size 0. From
            // the fourth pulse on, it is drawn at full size.
            if (progress < 3) {
                textPaint.setTextSize(textOffset);
            } else {
                textPaint.setTextSize(maxTextSize);
            }

            if (!TextUtils.isEmpty(countText)) {
                int width = measureTextWidth(countText, textPaint);
                int height = measureTextHeight(textPaint);
                // The baseline is placed at (viewHeight + textHeight/2)/2. Example: a 58 px view
                // and 16 px text give a y of 33.
                canvas.drawText(countText, (viewWidth - width)/2, (viewHeight + (height/2))/2, textPaint);
            }


            // Each frame the ring moves a seventh of its travel. With the 24 limit above, the step
            // is (24 - 14)/7 = 1, so the radius goes 14 to 25 in 11 frames, then resets and
            // progress rises by 1.
            int waveMoveDistance = (waveLimit - (circleDiameter)/2)/7;
            // The text grows by a seventh of its full size per frame and is reset at the end of
            // each pulse.
            textOffset += maxTextSize/7;
            waveRadius += waveMoveDistance;
            if (waveRadius > waveLimit) {
                waveRadius = circleDiameter/2;
                textOffset = 0;
                progress++;
            }

            if (textOffset > maxTextSize) {
                textOffset = maxTextSize;
            }
        } else {
            // The final frame uses the fill colour set in the earlier frames. It draws the ring
            // fixed at waveLimit, and clearing running lets the thread exit.
            if (progress == 5) {
                fillPaint.setAlpha(255);
                canvas.drawCircle(viewWidth/2,viewHeight/2, circleDiameter/2, fillPaint);
                fillPaint.setAlpha(102);
                canvas.drawCircle(viewWidth/2,viewHeight/2, (waveLimit), fillPaint);
                textPaint.setTextSize(maxTextSize);
                int width = measureTextWidth(countText, textPaint);
                int height = measureTextHeight(textPaint);
                canvas.drawText(countText, (viewWidth - width)/2, (viewHeight + (height/2))/2, textPaint);
                running = false;
            } else {
                Paint circlePaint = new Paint();
                circlePaint.setAntiAlias(true);
                // The icon is rescaled to a circleSize square on every such frame, and the result
                // replaces iconBitmap.
                iconBitmap = Bitmap.createScaledBitmap(iconBitmap,circleSize,circleSize,false);
                canvas.drawBitmap(iconBitmap,0,0,circlePaint);
            }
        }

        return finalBmp;
    }

    private int measureTextWidth(String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return (int) paint.measureText(text);
    }

    private int measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * A BitmapDrawable's own bitmap is reused. Any other drawable is drawn into a new bitmap at
     * its intrinsic size, and the method returns null if that allocation runs out of memory.
     */
    private Bitmap getBitmapFromDrawable() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.home_ic_circle);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
        }

        return bitmap;
    }
}
