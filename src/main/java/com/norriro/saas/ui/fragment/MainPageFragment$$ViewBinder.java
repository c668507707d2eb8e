/*
 * Fills the main page fragment's three view fields from the bound root and clears them again. The
 * refresh layout and the list are cast to their field types, while the loading view is stored as a
 * plain View.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MainPageFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.MainPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the root, findRequiredView throws, and the quoted field name goes
    // into its message.
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.recycler_view, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    target.mViewLoading = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls the same three fields, so the fragment holds no views after unbind.
    target.mSwipeRefreshLayout = null;
    target.mRecycleView = null;
    target.mViewLoading = null;
  }
}
