/*
 * Supplies the main screen's pages to a ViewPager from a fixed list of fragments built once in the
 * constructor. getCount and getItem only read that list, so page order is the order of the adds in
 * initFragments.
 */
package com.norriro.saas.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norriro.saas.course.view.CourseMineFragment;
import com.norriro.saas.ui.fragment.Tab4Fragment;
import com.norriro.saas.ui.fragment.MainPageFragment;
import com.norriro.saas.ui.fragment.Tab2Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  主页面各个page用的Adapter
 */

public class MainPagerAdapter extends FragmentPagerAdapter{
    /**
     * 3 is only the initial capacity; the list grows to hold the four fragments added.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    private void initFragments() {
        if(fragments!=null) {
            fragments.add(new MainPageFragment());
            fragments.add(new CourseMineFragment());
            fragments.add(new Tab2Fragment());
            fragments.add(new Tab4Fragment());
        }
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
