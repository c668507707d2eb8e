/*
 * Binds the photo fragment's horizontal pager field from the root by resource id, casting it to
 * its widget type, and clears the field on unbind.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MessagePhotoFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.MessagePhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, naming the field in its message.
    view = finder.findRequiredView(source, R.id.recycler_viewpager, "field 'mRecyclerViewPager'");
    target.mRecyclerViewPager = finder.castView(view, R.id.recycler_viewpager, "field 'mRecyclerViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerViewPager = null;
  }
}
