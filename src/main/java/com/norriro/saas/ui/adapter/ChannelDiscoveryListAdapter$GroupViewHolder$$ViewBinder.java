/*
 * Finds the thumbnail, the text view and the row layout of a channel discovery row by id and
 * writes them to the holder's fields, failing with the field's name if any is absent. unbind
 * clears all three, so the holder no longer refers to the views.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ChannelDiscoveryListAdapter$GroupViewHolder$$ViewBinder<T extends ChannelDiscoveryListAdapter.GroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.row_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.row_layout, "field 'mLayout'");
  }

  @Override
  public void unbind(T target) {
    target.thumb = null;
    target.text1 = null;
    target.mLayout = null;
  }
}
