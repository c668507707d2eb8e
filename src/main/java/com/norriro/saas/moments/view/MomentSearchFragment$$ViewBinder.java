/*
 * Connects MomentSearchFragment's bound fields to the views of its layout and routes the cancel
 * text to its onClick. bind looks up each id in the given source, casts it to the field's type and
 * assigns it to the target. unbind sets the same six fields back to null, so it must follow bind,
 * and the fields are unusable after it.
 */
package com.norriro.saas.moments.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class MomentSearchFragment$$ViewBinder<T extends MomentSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every one
    // of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.layout_history, "field 'mHistoryLayout'");
    target.mHistoryLayout = view;
    view = finder.findRequiredView(source, R.id.layout_result, "field 'mResultLayout'");
    target.mResultLayout = view;
    view = finder.findRequiredView(source, R.id.text_search, "field 'mSearchText'");
    target.mSearchText = finder.castView(view, R.id.text_search, "field 'mSearchText'");
    view = finder.findRequiredView(source, R.id.text_cancel, "field 'mCancelText' and method 'onClick'");
    target.mCancelText = finder.castView(view, R.id.text_cancel, "field 'mCancelText'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run again after a
    // handled one, so a fast double tap on cancel reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view_history, "field 'mHistoryRecyclerView'");
    target.mHistoryRecyclerView = finder.castView(view, R.id.recycler_view_history, "field 'mHistoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_view_result, "field 'mResultRecyclerView'");
    target.mResultRecyclerView = finder.castView(view, R.id.recycler_view_result, "field 'mResultRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mHistoryLayout = null;
    target.mResultLayout = null;
    target.mSearchText = null;
    target.mCancelText = null;
    target.mHistoryRecyclerView = null;
    target.mResultRecyclerView = null;
  }
}
