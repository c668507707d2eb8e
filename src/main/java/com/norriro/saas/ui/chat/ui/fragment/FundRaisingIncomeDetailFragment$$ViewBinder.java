/*
 * Binds FundRaisingIncomeDetailFragment's recyclerView to the required view with id recycleview,
 * which fragment_recycleview must contain, and clears the field again in unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class FundRaisingIncomeDetailFragment$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.FundRaisingIncomeDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
