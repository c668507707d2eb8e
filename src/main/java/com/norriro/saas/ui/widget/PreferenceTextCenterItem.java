package com.norriro.saas.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A button-like row whose only content is its centred text.
 */
public class PreferenceTextCenterItem extends PreferenceAbstractItem {

    public PreferenceTextCenterItem(Context context, String text, OnClickListener clickListener) {
        super(context);
        labelView.setText(text);
        labelView.setGravity(Gravity.CENTER);
        this.clickListener = clickListener;
    }

    public PreferenceTextCenterItem(Context context, String text, int textColor, OnClickListener clickListener) {
        this(context, text, clickListener);
        labelView.setTextColor(textColor);
    }

    @Override
    public View createContentView() {
        return null;
    }
}
