/*
 * Shows a three-page swipeable guide with a page indicator and sign-up and sign-in buttons.
 * onCreate inflates the layout and binds the annotated views with ButterKnife. It then puts Guide1
 * to Guide3 into a list that GuideAdapter serves to the ViewPager, and hands that pager to the
 * indicator. Each start calls ActivityStack.finishAll() and then PreferenceStore.init(). Either
 * button goes to MainActivity when a user session exists; otherwise it opens SignInAccountFragment
 * with an action type in its arguments.
 */
package com.norriro.saas.ui.guilde;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.widget.GudideIndicator;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Filled by GuideActivity$$ViewBinder during ButterKnife.bind, so these fields are null until
     * onCreate has bound them.
     */
    @Bind(R.id.tab_indicator)
    GudideIndicator mTabIndicator;
    @Bind(R.id.sign_up_button)
    TextView signUpButton;
    @Bind(R.id.sign_in_button)
    TextView signInButton;

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Page order is list order, and GuideAdapter keeps this same list rather than a copy.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_view);
        // Binding comes after setContentView so the ids resolve; initViews uses the bound fields
        // and would hit null without it.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        Fragment Guide1 = new Guide1();
        Fragment Guide2 = new Guide2();
        Fragment Guide3 = new Guide3();



        fragments.add(Guide1);
        fragments.add(Guide2);
        fragments.add(Guide3);


        pagerAdapter = new GuideAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        // setViewPager follows setAdapter, so the pager already has its adapter when the indicator
        // receives it.
        mTabIndicator.setViewPager(viewPager);
        mTabIndicator.setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
        signUpButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, including whenever this activity becomes
        // visible again.
        ActivityStack.getInstance().finishAll();
        //初始化公共变量
        PreferenceStore.init();
    }

    /**
     * Besides serving pages, it answers GudideIndicator.PageListener queries with empty titles,
     * text colors of 0, and the same normal and selected circle icons for every position.
     */
    private static class GuideAdapter extends FragmentPagerAdapter implements GudideIndicator.PageListener {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public GuideAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getTextColor(int position) {
            return 0;
        }

        @Override
        public int getSelectedTextColor(int position) {
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getNormalIconRes(int position) {
            return R.mipmap.default_circle_normal;
        }

        @Override
        public int getSelectedIconRes(int position) {
            return R.mipmap.default_circle_select;
        }
    }

    /**
     * Focus is requested before the id dispatch. From either button, a logged-in user goes
     * straight to MainActivity, and this activity is not finished.
     */
    @Override
    public void onClick(View view) {
        view.requestFocus();
        view.requestFocusFromTouch();
        switch (view.getId()) {
            case R.id.sign_up_button:
                // Sign-up starts SignInAccountFragment for a result with request code 23666 and
                // action type 2040 under intent_int_key_action_type.
                if (!UserSession.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_int_key_action_type", 2040);
                    NavigationHelper.startArbitraryForResult(GuideActivity.this, new SignInAccountFragment(),
                            bundle, 23666);
                } else {
                    //已经登录，进入主页
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.sign_in_button:
                // Sign-in opens the same fragment with action type 2050 and expects no result.
                if (!UserSession.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_int_key_action_type", 2050);
                    NavigationHelper.startArbitrary(GuideActivity.this, new SignInAccountFragment(), bundle);
                } else {
                    //已经登录，进入主页
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;

        }
    }


}
