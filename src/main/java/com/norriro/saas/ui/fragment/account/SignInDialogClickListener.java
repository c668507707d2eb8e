/*
 * Holds one stateless shared instance, returned by getInstance, that passes each dialog click and
 * its button index to SignInAccountFragment.ignoreDialogClick. The private constructor keeps it
 * the only instance.
 */
package com.norriro.saas.ui.fragment.account;

import android.content.DialogInterface;

final class SignInDialogClickListener implements DialogInterface.OnClickListener {
    private static final SignInDialogClickListener INSTANCE = new SignInDialogClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private SignInDialogClickListener() {
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        SignInAccountFragment.ignoreDialogClick(di, i);
    }
}
