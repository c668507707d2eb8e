/*
 * Forwards a dialog button click, with its dialog and button index, to
 * SignInAccountFragment.ignoreDialogClick. The private constructor keeps the single stateless
 * instance from getInstance the only one.
 */
package com.norriro.saas.ui.fragment.account;

import android.content.DialogInterface;

final class SignInDialogCancelListener implements DialogInterface.OnClickListener {
    private static final SignInDialogCancelListener INSTANCE = new SignInDialogCancelListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private SignInDialogCancelListener() {
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        SignInAccountFragment.ignoreDialogClick(di, i);
    }
}
