/*
 * Draws a run of text as a tag: a rounded rectangle in the background color, with the text in a
 * smaller fixed size and its own color. getSize reserves the text width at that size plus padding
 * on both sides. draw fills that slot and centres both the rectangle and the text vertically in
 * the line.
 */
package com.norriro.saas.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 自定义TextView中的TextSpan
 * 实现Tag风格的Span
 */
public class TagBackgroundSpan extends ReplacementSpan {
    /**
     * 背景颜色
     */
    private int backgroundColor = 0;
    /**
     * 文字颜色
     */
    private int textColor       = 0;
    /**
     * 文字大小 pixel
     */
    private int textSize        = CommonUtils.dpToPx(9);
    /**
     * Padding pixel
     */
    private int padding         = CommonUtils.dpToPx(8);

    /**
     * Left inset of the background in pixels; the text is shifted right by half of this value.
     */
    private int margin = CommonUtils.dpToPx(2);
    /**
     * 圆角半径 pixel
     */
    private static int CORNER_RADIUS = 6;

    /**
     * @param backgroundColor 背景颜色, 如果颜色值不合法(如为空、超出范围、非十六进制字符等)使用默认颜色(淡紫色)
     * @param textColor 文字颜色
     */
    public TagBackgroundSpan(String backgroundColor, int textColor) {
        try {
            this.backgroundColor = Color.parseColor(backgroundColor);
        } catch (Exception e) {
            this.backgroundColor = Color.parseColor("#B390DB");
            e.printStackTrace();
        }
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // 记录原来的字体大小，以便在绘制完成后恢复
        float originalSize = paint.getTextSize();
        // 修改字体大小
        paint.setTextSize(this.textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();

        float textW = measureText(paint, text, start, end);
        // The tag height is the font's ascent-to-descent span plus 2dp. d is the line height left
        // over, and half of it is used to centre the rectangle.
        float h = (fm.descent - fm.ascent) + CommonUtils.dpToPx(2);
        // 背景在行内垂直居中的偏移
        float d = (bottom-top) - h;
        // The rectangle runs from x + margin to x + textW + 2 * padding, which stays inside the
        // width getSize reported.
        RectF rect = new RectF(x + margin, top + d / 2, x + textW + padding * 2, top + d / 2 + h);

        // 绘制背景
        paint.setColor(this.backgroundColor);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);

        // 绘制文字
        paint.setColor(this.textColor);
        float rectWidth = rect.right - rect.left;

        // The baseline expression reduces to the rectangle's centre minus (ascent + descent) / 2.
        // For example, ascent -10 and descent 3 put the baseline 3.5 px below the centre, which
        // centres the glyphs.
        canvas.drawText(text, start, end, x + padding + (this.margin) / 2, y - ((y + fm.descent + y + fm.ascent) / 2 - (rect.bottom + rect.top) / 2), paint);

        // 恢复原来的字体大小
        paint.setTextSize(originalSize);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 重新设置字体大小，以便计算正确的宽度，计算完毕后恢复
        float originalSize = paint.getTextSize();
        paint.setTextSize(this.textSize);

        // fm is left untouched, so the tag does not change the line's height.
        float w = measureText(paint, text, start, end) + this.padding * 2;
        paint.setTextSize(originalSize);
        return Math.round(w);
    }

    // 获取文字宽度
    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
