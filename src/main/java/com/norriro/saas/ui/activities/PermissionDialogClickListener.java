/*
 * Dialog click listener that calls onSettingsDialogClick on the BasicActivity given to create. It
 * passes the positive flag fixed at creation first, then the dialog and button index. One class
 * can therefore serve either button of the dialog.
 */
package com.norriro.saas.ui.activities;

import android.content.DialogInterface;

final class PermissionDialogClickListener implements DialogInterface.OnClickListener{

    private final BasicActivity activity;

    private final boolean positive;

    private PermissionDialogClickListener(BasicActivity activity, boolean positive) {
        this.activity = activity;
        this.positive = positive;
    }

    public static DialogInterface.OnClickListener create(BasicActivity activity, boolean positive) {
        return new PermissionDialogClickListener(activity, positive);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onSettingsDialogClick(positive, dialogInterface, i);
    }

}
