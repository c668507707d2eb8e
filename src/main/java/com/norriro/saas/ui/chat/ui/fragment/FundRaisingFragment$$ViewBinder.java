/*
 * Binds FundRaisingFragment's tab indicator and view pager from ids line_tab_indicator and
 * view_pager. Both are required, so a layout missing either fails at bind time, and unbind nulls
 * both fields so the fragment stops holding the views.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

import me.caiying.library.viewpagerindicator.LinePagerIndicator;

public class FundRaisingFragment$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.FundRaisingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.line_tab_indicator, "field 'lineTabIndicator'");
    target.lineTabIndicator = finder.castView(view, R.id.line_tab_indicator, "field 'lineTabIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.lineTabIndicator = null;
    target.viewPager = null;
  }
}
