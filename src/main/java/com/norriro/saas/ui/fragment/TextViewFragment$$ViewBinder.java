/*
 * Binds the view with id textview in the given source to the fragment's textView field, with
 * ButterKnife's findRequiredView rejecting a missing view, and sets that field back to null on
 * unbind.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class TextViewFragment$$ViewBinder<T extends TextViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview, "field 'textView'");
    target.textView = finder.castView(view, R.id.textview, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
