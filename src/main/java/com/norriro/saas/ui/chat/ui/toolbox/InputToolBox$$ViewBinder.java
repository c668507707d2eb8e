/*
 * Butter Knife binder for InputToolBox: bind finds the pager and the circle indicator in the
 * inflated source by id and casts them into the fragment's package-private fields, and unbind sets
 * both fields back to null.
 */
package com.norriro.saas.ui.chat.ui.toolbox;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

import me.caiying.library.viewpagerindicator.CirclePagerIndicator;

public class InputToolBox$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.toolbox.InputToolBox> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the layout has no view
        // with this id, so a renamed id shows up when the view is bound.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.mIndicator = null;
    }
}
