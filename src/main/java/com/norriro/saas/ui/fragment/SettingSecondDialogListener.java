/*
 * Holds one shared dialog click listener that routes every click to
 * WeChatUnbindSubscriber.onNoopClick; getInstance returns that same object each time.
 */
package com.norriro.saas.ui.fragment;

import android.content.DialogInterface;

final class SettingSecondDialogListener {
    private static final DialogInterface.OnClickListener instance = WeChatUnbindSubscriber::onNoopClick;

    private SettingSecondDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }
}
