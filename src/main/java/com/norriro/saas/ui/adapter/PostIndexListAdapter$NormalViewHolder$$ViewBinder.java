/*
 * Extends the shared post row binding with the view-count text and the avatar image. bind runs the
 * base binding first, so the four shared fields are set before these two; unbind clears the base
 * fields and then its own.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.norriro.saas.R;

public class PostIndexListAdapter$NormalViewHolder$$ViewBinder<T extends PostIndexListAdapter.NormalViewHolder> extends PostIndexListAdapter$ItemViewHolder$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_view_num, "field 'tv_view_num'");
    target.tv_view_num = finder.castView(view, R.id.tv_view_num, "field 'tv_view_num'");
    view = finder.findRequiredView(source, R.id.img_avator, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_avator, "field 'avatar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.tv_view_num = null;
    target.avatar = null;
  }
}
