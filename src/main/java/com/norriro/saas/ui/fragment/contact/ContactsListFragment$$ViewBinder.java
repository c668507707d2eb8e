package com.norriro.saas.ui.fragment.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

/**
 * Wires the result list and the "nothing found" text of the user search screen.
 */
public class ContactsListFragment$$ViewBinder<T extends ContactsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
