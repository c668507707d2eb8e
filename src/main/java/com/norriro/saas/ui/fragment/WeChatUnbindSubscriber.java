/*
 * Handles the server's reply to the WeChat unbind request started by SettingFragment.unbindWeChat.
 * It hides the fragment's loader when the stream completes or fails, and on success resets the
 * WeChat row and confirms with a dialog.
 */
package com.norriro.saas.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.thirdauth.CloseBindEntity;

import rx.Subscriber;

class WeChatUnbindSubscriber extends Subscriber {
    final SettingFragment settingFragment;

    WeChatUnbindSubscriber(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onNext(Object entity) {
        handleUnbindResult((CloseBindEntity) entity);
    }

    @Override
    public void onCompleted() {
        settingFragment.hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        settingFragment.hideLoading();
    }

    public void handleUnbindResult(CloseBindEntity entity) {
        // Code 1 sets the row back to the not-bound status text, so its next tap starts a new
        // WeChat login; any other code shows the server's message as a toast.
        if (entity != null && entity.code == 1) {//解绑成功
            settingFragment.wechatItem.setRightText(settingFragment.getResString(R.string.account_binding_wechat_status));

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(settingFragment.getBasicActivity(), R.style.AlertDialogStyle))
                    .setMessage(settingFragment.getString(R.string.unbind_success))
                    .setPositiveButton(settingFragment.getResString(R.string.know), (dialog, button) -> {})
                    .create();
            alertDialog.show();
        } else {
            MyApplication.st(entity.message);
        }
    }

    static void onNoopClick(DialogInterface dialog, int button) {
    }
}
