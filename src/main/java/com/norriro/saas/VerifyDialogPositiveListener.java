/*
 * Click listener for the verify dialog's positive button; each instance holds the Activity that
 * showed the dialog and forwards clicks with it to VerifiedUserGuard.onVerifyDialogPositive.
 */
package com.norriro.saas;

import android.app.Activity;
import android.content.DialogInterface;

final class VerifyDialogPositiveListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    private VerifyDialogPositiveListener(Activity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(Activity activity) {
        return new VerifyDialogPositiveListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        VerifiedUserGuard.onVerifyDialogPositive(activity, dialogInterface, i);
    }
}
