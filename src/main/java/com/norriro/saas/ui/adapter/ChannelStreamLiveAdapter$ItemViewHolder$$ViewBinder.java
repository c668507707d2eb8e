/*
 * Connects the row views of the live stream list to the holder fields and clears them again. Each
 * id is looked up in the row and cast to the type of its field.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ChannelStreamLiveAdapter$ItemViewHolder$$ViewBinder<T extends ChannelStreamLiveAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the row has no view with this id, findRequiredView fails with an error that names the
    // quoted field.
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.ts, "field 'ts'");
    target.ts = finder.castView(view, R.id.ts, "field 'ts'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the row's views be released when the holder is unbound.
    target.rootLayout = null;
    target.thumb = null;
    target.text1 = null;
    target.text2 = null;
    target.ts = null;
  }
}
