/*
 * Connects the fragment's annotated fields to views in its inflated layout. bind looks up each
 * required view by id, casts it to the field's type and stores it in the target. It also gives the
 * homework button a click listener that forwards to target.onClick. unbind clears the same six
 * fields, so the fragment keeps no view references once its views are gone.
 */
package com.norriro.saas.moments.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.moment.CommentEditText;

public class HomeworkListFragment$$ViewBinder<T extends HomeworkListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.circleEt, "field 'mRelyEdit'");
    target.mRelyEdit = finder.castView(view, R.id.circleEt, "field 'mRelyEdit'");
    view = finder.findRequiredView(source, R.id.float_to_write_comment, "field 'mBtnToEdit'");
    target.mBtnToEdit = finder.castView(view, R.id.float_to_write_comment, "field 'mBtnToEdit'");
    // The lookup description names both the field and the click method, so an error for a missing
    // view points to both uses of this id.
    view = finder.findRequiredView(source, R.id.btn_do_homework, "field 'mBtnToHomework' and method 'onClick'");
    target.mBtnToHomework = finder.castView(view, R.id.btn_do_homework, "field 'mBtnToHomework'");
    // A DebouncingOnClickListener ignores taps that arrive before the previous one has been
    // handled, so onClick does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    // mViewLoading is declared as a plain View, so it is stored without a cast.
    target.mViewLoading = view;
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mRelyEdit = null;
    target.mBtnToEdit = null;
    target.mBtnToHomework = null;
    target.mViewLoading = null;
  }
}
