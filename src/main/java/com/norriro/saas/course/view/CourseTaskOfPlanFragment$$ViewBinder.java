/*
 * Binds the recycler_view widget to the task fragment's mRecyclerView field on bind, and clears it
 * on unbind.
 */
package com.norriro.saas.course.view;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class CourseTaskOfPlanFragment$$ViewBinder<T extends com.norriro.saas.course.view.CourseTaskOfPlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks this id, and names the field in the error
    // message.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
