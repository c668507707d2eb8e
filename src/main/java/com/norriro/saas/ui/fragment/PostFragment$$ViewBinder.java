/*
 * Binds the post list view and its pull-to-refresh frame from an inflated layout into a
 * PostFragment's fields, and clears both on unbind. findRequiredView fails if an id is absent, so
 * the layout must contain both views.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class PostFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.PostFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.mPtrFrame = null;
  }
}
