/*
 * Looks up four views of a row by id: the row layout, the thumbnail and two text views. Each is
 * stored in the matching holder field, and a missing view fails with a message naming that field.
 * All four are required, so the layout must contain every id; unbind sets all four fields back to
 * null.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class AtSomeoneListAdapter$VideoViewHolder$$ViewBinder<T extends AtSomeoneListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  @Override
  public void unbind(T target) {
    target.rootLayout = null;
    target.thumb = null;
    target.text1 = null;
    target.text2 = null;
  }
}
