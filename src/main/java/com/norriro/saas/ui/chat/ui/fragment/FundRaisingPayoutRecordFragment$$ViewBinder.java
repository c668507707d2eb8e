/*
 * ButterKnife binder that assigns the required amount and reason text fields to the record
 * fragment, and nulls both on unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class FundRaisingPayoutRecordFragment$$ViewBinder<T extends FundRaisingPayoutRecordFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails if its id is absent, and the quoted field name is used in the
    // error.
    view = finder.findRequiredView(source, R.id.amount, "field 'amountEditText'");
    target.amountEditText = finder.castView(view, R.id.amount, "field 'amountEditText'");
    view = finder.findRequiredView(source, R.id.reason, "field 'reasonEditText'");
    target.reasonEditText = finder.castView(view, R.id.reason, "field 'reasonEditText'");
  }

  @Override
  public void unbind(T target) {
    target.amountEditText = null;
    target.reasonEditText = null;
  }
}
