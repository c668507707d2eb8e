/*
 * Binds MessageAdapter.SystemVideoHolder's two TextViews, text and ts, from their ids with the
 * ButterKnife Finder, throwing if either is absent or not a TextView; unbind nulls both.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MessageAdapter$SystemVideoHolder$$ViewBinder<T extends MessageAdapter.SystemVideoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.ts, "field 'ts'");
    target.ts = finder.castView(view, R.id.ts, "field 'ts'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.ts = null;
  }
}
