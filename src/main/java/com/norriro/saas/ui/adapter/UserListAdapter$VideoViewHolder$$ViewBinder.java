/*
 * Fills a UserListAdapter.VideoViewHolder from a row view: the root layout, thumbnail and two text
 * fields are each looked up by layout id and cast to their field type, with the quoted field name
 * describing any lookup that fails. unbind sets all four fields back to null.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class UserListAdapter$VideoViewHolder$$ViewBinder<T extends UserListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
  }

  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.thumb = null;
    target.text1 = null;
    target.text2 = null;
  }
}
