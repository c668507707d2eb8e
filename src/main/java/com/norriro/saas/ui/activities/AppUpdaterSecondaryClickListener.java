/*
 * View click listener that passes each clicked view to onSecondaryButtonClick on the
 * AppUpdaterActivity given to create. Create is the only way to build one.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

final class AppUpdaterSecondaryClickListener implements View.OnClickListener {

    private final AppUpdaterActivity activity;

    private AppUpdaterSecondaryClickListener(AppUpdaterActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AppUpdaterActivity activity) {
        return new AppUpdaterSecondaryClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSecondaryButtonClick(view);
    }

}
