/*
 * Binds the screen's one view field: bind finds the required view with id preference0 in the
 * source and casts it into the target's preference0 field, and unbind sets that field back to
 * null.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class SecurityFragment$$ViewBinder<T extends SecurityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
  }

  @Override
  public void unbind(T target) {
    target.preference0 = null;
  }
}
