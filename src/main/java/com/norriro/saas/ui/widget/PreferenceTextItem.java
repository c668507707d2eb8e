package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A row with a left label and a right-hand text.
 */
public class PreferenceTextItem extends PreferenceAbstractItem {
    private TextView rightTextView;

    public PreferenceTextItem(Context context, String lefText, OnClickListener clickListener) {
        this(context, lefText, null, clickListener);
    }

    public PreferenceTextItem(Context context, String lefText, String rightText, OnClickListener clickListener) {
        super(context);
        labelView.setText(lefText);
        this.clickListener = clickListener;
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(Color.GRAY);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rightTextView.setSingleLine();
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        setRightText(rightText);
    }

    @Override
    public View createContentView() {
        return rightTextView;
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    /**
     * Null shows an empty text.
     */
    public void setRightText(String rightText) {
        rightTextView.setText(rightText == null ? "" : rightText);
    }
}
