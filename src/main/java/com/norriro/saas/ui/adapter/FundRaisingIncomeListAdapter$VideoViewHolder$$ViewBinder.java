/*
 * Binds the title and amount views of an income summary row to its holder. unbind clears both
 * fields.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class FundRaisingIncomeListAdapter$VideoViewHolder$$ViewBinder<T extends FundRaisingIncomeListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming 'titleView' or 'amountView' if the row lacks
    // that id.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amountView'");
    target.amountView = finder.castView(view, R.id.amount, "field 'amountView'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.amountView = null;
  }
}
