/*
 * Each instance is bound to one LogoutClickListener when it is created, and create returns it only
 * as a DialogInterface.OnClickListener, so it can be given to any dialog button that takes such a
 * listener.
 */
package com.norriro.saas.ui.fragment;

import android.content.DialogInterface;

/**
 * Forwards a dialog button click to LogoutClickListener.onLogoutConfirmed, keeping the dialog and
 * button index.
 */
final class SettingDialogListener implements DialogInterface.OnClickListener {
    private final LogoutClickListener logoutClickListener;

    private SettingDialogListener(LogoutClickListener logoutClickListener) {
        this.logoutClickListener = logoutClickListener;
    }

    public static DialogInterface.OnClickListener create(LogoutClickListener logoutClickListener) {
        return new SettingDialogListener(logoutClickListener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        logoutClickListener.onLogoutConfirmed(dialog, which);
    }
}
