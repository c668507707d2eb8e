/*
 * ButterKnife binder that assigns the required recycleview view to the payout fragment's
 * recyclerView field, and sets that field back to null on unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class FundRaisingPayoutFragment$$ViewBinder<T extends FundRaisingPayoutFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The lookup fails when the view is missing, and the quoted field name is used in that error
    // message.
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
