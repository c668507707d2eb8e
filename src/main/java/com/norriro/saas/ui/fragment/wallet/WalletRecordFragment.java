package com.norriro.saas.ui.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.R;
import com.norriro.saas.ui.fragment.BasicFragment;

/**
 * Wallet records in three pages: all records, money in and money out (the record type each
 * WalletRecordDetailsFragment page asks for: 0, 1 and 2).
 */
public class WalletRecordFragment extends BasicFragment {

    private ViewPager viewPager;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_record, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.wallet_item_detail));
        viewPager.setAdapter(new RecordPagerAdapter(getChildFragmentManager()));
    }

    private class RecordPagerAdapter extends FragmentPagerAdapter {

        private final int[] titles = {R.string.wallet_record_all, R.string.wallet_record_income,
                R.string.wallet_record_expense};

        RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WalletRecordDetailsFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
