/*
 * Binds the title, time and amount views and the clickable container of a payout row to its
 * holder. Each id is found, cast and stored. unbind nulls all four.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class FundRaisingPayoutListAdapter$VideoViewHolder$$ViewBinder<T extends FundRaisingPayoutListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amountView'");
    target.amountView = finder.castView(view, R.id.amount, "field 'amountView'");
    // The clickable container is bound like the text views, so its id must be present too or
    // binding fails with an error naming 'itemClickView'.
    view = finder.findRequiredView(source, R.id.lv_item_click, "field 'itemClickView'");
    target.itemClickView = finder.castView(view, R.id.lv_item_click, "field 'itemClickView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the four fields releases the row's views when the holder is unbound.
    target.titleView = null;
    target.timeView = null;
    target.amountView = null;
    target.itemClickView = null;
  }
}
