/*
 * Handles a tap on the logout row of SettingFragment. It shows a themed confirm/cancel dialog, and
 * only on confirm does it sign out through ApiClient, stop and hide the floating video, and finish
 * the hosting activity.
 */
package com.norriro.saas.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.utils.FloatingVideoManager;

import rx.Subscriber;

class LogoutClickListener implements View.OnClickListener {
    final SettingFragment settingFragment;

    LogoutClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is themed through a ContextThemeWrapper over the fragment's activity. The
        // cancel button gets an empty handler, so that button only closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(settingFragment.getBasicActivity(), R.style.AlertDialogStyle))
                .setMessage(settingFragment.getResString(R.string.logout))
                .setPositiveButton(settingFragment.getResString(R.string.confirm), this::onLogoutConfirmed)
                .setNegativeButton(settingFragment.getResString(R.string.cancel), (dialog, button) -> {})
                .create();
        alertDialog.show();
    }

    final void onLogoutConfirmed(DialogInterface dialog, int button) {
        ApiClient.getInstance().signOut((Subscriber) null);
        //退出登录时暂停并隐藏视频播放界面
        FloatingVideoManager.getInstance().stopPlayback();
        FloatingVideoManager.getInstance().hide();
        // Finishing the activity is the last step, so the settings screen closes only after the
        // floating video window has been stopped and hidden.
        settingFragment.getActivity().finish();
    }

    static void onNoopClick(DialogInterface dialog, int button) {
    }
}
