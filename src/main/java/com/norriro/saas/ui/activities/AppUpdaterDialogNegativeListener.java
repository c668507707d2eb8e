/*
 * Forwards a dialog button click to onNegativeDialogClick on the AppUpdaterActivity passed to
 * create, handing over the dialog and button index unchanged. The private constructor makes create
 * the only way to build one.
 */
package com.norriro.saas.ui.activities;

import android.content.DialogInterface;

final class AppUpdaterDialogNegativeListener implements DialogInterface.OnClickListener {

    private final AppUpdaterActivity activity;

    private AppUpdaterDialogNegativeListener(AppUpdaterActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(AppUpdaterActivity activity) {
        return new AppUpdaterDialogNegativeListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onNegativeDialogClick(dialogInterface, i);
    }

}
