/*
 * Binds SectionViewHolder's one field: bind finds text1 in the source through the finder, casts it
 * to TextView and stores it as textView, and unbind sets it back to null.
 */
package com.norriro.saas.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class SectionViewHolder$$ViewBinder<T extends SectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.text1, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.text1, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
