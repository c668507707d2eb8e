/*
 * Fills a SearchUserListAdapter.CodeViewHolder from a row view. Each of the four fields is looked
 * up by its layout id and cast to the field's type, and the quoted field name describes the field
 * if that lookup fails. unbind sets all four fields back to null, so the holder stops referring to
 * the row's views.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class SearchUserListAdapter$CodeViewHolder$$ViewBinder<T extends SearchUserListAdapter.CodeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'mThumbImage'");
    target.mThumbImage = finder.castView(view, R.id.image_thumb, "field 'mThumbImage'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.text_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.text_tips, "field 'mTipsText'");
    target.mTipsText = finder.castView(view, R.id.text_tips, "field 'mTipsText'");
    view = finder.findRequiredView(source, R.id.text_code, "field 'mCodeText'");
    target.mCodeText = finder.castView(view, R.id.text_code, "field 'mCodeText'");
  }

  @Override public void unbind(T target) {
    target.mThumbImage = null;
    target.mNameText = null;
    target.mTipsText = null;
    target.mCodeText = null;
  }
}
