/*
 * Connects ContactsSelectFragment's bound fields to views in its layout by id, and forwards clicks
 * on the complete button to the fragment's onClick; unbind clears those fields.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.loadmore.LMListView;

public class ContactsSelectFragment$$ViewBinder<T extends ContactsSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the id is missing from the layout, so
    // each field is non-null after bind.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.button_complete, "field 'mCompleteButton' and method 'onClick'");
    target.mCompleteButton = finder.castView(view, R.id.button_complete, "field 'mCompleteButton'");
    // The debouncing listener drops a click that comes before the previous one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.mRecyclerView = null;
    target.mCompleteButton = null;
  }
}
