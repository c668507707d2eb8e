package com.norriro.saas.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.norriro.saas.utils.CommonUtils;

/**
 * Row of icons, one per page of a ViewPager, showing which page is selected. The icons come from
 * the pager's adapter through PageListener or IconTabProvider. Tapping an icon selects its page.
 */
public class GudideIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface PageListener {
        int getTextColor(int position);

        int getSelectedTextColor(int position);

        int getNormalIconRes(int position);

        int getSelectedIconRes(int position);
    }

    public interface IconTabProvider {
        int getIconNormalResId(int position);

        int getIconSelectResId(int position);

        int getTabBadgeResId(int position);

        int getTabBadgeSelectedResId(int position);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ViewPager viewPager;
    private OnTabClickListener tabClickListener;
    // In pixels; 0 keeps the icon's own size.
    private int iconWidth = 0;
    private int iconHeight = 0;

    public GudideIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public GudideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            BadgeImageView icon = new BadgeImageView(getContext());
            LayoutParams lp = new LayoutParams(iconWidth > 0 ? iconWidth : LayoutParams.WRAP_CONTENT,
                    iconHeight > 0 ? iconHeight : LayoutParams.WRAP_CONTENT, 1f);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
            addView(icon, lp);
        }
        updateIcons(pager.getCurrentItem());
    }

    private void updateIcons(int selected) {
        PagerAdapter adapter = viewPager.getAdapter();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            boolean isSelected = i == selected % count;
            int res = 0;
            if (adapter instanceof PageListener) {
                PageListener listener = (PageListener) adapter;
                res = isSelected ? listener.getSelectedIconRes(i) : listener.getNormalIconRes(i);
            } else if (adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                res = isSelected ? provider.getIconSelectResId(i) : provider.getIconNormalResId(i);
            }
            if (res != 0) {
                ((BadgeImageView) getChildAt(i)).setImageResource(res);
            }
        }
    }

    /**
     * In dp.
     */
    public void setIconWidth(int width) {
        iconWidth = CommonUtils.dpToPx(width);
    }

    /**
     * In dp.
     */
    public void setIconHeight(int height) {
        iconHeight = CommonUtils.dpToPx(height);
    }

    public void setTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void showBadge(int position) {
        if (position < getChildCount()) {
            ((BadgeImageView) getChildAt(position)).setVisible(true);
        }
    }

    public void setNoneBadge(int position) {
        if (position < getChildCount()) {
            ((BadgeImageView) getChildAt(position)).setVisible(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIcons(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
