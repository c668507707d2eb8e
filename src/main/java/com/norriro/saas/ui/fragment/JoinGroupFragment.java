/*
 * Shows two tip lines filled with the app name, a link that opens a learn-more page in
 * X5WebActivity, a button that opens BuyMemberFragment, and an always-visible toolbar action that
 * skips ahead. The skip action goes to MainActivity or finishes the host, depending on the
 * is_jump_main_page preference. When the activity is created, the host's toolbar is made
 * transparent, its back button is hidden and the host is pushed onto ActivityStack. The host must
 * be an AbstractArbitraryActivity, because both casts fail otherwise.
 */
package com.norriro.saas.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norriro.saas.AppConfig;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

public class JoinGroupFragment extends BasicFragment {
    @Bind(R.id.text_tips_1)
    TextView mTips1Text;
    @Bind(R.id.text_tips_2)
    TextView mTips2Text;
    @Bind(R.id.text_know_more)
    TextView mTextKnowMore;
    @Bind(R.id.button_done)
    Button mButtonDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called, and the skip action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.add(getResources().getString(R.string.jump));
        // 1 << 1 is 2, the value of SHOW_AS_ACTION_ALWAYS, so the item always sits in the toolbar
        // and never moves to the overflow menu.
        menuItem.setShowAsAction(1 << 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handled the same way; the preference defaults to true, so unless
        // false has been stored the user goes to MainActivity, and navigateToMain does not finish
        // the host.
        boolean is_jump = PreferenceStore.getBoolean("is_jump_main_page", true);
        if (is_jump) {
            navigateToMain();
        } else {
            getBasicActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_join_group, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AbstractArbitraryActivity) getBasicActivity()).setToolbarTransparent();
        ActivityStack.getInstance().push(getBasicActivity());
        ((AbstractArbitraryActivity) getBasicActivity()).hideBackButton();
        String appName = AppConfig.getInstance().getAppNameCn();
        // Each tip string is used as a format pattern whose placeholder takes the app name from
        // AppConfig.
        mTips1Text.setText(String.format(getString(R.string.text_451), appName));
        mTips2Text.setText(String.format(getString(R.string.text_452), appName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.text_know_more, R.id.button_done})
    public void onClick(View view) {
        // These ids match the two views that the binder attaches this handler to.
        switch (view.getId()) {
            case R.id.text_know_more:
                openLearnMore(AppConfig.getInstance().getLearnMoreAddress());
                break;

            case R.id.button_done:
                openBuyMember();
                break;

        }

    }

    private void navigateToMain() {
        Intent intent = new Intent(getBasicActivity(), MainActivity.class);
        getBasicActivity().startActivity(intent);
    }

    private void openBuyMember() {
        NavigationHelper.startArbitrary(getBasicActivity(), new BuyMemberFragment(), null);
    }

    private void openLearnMore(String webUrl) {
        Bundle bundle = new Bundle();
        // Passed as extras to the web screen: a flag that hides sharing, the title from
        // R.string.learn_more, and the address to load.
        bundle.putBoolean("bundle_params_string_key_hidden_share", true);
        bundle.putString("bundle_params_string_key_title", getResources().getString(R.string.learn_more));
        bundle.putString("bundle_params_string_key_link_address", webUrl);
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
