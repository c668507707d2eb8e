package com.norriro.saas.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * The 1px line Preferences puts between two rows.
 */
public class PreferenceLineDivider extends LineDividerView {

    public PreferenceLineDivider(Context context) {
        super(context);
    }

    public View buildView() {
        return this;
    }
}
