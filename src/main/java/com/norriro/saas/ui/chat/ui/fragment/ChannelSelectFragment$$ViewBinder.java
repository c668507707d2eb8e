/*
 * Binds ChannelSelectFragment's recyclerView field to the R.id.recycleview view in bind, and
 * clears that field again in unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ChannelSelectFragment$$ViewBinder<T extends ChannelSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this view; the string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
