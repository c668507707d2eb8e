/*
 * Fills a contact row holder's three view fields from a source view and clears them again: bind
 * looks up each id through the ButterKnife finder and casts the result to the field's type, and
 * unbind nulls the same fields.
 */
package com.norriro.saas.ui.adapter.bbs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ContactsSelectAdapter$ItemViewHolder$$ViewBinder<T extends ContactsSelectAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name is
    // the text that failure message uses.
    view = (View) finder.findRequiredView(source, R.id.image_thumb, "field 'mThumbImage'");
    target.mThumbImage = (SimpleDraweeView) finder.castView(view, R.id.image_thumb, "field 'mThumbImage'");
    view = (View) finder.findRequiredView(source, R.id.text_name, "field 'mNameText'");
    target.mNameText = (TextView) finder.castView(view, R.id.text_name, "field 'mNameText'");
    view = (View) finder.findRequiredView(source, R.id.image_selected, "field 'mSelectedImage'");
    target.mSelectedImage = (ImageView) finder.castView(view, R.id.image_selected, "field 'mSelectedImage'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views once binding ends.
   */
  @Override public void unbind(T target) {
    target.mThumbImage = null;
    target.mNameText = null;
    target.mSelectedImage = null;
  }
}
