/*
 * ButterKnife binder that looks up the recycleview view in the given source and assigns it to the
 * fragment's recyclerView field. unbind clears that field again.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class FundRaisingIncomeFragment$$ViewBinder<T extends FundRaisingIncomeFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when no view has this id, and the quoted field name is used in that
    // error message.
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
