/*
 * Binds the recycler_view widget from the inflated layout to the schedule fragment's mRecyclerView
 * field, and clears that field again on unbind.
 */
package com.norriro.saas.course.view;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class CourseScheduleOfPlanFragment$$ViewBinder<T extends com.norriro.saas.course.view.CourseScheduleOfPlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the field lets the fragment outlive its view without holding on to the old
    // RecyclerView.
    target.mRecyclerView = null;
  }
}
