/*
 * Sends each dialog button click, with the same dialog and button index, to onPositiveDialogClick
 * on the AppUpdaterActivity given to create. Create is the only way to build one because the
 * constructor is private.
 */
package com.norriro.saas.ui.activities;

import android.content.DialogInterface;

final class AppUpdaterDialogPositiveListener implements DialogInterface.OnClickListener {

    private final AppUpdaterActivity activity;

    private AppUpdaterDialogPositiveListener(AppUpdaterActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(AppUpdaterActivity activity) {
        return new AppUpdaterDialogPositiveListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onPositiveDialogClick(dialogInterface, i);
    }

}
