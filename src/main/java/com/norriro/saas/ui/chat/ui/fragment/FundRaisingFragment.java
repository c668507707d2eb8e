/*
 * Shows a three-tab pager for one channel's fundraising: summary, payouts and income detail, each
 * built with the channel id taken from the arguments. When ChannelRole reports that the user owns
 * the channel, an overflow menu opens a bottom sheet whose change_join_condition item starts the
 * amount editor with the current join pay. The edited amount is sent with modifyChannelFunds. Otto
 * events update joinPay from channel updates and report whether the charge change succeeded.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.C10002Entity;
import com.norriro.saas.entities.api.P10000Action3Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.SampleFragment;
import com.norriro.saas.ui.fragment.edit.ChannelAmountEditFragment;
import com.norriro.saas.utils.NavigationHelper;

import me.caiying.library.viewpagerindicator.LinePagerIndicator;

public class FundRaisingFragment extends BasicFragment {


    @Bind(R.id.line_tab_indicator)
    LinePagerIndicator lineTabIndicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;


    /**
     * Both fields are filled in setArguments. joinPay stays 0 if no join pay key was given, and
     * afterwards follows channel update events.
     */
    private String channelId;

    private float joinPay;

    /**
     * Overridden so the fields are set as soon as arguments arrive, before onActivityCreated
     * checks ownership and the pages are built with channelId.
     */
    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        if (args != null) {

            if (args.containsKey("bundle_params_string_key_channel_id")) {
                channelId = args.getString("bundle_params_string_key_channel_id");
            }
            if (args.containsKey("bundle_params_string_key_join_pay")) {
                joinPay = args.getFloat("bundle_params_string_key_join_pay");
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fund_raising, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager is used because the pages are nested fragments of this one.
        viewPager.setAdapter(new FundRaisingPagerAdapter(getContext(),
                getChildFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive from any position, so tabs are not
        // rebuilt when switching.
        viewPager.setOffscreenPageLimit(2);
        lineTabIndicator.setViewPager(viewPager);
        getBasicActivity().setTitle(getResString(R.string.text_83));
        showContent();

        // Non-owners get no menu, so they cannot reach the join condition editor from this screen.
        if(ChannelRole.isOwner(channelId)){
            setHasOptionsMenu(true);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.web, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_overflow) {
            showChannelMenu();
        }

        // The overflow click still falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void showChannelMenu() {

        // Choices made in the sheet go to onChannelMenuItemSelected.
        final CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getContext(), CustomMenuSheetView.MenuSheetType.LIST,
                        getResString(R.string.text_25), item -> onChannelMenuItemSelected(item));
        menuSheetView.inflateMenu(R.menu.sheet_channel_menu);

        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    boolean onChannelMenuItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.change_join_condition){
            Bundle bundle = new Bundle();
            // String.valueOf turns a join pay of 5 into "5.0" as the editor's starting text;
            // request 300 brings the result back to onActivityResult.
            bundle.putString("bundle_params_group_money",String.valueOf
                    (joinPay));
            NavigationHelper.startFragmentForResult(this,
                    new ChannelAmountEditFragment(), bundle, 300);

        }
        // The sheet is dismissed whichever item was chosen, and true marks the choice as handled.
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing())
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || data == null ||
                data.getExtras() == null) {
            return;
        }

        switch (requestCode) {

            case 300:
                String string = data.getExtras().getString("result_content");

                // Only the request is sent here. joinPay is not changed locally; it is refreshed
                // when a P10000Action3Entity arrives.
                ApiClient.getInstance().modifyChannelFunds(channelId, Float.parseFloat(string));

                break;
            default:
                break;

        }

    }

    @Subscribe
    public void handleChannelListUpdate(P10000Action3Entity event) {
        if (event != null) {
            Channel channel = event.channel;
            // Keeps the next editor starting value in step with the channel data from the event.
            joinPay = channel.joinPay;
        }

    }


    @Subscribe
    public void changeChannelCharge(C10002Entity event) {

        // Success needs code 1 and data true; a null event or any other combination shows the
        // failure toast.
        if (event != null && event.code == 1 && event.data) {
            MyApplication.st(R.string.change_charge_success);
            return;
        }
        MyApplication.st(R.string.change_charge_fail);

    }

    private class FundRaisingPagerAdapter extends FragmentPagerAdapter {

        /**
         * The three keys set the page count through getCount, so the titles array in getPageTitle
         * must have as many entries.
         */
        private final String[] sampleKeys = new String[]{"A", "B", "C",};

        private Context context;

        public FundRaisingPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            Bundle bundle = new Bundle();
            // Each page gets its own bundle carrying the channel id.
            bundle.putString("bundle_params_string_key_channel_id", channelId);

            if (position == 0) {


                fragment = new FundRaisingSummarizeFragment();
                fragment.setArguments(bundle);


            } else if (position == 1) {

                fragment = new FundRaisingPayoutFragment();
                fragment.setArguments(bundle);
            } else if (position == 2) {


                fragment = new FundRaisingIncomeDetailFragment();
                fragment.setArguments(bundle);

            } else {
                fragment = SampleFragment.newInstance(sampleKeys[position % sampleKeys.length]);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by position 0 to 2, in the same order as the pages built in
            // getItem.
            String[] titles = new String[]{getResString(R.string
                    .text_106),
                    getResString(R.string.text_107),
                    getResString(R.string.text_108),

            };


            return titles[position];
        }

        @Override
        public int getCount() {

            return sampleKeys.length;
        }
    }


}
