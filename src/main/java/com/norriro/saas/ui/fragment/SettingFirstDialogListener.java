/*
 * Holds one shared dialog click listener that routes every click to
 * LogoutClickListener.onNoopClick; getInstance returns that same object each time.
 */
package com.norriro.saas.ui.fragment;

import android.content.DialogInterface;

final class SettingFirstDialogListener {
    private static final DialogInterface.OnClickListener instance = LogoutClickListener::onNoopClick;

    private SettingFirstDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }
}
