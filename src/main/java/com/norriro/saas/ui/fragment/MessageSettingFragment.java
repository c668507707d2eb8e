package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;

/**
 * The "Messages" page of the me tab: the requests to join the user's groups, with the number not
 * yet seen. Opening them marks them seen, which the me tab's badge reads when this page returns.
 */
public class MessageSettingFragment extends BasicFragment {

    private PreferenceTextItem requestsItem;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Preferences preferences = (Preferences) view.findViewById(R.id.preference0);
        requestsItem = new PreferenceTextItem(getContext(), getResString(R.string.channel_join_requests), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore.put("prefs_notification_count_read", PreferenceStore.getInt("prefs_notification_count", 0));
                NavigationHelper.startArbitrary(getBasicActivity(), new NotifyListFragment(), null);
            }
        });
        preferences.addPreferences(requestsItem);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.tv_message));
    }

    @Override
    public void onResume() {
        super.onResume();
        int unseen = PreferenceStore.getInt("prefs_notification_count", 0)
                - PreferenceStore.getInt("prefs_notification_count_read", 0);
        requestsItem.setRightText(unseen > 0 ? String.valueOf(unseen) : "");
    }
}
