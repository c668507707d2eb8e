/*
 * Fills a UserSelectListAdapter.ItemViewHolder from a row view: the name text, the description
 * text, the checkbox and the avatar are each looked up by layout id and cast to their field type,
 * with the quoted field name describing any lookup that fails. unbind sets all four fields back to
 * null.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class UserSelectListAdapter$ItemViewHolder$$ViewBinder<T extends UserSelectListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'textView'");
    target.textView = finder.castView(view, R.id.text1, "field 'textView'");
    view = finder.findRequiredView(source, R.id.text2, "field 'desc'");
    target.desc = finder.castView(view, R.id.text2, "field 'desc'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.thumb, "field 'avatar'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.desc = null;
    target.checkBox = null;
    target.avatar = null;
  }
}
