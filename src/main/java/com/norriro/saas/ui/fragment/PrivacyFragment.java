/*
 * Shows a single switch for the signed-in user's shield setting. Once the view is created, it
 * shows a loading indicator and fetches the current setting. Only a successful reply adds the
 * switch, checked when the result is 1, and each toggle sends the new value through
 * ChannelManager. The subscriber is kept so onDestroyView can cancel a pending fetch before the
 * bound view is cleared.
 */
package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.api.ShieldConfigEntity;
import com.norriro.saas.ui.widget.PreferenceCheckboxItem;
import com.norriro.saas.ui.widget.Preferences;

public class PrivacyFragment extends BasicFragment {

    @Bind(R.id.preference_privacy_protect)
    Preferences mShieldConfigPreference;

    /**
     * Kept so onDestroyView can unsubscribe; a reply that arrives after that never reaches
     * handleConfig.
     */
    private rx.Subscriber<ShieldConfigEntity> mShieldConfigSubscriber;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        // On error the loading indicator is hidden and no switch is added.
        ChatApiClient.getInstance().fetchShieldConfig(UserSession.getUser().getUserId(), mShieldConfigSubscriber = new rx.Subscriber<ShieldConfigEntity>() {
            @Override
            public void onNext(ShieldConfigEntity shieldConfigEntity) {
                handleConfig(shieldConfigEntity);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideLoading();
            }

            public void handleConfig(ShieldConfigEntity entity) {
                // A null entity or any code other than 1 only hides the loading indicator.
                if (entity != null && entity.code == 1) {
                    // Any result other than 1 shows the switch unchecked.
                    showShieldSwitch(1 == entity.result ? true : false);
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Each call appends a new item to the container, so one successful fetch adds one switch.
     */
    private void showShieldSwitch(boolean yes) {
        PreferenceCheckboxItem item = new PreferenceCheckboxItem(getBasicActivity(), getResString(R.string.secret_shield_config), yes, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1 turns shielding on, 2 turns it off
                int type = isChecked ? 1 : 2;
                // The new value goes out on every toggle; nothing here waits for a reply or resets
                // the switch.
                ChannelManager.getInstance().modifyShieldConfig(type);
            }
        });
        // On a successful fetch hideLoading runs here.
        mShieldConfigPreference.addPreferences(item);
        hideLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.secret));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing happens before unbind, so no reply can reach the views after they are
        // nulled.
        if (mShieldConfigSubscriber != null) {
            mShieldConfigSubscriber.unsubscribe();
        }
        ButterKnife.unbind(this);
    }
}
