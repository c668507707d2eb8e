/*
 * Binds the five views of a post list row: cover image, description, timestamp, title and author.
 * Each one is found by id in the source, cast and assigned to its holder field; the quoted field
 * name appears in the error when the view is absent from the layout. unbind sets all five fields
 * back to null so the holder drops its view references.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class PostListAdapter$ItemViewHolder$$ViewBinder<T extends PostListAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_cover, "field 'postCover'");
    target.postCover = finder.castView(view, R.id.post_cover, "field 'postCover'");
    view = finder.findRequiredView(source, R.id.post_description, "field 'postDescription'");
    target.postDescription = finder.castView(view, R.id.post_description, "field 'postDescription'");
    view = finder.findRequiredView(source, R.id.post_timestamp, "field 'postTimestamp'");
    target.postTimestamp = finder.castView(view, R.id.post_timestamp, "field 'postTimestamp'");
    view = finder.findRequiredView(source, R.id.post_title, "field 'postTitle'");
    target.postTitle = finder.castView(view, R.id.post_title, "field 'postTitle'");
    view = finder.findRequiredView(source, R.id.post_author, "field 'postAuthor'");
    target.postAuthor = finder.castView(view, R.id.post_author, "field 'postAuthor'");
  }

  @Override public void unbind(T target) {
    target.postCover = null;
    target.postDescription = null;
    target.postTimestamp = null;
    target.postTitle = null;
    target.postAuthor = null;
  }
}
