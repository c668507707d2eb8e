/*
 * Developer settings screen. It fills the preference0 container with three rows, in this order: a
 * checkbox for the web view pull-to-refresh flag, a sign-out row, and an "x5test" row. Each row's
 * listener is a small class in this package that calls back into a package-private method here.
 * The checkbox starts from MyApplication.isWebViewPtrEnable and saves changes through
 * saveWebViewPtrEnabled. Sign-out resets the stored environment prefix, calls the sign-out API,
 * and on a result clears the session and posts a PhoenixEvent. The last row starts X5WebActivity.
 */
package com.norriro.saas.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.SignOutEntity;
import com.norriro.saas.entities.event.PhoenixEvent;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PreferenceCheckboxItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.x5.X5WebActivity;

import rx.Subscriber;

public class DevModeFragment extends BasicFragment {

    @Bind(R.id.preference0)
    Preferences preference0;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dev_mode, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows appear in the same order as the arguments.
        preference0.addPreferences(
                new PreferenceCheckboxItem(getBasicActivity(), getResString(R.string.text_192),
                        MyApplication.isWebViewPtrEnable(), WebViewPtrToggleListener.getInstance()),
                new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_392), SignOutClickListener.create(this)),
                new PreferenceTextItem(getBasicActivity(), "x5test", X5WebClickListener.create(this))
        );
    }

    /**
     * Static, so the shared toggle listener can call it without holding a fragment. buttonView is
     * not used, and only the checked state is saved under the preference key.
     */
    static void saveWebViewPtrEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.put("prefs_dev_mode_webview_ptr_enable", Boolean.valueOf(isChecked));
    }

    void signOut(View v) {
        // This runs before the request is sent, so the prefix is reset even if sign-out then
        // fails.
        PreferenceStore.put("prefs_environment_prefix", (Object) "pro");// 重置环境为正式
        // Only onNext does anything. If the request errors or completes without emitting a result,
        // the local session stays signed in.
        ApiClient.getInstance().signOut(new Subscriber<SignOutEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SignOutEntity signOutEntity) {
                onSignOutSuccess(signOutEntity);
            }

            public void onSignOutSuccess(SignOutEntity signOutEntity) {
                // The session is cleared before PhoenixEvent is posted on the application bus.
                UserSession.signOut();
                MyApplication.bus().post(new PhoenixEvent());
            }
        });
    }
    /**
     * The view argument is not used. The activity is started from the hosting activity.
     */
    final void openX5Web(View v) {
        getBasicActivity().startActivity(new Intent(getBasicActivity(), X5WebActivity.class));

    }
}
