/*
 * Generated view binding for CommentListFragment, run through ButterKnife. bind looks up each view
 * by resource id in the inflated layout and assigns it to the fragment's package-visible fields,
 * casting where the field type is narrower than View. It also hooks the send button to the
 * fragment's onClick. unbind clears the same six fields so the fragment stops holding views after
 * teardown.
 */
package com.norriro.saas.moments.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.moment.CommentEditText;

public class CommentListFragment$$ViewBinder<T extends CommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so every listed view must exist in the layout
    // passed to bind.
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.editTextBodyLl, "field 'mEditLayout'");
    target.mEditLayout = view;
    view = finder.findRequiredView(source, R.id.circleEt, "field 'mRelyEdit'");
    target.mRelyEdit = finder.castView(view, R.id.circleEt, "field 'mRelyEdit'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
    target.mLayoutRoot = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    target.mViewLoading = view;
    view = finder.findRequiredView(source, R.id.sendTv, "method 'onClick'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap on send posts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listener set on sendTv is not removed here and stays attached to that view.
   */
  @Override
  public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEditLayout = null;
    target.mRelyEdit = null;
    target.mLayoutRoot = null;
    target.mViewLoading = null;
  }
}
