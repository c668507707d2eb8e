/*
 * Binds the four views of one income-detail row to its holder: avatar, name, time and amount. Each
 * id is found in the row, cast to the field's type and stored. unbind nulls all four fields to
 * release those views.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class FundRaisingIncomeDetailListAdapter$VideoViewHolder$$ViewBinder<T extends FundRaisingIncomeDetailListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the row lacks the id, so a
    // missing view shows up at bind time.
    view = finder.findRequiredView(source, R.id.avatar, "field 'simpleDraweeView'");
    target.simpleDraweeView = finder.castView(view, R.id.avatar, "field 'simpleDraweeView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amountView'");
    target.amountView = finder.castView(view, R.id.amount, "field 'amountView'");
  }

  @Override
  public void unbind(T target) {
    // All four references are cleared so the holder keeps no views after unbinding.
    target.simpleDraweeView = null;
    target.nameView = null;
    target.timeView = null;
    target.amountView = null;
  }
}
