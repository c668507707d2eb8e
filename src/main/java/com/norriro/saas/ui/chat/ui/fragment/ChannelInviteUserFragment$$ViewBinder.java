/*
 * Binds ChannelInviteUserFragment's two required views, the list and the empty layout, by resource
 * id. unbind sets both fields back to null.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ChannelInviteUserFragment$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.ChannelInviteUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.layout_empty, "field 'mEmptyLayout'");
  }

  /**
   * bind must run again before these two fields are used after this call.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.mEmptyLayout = null;
  }
}
