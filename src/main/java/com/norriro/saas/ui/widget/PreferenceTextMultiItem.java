package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A row with a left label and a detail text of up to three lines on the right. The detail is
 * shown when it is given to the constructor or made visible with setSubDetailTextVisible.
 */
public class PreferenceTextMultiItem extends PreferenceAbstractItem {
    private TextView subDetailView;

    public PreferenceTextMultiItem(Context context, String lefText, OnClickListener clickListener) {
        this(context, lefText, null, clickListener);
        setSubDetailTextVisible(false);
    }

    public PreferenceTextMultiItem(Context context, String lefText, String subDetail, OnClickListener clickListener) {
        super(context);
        labelView.setText(lefText);
        this.clickListener = clickListener;
        subDetailView = new TextView(context);
        subDetailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subDetailView.setTextColor(Color.GRAY);
        subDetailView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        subDetailView.setMaxLines(3);
        subDetailView.setEllipsize(TextUtils.TruncateAt.END);
        setSubDetailText(subDetail);
    }

    @Override
    public View createContentView() {
        return subDetailView;
    }

    public String getSubDetailText() {
        return subDetailView.getText().toString();
    }

    public void setSubDetailText(String subDetail) {
        subDetailView.setText(subDetail == null ? "" : subDetail);
    }

    public void setSubDetailTextVisible(boolean visible) {
        subDetailView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
