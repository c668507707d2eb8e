/*
 * Builds a bottom panel for composing a post: a tab strip over a pager of fragments, always a
 * gallery and optionally a voice recorder, plus an optional counter label. The view listens on the
 * application's event bus. It keeps the latest photo list and the voice path and time for callers
 * to read through getPhotos and getVoiceRecoder, and it updates the counter and the tab badges. A
 * window layout listener detects the soft keyboard and hides the pager when the keyboard appears,
 * while tapping a tab dismisses the keyboard and shows or toggles the pager. The host context must
 * be a FragmentActivity, since it is cast to one to obtain the fragment manager.
 */
package com.norriro.saas.ui.widget.bbs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.entities.event.MediaPhotosEvent;
import com.norriro.saas.entities.event.MediaVoiceEvent;
import com.norriro.saas.entities.event.PublishCountEvent;
import com.norriro.saas.ui.widget.GudideIndicator;
import com.norriro.saas.ui.widget.ScollableViewPager;

import java.util.ArrayList;
import java.util.List;

public class MediaView extends LinearLayout {

    private GudideIndicator tabIndicator;
    private ScollableViewPager viewPager;
    private TextView countText;
    private LinearLayout barLayout;

    private TabPagerAdapter pagerAdapter;

    /**
     * When false, the pager holds only the gallery tab.
     */
    private boolean voiceShow;
    /**
     * Both voice fields stay null until a MediaVoiceEvent arrives.
     */
    private String voicePath;
    private String voiceTime;
    /**
     * Replaced as a whole on each MediaPhotosEvent, never edited in place.
     */
    private List<String> photos;

    private boolean countShow;
    private int maxCount;

    /**
     * Index of the last tapped tab, used to decide whether a tap toggles the pager or only shows
     * it.
     */
    private int selectedTab;

    private int maxPhoto;

    private boolean keyboardShown;

    /**
     * Passed unchanged to both the gallery and the voice fragment.
     */
    private int draftType;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Keeps the constructor and onAttachedToWindow from registering twice; cleared again on
     * detach.
     */
    private boolean busRegistered;

    /**
     * The counter label starts at 0 of maxCount when countShow is set, and maxPhoto is handed to
     * the gallery fragment as its limit.
     */
    public MediaView(Context context, int type, boolean voiceShow, int maxPhoto, boolean countShow, int maxCount) {
        super(context);
        photos = new ArrayList<>();
        this.selectedTab = 0;
        this.keyboardShown = false;
        this.voiceShow = true;
        this.maxPhoto = 9;
        this.countShow = false;
        this.maxCount = 0;
        this.draftType = type;
        this.voiceShow = voiceShow;
        this.maxPhoto = maxPhoto;
        this.countShow = countShow;
        this.maxCount = maxCount;

        // Bus registration errors are logged and swallowed, so the view still builds. In that case
        // the count, badge and media fields are not updated until a later attach registers.
        try {
            MyApplication.bus().register(this);
            busRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    /**
     * Panel for screens that keep their draft in their own table: no draft type and no count label.
     */
    public MediaView(Context context, String channelId, boolean voiceShow, int maxPhoto) {
        this(context, 0, voiceShow, maxPhoto, false, 0);
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout here, so the lookups below
        // search it.
        inflate(getContext(), R.layout.layout_bbs_widget_select_resource, this);

        countText = (TextView) findViewById(R.id.text_count);
        barLayout = (LinearLayout) findViewById(R.id.layout_bar);
        tabIndicator = (GudideIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ScollableViewPager) findViewById(R.id.viewpager);

        if (countShow) {
            countText.setText(String.format(getContext().getString(R.string.text_469), 0,
                maxCount));
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }

        tabIndicator.setIconWidth(32);
        tabIndicator.setIconHeight(28);
        viewPager.setScanScroll(false);

        // The pages are hosted by the activity's support fragment manager, so this view must be
        // created with a FragmentActivity context.
        pagerAdapter = new TabPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is above the two pages at most, so neither page is torn down when switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        tabIndicator.setViewPager(viewPager);
        tabIndicator.setTabClickListener(new GudideIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // The keyboard listener only ever hides the pager, so the visibility chosen below
                // decides what shows after the keyboard goes away.
                if (keyboardShown) {
                    hideKeyboard();
                }

                // A second tap on the current tab toggles the pager, while a different tab always
                // shows it; tapping tab 0 twice with the pager open hides it and then shows it
                // again.
                if (selectedTab == position) {
                    if (viewPager.getVisibility() == VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    } else {
                        viewPager.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                }
                selectedTab = position;
            }
        });

        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true stops the pager's own onTouchEvent from running, so dragging
                // across it does not switch pages; pages change through the tab strip.
                return true;
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new listener is built on each attach and removed in onDetachedFromWindow.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ((Activity) getContext()).getWindow().getDecorView().getRootView().getHeight();
                // Example: a root height of 1920 and a visible frame from 0 to 1100 give a
                // difference of 820, which is above 640, so the keyboard counts as shown.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // The soft keyboard counts as shown when it covers more than a third of the screen
                boolean visible = heightDifference > screenHeight / 3;

                // The listener acts only on a change of state, and it hides the pager when the
                // keyboard appears but leaves it alone when the keyboard closes.
                if ((keyboardShown && !visible) || (!keyboardShown && visible)) {
                    keyboardShown = visible;

                    if (keyboardShown) {
                        viewPager.setVisibility(View.GONE);
                    }
                }
            }
        };

        ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);

        // Registers here only if the constructor's attempt failed or an earlier detach
        // unregistered the view.
        if (!busRegistered) {
            try {
                MyApplication.bus().register(this);
                busRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        } else {
            ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }

        try {
            MyApplication.bus().unregister(this);
            // Clearing the flag lets the next attach register the view again.
            busRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it has an effect only while the view is attached.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Counts at or above maxCount are clamped to maxCount, written back into the event, and shown
     * in red; lower counts are shown in grey. Example: with maxCount 140 and a count of 152, the
     * label is formatted with 140 and 140 in red.
     */
    @Subscribe
    public void handleRefreshCount(PublishCountEvent event) {

        if (event != null) {
            if (event.count >= maxCount) {
                event.count = maxCount;
                countText.setTextColor(Color.parseColor("#FF6363"));
            } else {
                countText.setTextColor(Color.parseColor("#9BA3AF"));
            }
            countText.setText(String.format(getContext().getString(R.string.text_469), event.count, maxCount));
        }

    }

    /**
     * event.position is a tab index; a positive count removes that tab's badge, and zero or less
     * shows it.
     */
    @Subscribe
    public void handleNotifyTips(MediaNotifyEvent event) {

        if (event != null) {
            if (event.count > 0) {
                tabIndicator.setNoneBadge(event.position);
            } else {
                tabIndicator.showBadge(event.position);
            }
        }
    }

    /**
     * Copies event.photos without the "+" entries into a new list, so a list returned earlier by
     * getPhotos is left unchanged.
     */
    @Subscribe
    public void onPhotosChanged(MediaPhotosEvent event) {
        if (event != null) {
            List<String> images = new ArrayList<>();
            for (String imageUrl : event.photos) {
                if (!"+".equals(imageUrl)) {
                    images.add(imageUrl);
                }
            }
            this.photos = images;
        }
    }

    /**
     * Null fields in the event overwrite earlier values.
     */
    @Subscribe
    public void onVoiceRecorded(MediaVoiceEvent event) {
        if (event != null) {
            voicePath = event.voicePath;
            voiceTime = event.voiceTime;
        }
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Always returns two elements, the path at index 0 and the time at index 1; both are null
     * until a voice event has arrived.
     */
    public List<String> getVoiceRecoder() {
        List<String> voices = new ArrayList<>();
        voices.add(voicePath);
        voices.add(voiceTime);
        return voices;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBarLayoutVisible(int visible) {
        barLayout.setVisibility(visible);
    }

    /**
     * Builds its tab list once at construction and feeds both the pager (fragments) and the
     * indicator (icons) from it.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements GudideIndicator.IconTabProvider {

        private List<TabInfo> tabs;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            tabs = createTabs();
        }

        public List<TabInfo> createTabs() {
            List<TabInfo> tabs = new ArrayList<>();
            // The gallery is always position 0, and the voice tab is position 1 only when
            // voiceShow is set.
            tabs.add(new TabInfo(GalleryView.newInstance(draftType, maxPhoto),
                    R.mipmap.activity_ic_picture_n, R.mipmap.activity_ic_picture_s));

            if (voiceShow) {
                tabs.add(new TabInfo(VoiceRecoderView.newInstance(draftType),
                        R.mipmap.activity_ic_voice_n, R.mipmap.activity_ic_voice_s));
            }

            return tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs are drawn with icons only, so every title is empty.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance made in createTabs; FragmentPagerAdapter asks for it only when
            // the fragment manager does not already hold that page.
            return tabs.get(position).fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public int getIconNormalResId(int position) {
            return tabs.get(position).iconNormalResId;
        }

        @Override
        public int getIconSelectResId(int position) {
            return tabs.get(position).iconSelectResId;
        }

        @Override
        public int getTabBadgeResId(int position) {
            // Zero badge resource for every tab, in both states.
            return 0;
        }

        @Override
        public int getTabBadgeSelectedResId(int position) {
            return 0;
        }

        /**
         * Pairs one page fragment with its unselected and selected icon resources.
         */
        public class TabInfo {

            private Fragment fragment;
            private int iconNormalResId;
            private int iconSelectResId;

            public TabInfo(Fragment fragment, int iconNormalResId, int iconSelectResId) {
                this.fragment = fragment;
                this.iconNormalResId = iconNormalResId;
                this.iconSelectResId = iconSelectResId;
            }
        }
    }
}
