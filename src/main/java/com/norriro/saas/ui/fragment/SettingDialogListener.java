package com.norriro.saas.ui.fragment;

import android.content.DialogInterface;

/**
 * Forwards a dialog button click to SettingFragment$3.onLogoutConfirmed, keeping the dialog and
 * button index.
 */
final class SettingDialogListener implements DialogInterface.OnClickListener {
    private final SettingFragment$3 settingFragment;

    private SettingDialogListener(SettingFragment$3 settingFragment) {
        this.settingFragment = settingFragment;
    }

    /**
     * Each call builds a new listener bound to the given instance.
     */
    public static DialogInterface.OnClickListener create(SettingFragment$3 settingFragment) {
        return new SettingDialogListener(settingFragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingFragment.onLogoutConfirmed(dialog, which);
    }
}
