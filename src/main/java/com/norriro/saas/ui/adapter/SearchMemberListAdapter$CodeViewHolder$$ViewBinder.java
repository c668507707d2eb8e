/*
 * Resolves the thumbnail image, the name text and the code text by id in the source, casts each
 * one and assigns it to the holder; a missing view fails with the quoted field name. unbind nulls
 * the three fields so the holder stops referencing the row's views.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class SearchMemberListAdapter$CodeViewHolder$$ViewBinder<T extends SearchMemberListAdapter.CodeViewHolder>
    implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'mThumbImage'");
    target.mThumbImage = finder.castView(view, R.id.image_thumb, "field 'mThumbImage'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.text_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.text_code, "field 'mCodeText'");
    target.mCodeText = finder.castView(view, R.id.text_code, "field 'mCodeText'");
  }

  @Override public void unbind(T target) {
    target.mThumbImage = null;
    target.mNameText = null;
    target.mCodeText = null;
  }
}
