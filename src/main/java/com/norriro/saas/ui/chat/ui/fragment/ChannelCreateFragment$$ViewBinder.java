/*
 * ButterKnife binder that finds the required view with id recycleview in the source, casts it into
 * ChannelCreateFragment's recyclerView, and sets that field back to null on unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ChannelCreateFragment$$ViewBinder<T extends ChannelCreateFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
