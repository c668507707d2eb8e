/*
 * Binds GroupFragment's mListView to the view with id list_view, failing through findRequiredView
 * if that view is absent, and clears the field again on unbind.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class GroupFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.GroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
