/*
 * Connects ChannelWithFundRaisingCreateFragment's recyclerView field to the view with id
 * recycleview in the bound source. findRequiredView fails if that id is absent, and unbind sets
 * the field back to null so the fragment drops the view.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ChannelWithFundRaisingCreateFragment$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.ChannelWithFundRaisingCreateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
