/*
 * ButterKnife binder for UserVerifyIntroFragment. bind finds R.id.preference0 in the source, casts
 * it and stores it in the fragment's preference0 field. unbind clears that field again.
 */
package com.norriro.saas.ui.verified;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class UserVerifyIntroFragment$$ViewBinder<T extends UserVerifyIntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, naming the field from the description string.
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
  }

  @Override public void unbind(T target) {
    target.preference0 = null;
  }
}
