/*
 * Binds ItemViewHolder's three fields: bind looks up text1, text2 and thumb in the source view,
 * casting the first two to TextView and the last to SimpleDraweeView, and unbind clears all three.
 */
package com.norriro.saas.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ItemViewHolder$$ViewBinder<T extends ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field names differ from the ids: textView comes from text1, desc from text2 and avatar from
    // thumb, and the quoted names are the fields'.
    view = (View) finder.findRequiredView(source, R.id.text1, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.text1, "field 'textView'");
    view = (View) finder.findRequiredView(source, R.id.text2, "field 'desc'");
    target.desc = (TextView) finder.castView(view, R.id.text2, "field 'desc'");
    view = (View) finder.findRequiredView(source, R.id.thumb, "field 'avatar'");
    target.avatar = (SimpleDraweeView) finder.castView(view, R.id.thumb, "field 'avatar'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.desc = null;
    target.avatar = null;
  }
}
