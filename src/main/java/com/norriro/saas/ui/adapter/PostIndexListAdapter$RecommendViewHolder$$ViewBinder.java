/*
 * Adds the description text view on top of the shared post row binding, calling the base bind and
 * unbind first so the shared fields are handled before the extra one.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.norriro.saas.R;

public class PostIndexListAdapter$RecommendViewHolder$$ViewBinder<T extends PostIndexListAdapter.RecommendViewHolder> extends PostIndexListAdapter$ItemViewHolder$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.post_description, "field 'postDescription'");
    target.postDescription = finder.castView(view, R.id.post_description, "field 'postDescription'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.postDescription = null;
  }
}
