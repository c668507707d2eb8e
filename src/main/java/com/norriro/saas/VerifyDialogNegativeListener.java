/*
 * Stateless singleton click listener for the verify dialog's negative button; each click is
 * forwarded to VerifiedUserGuard.onVerifyDialogNegative, which takes no action.
 */
package com.norriro.saas;

import android.content.DialogInterface;

final class VerifyDialogNegativeListener implements DialogInterface.OnClickListener {
    private static final VerifyDialogNegativeListener instance = new VerifyDialogNegativeListener();

    private VerifyDialogNegativeListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        VerifiedUserGuard.onVerifyDialogNegative(dialogInterface, i);
    }
}
