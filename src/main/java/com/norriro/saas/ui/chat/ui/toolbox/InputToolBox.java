/*
 * Fragment that shows the chat tool box as pages of icon grids with a dot indicator. onViewCreated
 * builds one ItemGridView from getToolBoxItems, adds it to gridViews, and hands that same list to
 * ToolBoxPagerAdapter before linking the indicator to the pager. The click listener can be set
 * before or after the view exists: the setter stores it and passes it to any grids already built,
 * and onViewCreated passes it to the grids it has just made. Tapping a cell reaches the listener
 * with that item's ToolBoxAction.
 */
package com.norriro.saas.ui.chat.ui.toolbox;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.ArrayList;
import java.util.List;

import me.caiying.library.viewpagerindicator.CirclePagerIndicator;

/**
 * Description :功能栏弹出框
 */
public class InputToolBox extends BasicFragment {

    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.indicator)
    CirclePagerIndicator mIndicator;
    ToolBoxPagerAdapter pagerAdapter;
    /**
     * The adapter holds this same list instance, so changing it and then calling
     * notifyPagesChanged changes the pages the pager shows.
     */
    private ArrayList<ItemGridView> gridViews = new ArrayList<>();
    OnToolBoxItemClickListener clickListener;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_tool_box, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first means a recreated view starts with one grid, not with the old grids still
        // in the list the adapter reads.
        gridViews.clear();
        ItemGridView itemGridView = new ItemGridView(getContext());
        itemGridView.setToolBoxItems(getToolBoxItems());
        gridViews.add(itemGridView);

        pagerAdapter = new ToolBoxPagerAdapter(gridViews);
        viewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(viewPager);
        // The indicator is linked only after the adapter is set, so it can read the page count,
        // and it starts on the first page.
        mIndicator.setCurrentItem(0);

        // This covers a listener set before the view was created, when gridViews was still empty
        // and the setter had nothing to update.
        if( clickListener != null ) {
            if( gridViews.size() > 0 ) {
                for (ItemGridView view1 : gridViews) {
                    view1.setOnToolBoxItemClickListener(clickListener);
                }
            }
        }

    }

    /**
     * Before onViewCreated, pagerAdapter is null, so this call does nothing.
     */
    public void notifyPagesChanged() {
        if( pagerAdapter != null ) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnToolBoxItemClickListener(OnToolBoxItemClickListener clickListener) {
        this.clickListener = clickListener;
        // Grids created later get the stored listener in onViewCreated instead.
        if( gridViews.size() > 0 ) {
            for (ItemGridView itemGridView : gridViews) {
                itemGridView.setOnToolBoxItemClickListener(clickListener);
            }
        }
    }

    /**
     * The chat room gets the item clicks.
     */
    public void setMessageActivity(MessageActivity activity) {
        // MessageActivity is passed as the listener, so it receives every tool box action.
        setOnToolBoxItemClickListener(activity);
    }

    /**
     * Builds a new list on each call that holds one cell: the picture icon, a label from the app's
     * string resources, and CHOOSE_PICTURE. Add entries here to add cells.
     */
    public List<ToolBoxItem> getToolBoxItems() {
        List<ToolBoxItem> items = new ArrayList<>();
        items.add(new ToolBoxItem(MyApplication.getInstance().getString(R.string.text_119), R.mipmap.app_panel_pic_icon, ToolBoxAction.CHOOSE_PICTURE));
        return items;
    }

    /**
     * 继承PagerAdapter来实现一个ViewPager的适配器
     */
    private class ToolBoxPagerAdapter extends PagerAdapter {

        /**
         * This is the fragment's gridViews list itself, so the page count follows that list.
         */
        private ArrayList<ItemGridView> views;

        public ToolBoxPagerAdapter(ArrayList<ItemGridView> views) {
            this.views = views;
        }

        // 重写getCount()方法，返回ViewPager页卡的个数
        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        // 重写isViewFromObject()抽象方法
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        // 重写instantiateItem()方法，把页面加入容器并返回该页面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page object is the grid view itself, which is why isViewFromObject compares the
            // two by identity.
            View view = views.get(position);
            try {
                // addView throws if the grid already has a parent. Because destroyItem never
                // detaches a page, this can happen when a page is instantiated again, so the error
                // is logged and the same view is returned.
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        // 重写destroyItem()方法，页面不从容器中移除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
