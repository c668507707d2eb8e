/*
 * View click listener that hands each clicked view to onPrimaryButtonClick on the
 * AppUpdaterActivity passed to create. Create is the only way to build one.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

final class AppUpdaterPrimaryClickListener implements View.OnClickListener {

    private final AppUpdaterActivity activity;

    private AppUpdaterPrimaryClickListener(AppUpdaterActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AppUpdaterActivity activity) {
        return new AppUpdaterPrimaryClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPrimaryButtonClick(view);
    }

}
