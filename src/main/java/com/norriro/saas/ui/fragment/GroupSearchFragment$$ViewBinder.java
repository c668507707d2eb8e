/*
 * Wires GroupSearchFragment's list view and empty-text view from the inflated layout into its
 * fields on bind, and clears both references on unbind so the fragment holds no views once its
 * view is destroyed.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class  GroupSearchFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.GroupSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when this id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_content, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_content, "field 'emptyView'");
  }

  @Override 
  public void unbind(T target) {
    target.mListView = null;
    target.emptyView = null;
  }
}
