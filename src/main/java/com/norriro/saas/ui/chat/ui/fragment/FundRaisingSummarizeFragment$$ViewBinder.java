/*
 * ButterKnife binder for the summary screen. It assigns the required balance TextView and the two
 * Preferences containers to their fields, and sets all three back to null on unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class FundRaisingSummarizeFragment$$ViewBinder<T extends FundRaisingSummarizeFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails if its id is missing, and the quoted field names the target in
    // that error.
    view = finder.findRequiredView(source, R.id.balance, "field 'balanceView'");
    target.balanceView = finder.castView(view, R.id.balance, "field 'balanceView'");
    view = finder.findRequiredView(source, R.id.preference0, "field 'preferences0'");
    target.preferences0 = finder.castView(view, R.id.preference0, "field 'preferences0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preferences1'");
    target.preferences1 = finder.castView(view, R.id.preference1, "field 'preferences1'");
  }

  @Override
  public void unbind(T target) {
    target.balanceView = null;
    target.preferences0 = null;
    target.preferences1 = null;
  }
}
