/*
 * Binds three views from the inflated layout to the teacher fragment: the swipe refresh container,
 * the list and the loading indicator. All three are cleared on unbind.
 */
package com.norriro.saas.course.view;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class TeacherControlFragment$$ViewBinder<T extends com.norriro.saas.course.view.TeacherControlFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    // mViewLoading is declared as a plain View, so no cast is needed.
    target.mViewLoading = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field lets the fragment drop references to its destroyed views.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mViewLoading = null;
  }
}
