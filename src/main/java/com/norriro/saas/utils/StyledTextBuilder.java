/*
 * Builds a TextView's text from segments that each carry their own text size and color. append
 * collects the segments in order, and applyTo joins their text and lays one set of spans over each
 * segment's range. Static helpers escape and unescape HTML special characters and measure the
 * pixel bounds of a string.
 */
package com.norriro.saas.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文本显示控件设置文字
 */
public class StyledTextBuilder {

    private List<StyledSegment> segments = new LinkedList<StyledSegment>();

    public StyledTextBuilder append(String text, int size, int color) {

        // Null text is skipped, so every stored segment has text and applyTo can read its length.
        if (text != null) {
            StyledSegment bean = new StyledSegment();
            bean.text = text;
            bean.textSize = size;
            bean.textColor = color;
            segments.add(bean);
        }

        return this;
    }


    public void applyTo(TextView textView) {
        StringBuilder sBuilder = new StringBuilder();
        for (StyledSegment bean : segments) {
            sBuilder.append(bean.text);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(sBuilder);
        // position is where the current segment starts in the joined text. For example, segments
        // "ab" and "cde" get the ranges 0–2 and 2–5.
        int position = 0;
        for (StyledSegment bean : segments) {
            if (bean.clickListener != null) {
                style.setSpan(new ClickSpan(bean.clickListener), position, position + bean.text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            style.setSpan(new ForegroundColorSpan(bean.textColor),
                    position, position + bean.text.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // The single-argument AbsoluteSizeSpan reads the size as pixels.
            style.setSpan(new AbsoluteSizeSpan(bean.textSize),
                    position, position + bean.text.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            position += bean.text.length();
        }

        // LinkMovementMethod is what delivers taps on the text to ClickSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }

    public static String escapeHtml(String msg) {
        // Empty or null input returns null, not an empty string.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        // & is replaced first so that the & of entities added by later replacements is not escaped
        // again. Each backslash becomes "&apos;", which unescapeHtml turns back into a backslash.
        return msg.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;").replaceAll("\"", "&quot;")
                .replaceAll("\\\\", "&apos;").replaceAll("/", "&#x2F;");
    }

    public static String unescapeHtml(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        // "&amp;" is decoded last so text such as "&amp;lt;" becomes "&lt;" and not "<".
        return msg.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"").replaceAll("&apos;", "\\\\")
                .replaceAll("&#x2F;", "/").replaceAll("&amp;", "&");

    }

    private class StyledSegment {
        public String text;
        public int textSize;
        public int textColor;
        public OnClickListener clickListener;
    }

    private static class ClickSpan extends ClickableSpan {

        private OnClickListener listener;

        public ClickSpan(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Left empty so the paint does not get the default link color and underline; the segment's
         * ForegroundColorSpan color shows instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }

    /**
     * Returns the tight glyph bounds at the given size, measured with a fresh default Paint and
     * relative to the baseline, so top is usually negative.
     */
    public static Rect measureTextBounds(float fontSize, String text) {
        Paint pFont = new Paint();
        pFont.setTextSize(fontSize);
        Rect rect = new Rect();
        pFont.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}
