/*
 * Resolves the two date text views and the description text view by id in the source, casts each
 * one and assigns it to the matching holder field; a missing id fails at the find step, with the
 * field named in the message. unbind clears all three fields.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class NameCardListAdapter$ItemViewHolder$$ViewBinder<T extends NameCardListAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_text_1, "field 'dateText1'");
    target.dateText1 = finder.castView(view, R.id.date_text_1, "field 'dateText1'");
    view = finder.findRequiredView(source, R.id.date_text_2, "field 'dateText2'");
    target.dateText2 = finder.castView(view, R.id.date_text_2, "field 'dateText2'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.dateText1 = null;
    target.dateText2 = null;
    target.textView = null;
  }
}
