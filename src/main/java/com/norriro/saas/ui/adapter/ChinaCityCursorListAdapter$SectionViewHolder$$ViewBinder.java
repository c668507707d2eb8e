/*
 * Binds the letter heading TextView in a section row. The view with id text1 goes into the
 * holder's `textView` field, and unbind clears it.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ChinaCityCursorListAdapter$SectionViewHolder$$ViewBinder<T extends ChinaCityCursorListAdapter.SectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming 'textView' if the heading row has no text1 view.
    view = finder.findRequiredView(source, R.id.text1, "field 'textView'");
    target.textView = finder.castView(view, R.id.text1, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
  }
}
