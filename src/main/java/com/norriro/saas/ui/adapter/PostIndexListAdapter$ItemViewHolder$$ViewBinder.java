/*
 * Binds the four views that every post index row shares: cover image, title, user name and like
 * count. Each view is found by id in the source, which fails with the quoted field name if the
 * view is absent, then cast and stored on the holder. The normal and recommend binders extend this
 * one and call it first; unbind clears the same four fields.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class PostIndexListAdapter$ItemViewHolder$$ViewBinder<T extends PostIndexListAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_cover, "field 'postCover'");
    target.postCover = finder.castView(view, R.id.post_cover, "field 'postCover'");
    view = finder.findRequiredView(source, R.id.post_title, "field 'postTitle'");
    target.postTitle = finder.castView(view, R.id.post_title, "field 'postTitle'");
    view = finder.findRequiredView(source, R.id.post_user, "field 'postUser'");
    target.postUser = finder.castView(view, R.id.post_user, "field 'postUser'");
    view = finder.findRequiredView(source, R.id.tv_like_num, "field 'tv_like_Num'");
    target.tv_like_Num = finder.castView(view, R.id.tv_like_num, "field 'tv_like_Num'");
  }

  @Override public void unbind(T target) {
    target.postCover = null;
    target.postTitle = null;
    target.postUser = null;
    target.tv_like_Num = null;
  }
}
