/*
 * Binds a country row holder's two text fields: bind finds text and text1 in the source through
 * the finder and casts them to TextView, and unbind sets both back to null.
 */
package com.norriro.saas.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class CountryItemViewHolder$$ViewBinder<T extends CountryItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so binding fails on a layout missing either id, naming the field
    // in the message.
    view = (View) finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
    view = (View) finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = (TextView) finder.castView(view, R.id.text1, "field 'text1'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.text1 = null;
  }
}
