package com.norriro.saas.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A row with a left label and a check box on the right; the listener hears only the user's
 * changes, not the initial state.
 */
public class PreferenceCheckboxItem extends PreferenceAbstractItem {
    private CheckBox checkBox;

    public PreferenceCheckboxItem(Context context, String lefText, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        super(context);
        labelView.setText(lefText);
        checkBox = new CheckBox(context);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public View createContentView() {
        return checkBox;
    }
}
