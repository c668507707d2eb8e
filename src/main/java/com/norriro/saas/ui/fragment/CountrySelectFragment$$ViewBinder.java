/*
 * Binds the fragment's mListView field to the view with id listview, failing through
 * findRequiredView when that view is missing, and sets the field back to null on unbind so the
 * view is not held afterwards.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

import me.caiying.library.indexlistview.IndexListView;

public class CountrySelectFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.CountrySelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
