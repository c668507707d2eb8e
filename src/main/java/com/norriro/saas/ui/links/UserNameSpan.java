/*
 * Clickable span that colors text, underlines it when asked, and reports its stored position to a
 * SpanClickListener when tapped.
 */
package com.norriro.saas.ui.links;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UserNameSpan extends ClickableSpan implements View.OnClickListener {
    private final SpanClickListener listener;
    private int position;
    private boolean underline = false;
    private String textColor;

    public UserNameSpan(SpanClickListener listener, int position, String textColor, boolean showUnderLine){
        this.listener = listener;
        this.position = position;
        this.underline = showUnderLine;
        this.textColor = textColor;
    }

    @Override
    public void onClick(View widget) {
        listener.onSpanClick(position);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // textColor must be a string Color.parseColor accepts, such as #RRGGBB; it is parsed on
        // every draw and throws IllegalArgumentException otherwise.
        ds.setColor(Color.parseColor(textColor));
        ds.setUnderlineText(underline);
        ds.clearShadowLayer();
    }
}
