/*
 * Draws a four-stop slider: four labels from R.array.txt_size in growing text sizes above a track
 * cut into three equal segments with tick marks, plus a bitmap thumb. Touches move thumbPosition,
 * an offset in pixels from the track's left end, and on release snapToIndex rounds it to the
 * nearest stop and reports the index 0 to 3 to the listener. setTextSize moves the thumb in code
 * without reporting to the listener. ThumbDrawable recomputes its hit rectangle on each draw, so
 * touch hit tests use wherever the thumb was last drawn.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norriro.saas.R;
import com.norriro.saas.utils.StyledTextBuilder;

public class RangeBar extends View {

    /**
     * Needs at least four entries, because onDraw reads indexes 0 to 3.
     */
    private String[] sizeLabels;
    /**
     * Based on the screen width less twice ui_40_dip, not on the view's own width; onDraw centres
     * the track inside the view.
     */
    private int trackWidth;
    private int thumbWidth;
    /**
     * A third of trackWidth, e.g. a trackWidth of 900 gives 300, with stops at 0, 300, 600 and
     * 900.
     */
    private float segmentWidth;
    private int labelOffset;
    private int smallTextSize;
    private int normalTextSize;
    private int largeTextSize;
    private int largestTextSize;
    private int lineHeight;

    private Paint paint;
    private int thumbHeight;
    /**
     * Kept within 0 to trackWidth by the clamp in onDraw.
     */
    private float thumbPosition;
    private ThumbDrawable thumb;
    private IndexChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * @param pos position
     */
    public void setTextSize(int pos) {
        // pos is a stop index 0 to 3, e.g. pos 2 with segmentWidth 300 puts the thumb at 600;
        // out-of-range values are clamped when drawn.
        thumbPosition = pos * segmentWidth;
        invalidate();
    }

    private void init() {
        sizeLabels = getResources().getStringArray(R.array.txt_size);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        trackWidth = screenWidth - getContext().getResources().getDimensionPixelSize(R.dimen.ui_40_dip) * 2;
        thumb = new ThumbDrawable(getContext(), R.mipmap.pop_circle_size);
        lineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.line_h);
        paint = new Paint();
        paint.setAntiAlias(true);
        thumbWidth = thumb.getIntrinsicWidth();
        thumbHeight = thumb.getIntrinsicHeight();
        // Float division, so the stops stay exact when trackWidth is not a multiple of 3.
        segmentWidth = trackWidth / 3f;
        labelOffset = getResources().getDimensionPixelSize(R.dimen.rangebar_offset);
        smallTextSize = getResources().getDimensionPixelSize(R.dimen.txt_small);
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.txt_normal);
        largeTextSize = getResources().getDimensionPixelSize(R.dimen.txt_large);
        largestTextSize = getResources().getDimensionPixelSize(R.dimen.txt_largest);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the spec mode is, so wrap_content gets all the space the
        // parent offers.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }

        // Left end of the centred track; each label below is centred on its stop by subtracting
        // half its measured width.
        int startX = (width - trackWidth) / 2;
        int baseModeLineY = height / 2;
        // draw the labels
        paint.setColor(Color.BLACK);
        Rect rectSize = StyledTextBuilder.measureTextBounds(smallTextSize, sizeLabels[0]);
        paint.setTextSize(smallTextSize);
        // Label baselines sit labelOffset above the vertical centre.
        canvas.drawText(sizeLabels[0], startX - (rectSize.width() / 2f), baseModeLineY - labelOffset, paint);

        rectSize = StyledTextBuilder.measureTextBounds(normalTextSize, sizeLabels[1]);
        paint.setTextSize(normalTextSize);
        canvas.drawText(sizeLabels[1], startX + segmentWidth - (rectSize.width() / 2f), baseModeLineY - labelOffset, paint);

        rectSize = StyledTextBuilder.measureTextBounds(largeTextSize, sizeLabels[2]);
        paint.setTextSize(largeTextSize);
        canvas.drawText(sizeLabels[2], startX + segmentWidth * 2 - (rectSize.width() / 2f), baseModeLineY - labelOffset, paint);

        rectSize = StyledTextBuilder.measureTextBounds(largestTextSize, sizeLabels[3]);
        paint.setTextSize(largestTextSize);
        canvas.drawText(sizeLabels[3], startX + trackWidth - (rectSize.width() / 2f), baseModeLineY - labelOffset, paint);
        // draw the lines
        paint.setColor(Color.parseColor("#989898"));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_w));
        // Moves the track labelOffset below the centre; the horizontal line runs through the
        // middle of the tick height.
        baseModeLineY += labelOffset;
        canvas.drawLine(startX, baseModeLineY + lineHeight / 2f, startX + trackWidth,
                baseModeLineY + lineHeight / 2f, paint);
        // Ticks stand at 0, one segment, two segments and trackWidth, each lineHeight tall.
        canvas.drawLine(startX + 2 * segmentWidth, baseModeLineY, startX + segmentWidth * 2,
                baseModeLineY + lineHeight, paint);
        canvas.drawLine(startX, baseModeLineY, startX, baseModeLineY + lineHeight, paint);
        canvas.drawLine(startX + segmentWidth, baseModeLineY, startX + segmentWidth,
                baseModeLineY + lineHeight, paint);
        canvas.drawLine(startX + trackWidth, baseModeLineY, startX + trackWidth,
                baseModeLineY + lineHeight, paint);

        // draw thumb
        int thumbY = baseModeLineY - thumbHeight / 2;
        // The clamp writes back into thumbPosition, so a drag past either end is stored at the end
        // value.
        if (thumbPosition < 0) {
            thumbPosition = 0;
        }
        if (thumbPosition > trackWidth) {
            thumbPosition = trackWidth;
        }
        // Centres the thumb on its position; drawAt then shifts it down by topOffset.
        thumb.drawAt((int) (thumbPosition + startX - thumbWidth / 2), thumbY, canvas);
    }

    // Snap thumb to one of discrete index points
    private void snapToIndex(float x) {
        // Rounds to the nearest stop using the midpoints: with segmentWidth 300, x = 420 falls in
        // (150, 450], so the thumb goes to 300 with index 1. The listener is called on every snap,
        // even when the index has not changed.
        int index = 0;
        if (x <= segmentWidth / 2) {
            thumbPosition = 0;
        } else if (x > segmentWidth / 2 && x <= segmentWidth * 1.5) {
            thumbPosition = segmentWidth;
            index = 1;
        } else if (x > segmentWidth * 1.5 && x <= 2.5 * segmentWidth) {
            thumbPosition = 2 * segmentWidth;
            index = 2;
        } else if (x > 2.5 * segmentWidth) {
            thumbPosition = trackWidth;
            index = 3;
        }
        if (listener != null) listener.onIndexChangeListener(index);
    }

    // If Y touch point is in the range of thumb height,treat X touch input
    // for thumb move
    private boolean isYInThumbRange(int y) {
        if (getHeight() <= 0) {
            return false;
        }
        // A band thumbHeight tall, centred on the y where the track starts.
        int top = getHeight() / 2 + labelOffset - thumbHeight / 2;
        int bottom = getHeight() / 2 + labelOffset + thumbHeight / 2;
        return y >= top && y <= bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Left end of the track in view coordinates; subtracting it turns a touch x into a
        // thumbPosition.
        int x = (getWidth() - trackWidth) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit test against the padded bounds from the last draw.
                if (thumb.containsPoint((int) event.getX(), (int) event.getY()))
                    thumb.press();
                invalidate();
                // Stops a parent from taking over the gesture while the thumb is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The thumb follows only while the finger stays inside its bounds, which move with
                // each redraw, so a jump past the thumb leaves it where it is.
                if (thumb.containsPoint((int) event.getX(), (int) event.getY())) {
                    thumbPosition = (int) (event.getX() - x);
                }
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, a touch on the thumb or anywhere in the thumb's vertical band sets
                // the position, so tapping at track height jumps there; otherwise the current
                // position is kept and just snapped.
                if ((thumb.containsPoint((int) event.getX(), (int) event.getY()) || isYInThumbRange((int) event.getY()))) {
                    thumbPosition = (int) (event.getX() - x);
                }
                snapToIndex(thumbPosition);
                thumb.release();
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnRangeBarChangeListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A bitmap drawable placed through drawAt, which also keeps a padded hit rectangle for touch
     * tests.
     */
    public static class ThumbDrawable extends Drawable {
        private int drawX;
        private int drawY;
        private Bitmap bitmap;
        private final Paint paint;
        private boolean pressed;
        /**
         * Both are read from SmallPadding.
         */
        private int topOffset, horizontalPadding;
        /**
         * Stays empty until the first draw, so containsPoint returns false before then.
         */
        private Rect bounds = new Rect();

        public ThumbDrawable(Context context, int thumbDrawableResId) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), thumbDrawableResId);
            paint = new Paint();
            paint.setAntiAlias(true);
            topOffset = context.getResources().getDimensionPixelSize(R.dimen.SmallPadding);
            horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.SmallPadding);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        public void press() {
            pressed = true;
        }

        public void release() {
            pressed = false;
        }

        public void drawAt(int x, int y, Canvas canvas) {
            this.drawY = topOffset + y;
            this.drawX = x;
            draw(canvas);
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, drawX, drawY, new Paint());
                // Pads the bitmap rectangle by horizontalPadding at the sides and by twice that at
                // top and bottom: a 40×40 bitmap at (100, 50) with padding 8 gives (92, 34) to
                // (148, 106).
                bounds.set(drawX - horizontalPadding, drawY - (2 * horizontalPadding)
                        , drawX + bitmap.getWidth() + horizontalPadding, drawY + bitmap.getHeight() + (2 * horizontalPadding));
            }
        }

        @Override
        public void setAlpha(int alpha) {
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        public boolean containsPoint(int x, int y) {
            return bounds.contains(x, y);
        }
    }

    /**
     * Receives the stop index 0 to 3 after each release.
     */
    public interface IndexChangeListener {
        void onIndexChangeListener(int index);
    }
}
