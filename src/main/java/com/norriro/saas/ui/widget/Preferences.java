/*
 * Builds a vertical list of preference rows: each visible item's view is appended at full width
 * and wrapped height, and a one-pixel divider follows it unless the item is last in the array.
 * Hidden items add nothing. clearPreferences removes every row and divider so the list can be
 * rebuilt.
 */
package com.norriro.saas.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norriro.saas.LogTag;
import com.norriro.saas.utils.CommonUtils;

public class Preferences extends LinearLayout {

    public Preferences(Context context) {
        super(context);
    }

    public Preferences(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Preferences(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Preferences(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Appends to any views already present, so a second call without clearPreferences first adds
     * the rows a second time.
     */
    public void addPreferences(PreferenceAbstractItem... items) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        Preferences.this.setOrientation(VERTICAL);
        for (int i = 0; i < items.length; i++) {
            // A hidden item is skipped before the divider step, so it gets no divider either.
            if (items[i].getVisibility() == VISIBLE) {
                Preferences.this.addView(items[i].buildView(), layoutParams);
            } else {
                continue;
            }
            LogTag.CAI_YING.info(" createPreferences : " + i);
            // The check uses the array index, not the count of visible items: with items A, B, C
            // where C is hidden, the result is A, divider, B, divider.
            if (i != items.length - 1) {
                Preferences.this.addView(new PreferenceLineDivider(getContext()).buildView(), dividerLayoutParams);
            }
        }
        // Top padding of 15 dp, rounded up to whole pixels.
        Preferences.this.setPadding(0, CommonUtils.dipToPxCeil(15), 0, 0);
    }

    public void clearPreferences() {
        Preferences.this.removeAllViews();
    }
}
