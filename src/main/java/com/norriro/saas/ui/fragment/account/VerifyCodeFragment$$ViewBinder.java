/*
 * Connects VerifyCodeFragment's views to its fields. bind looks up six views by id in the given
 * source, casts each to its field type, and sends clicks on the done button and on the
 * other-verification text to the fragment's onClick through a debouncing listener. unbind clears
 * the same six fields and leaves the click listeners on the views.
 */
package com.norriro.saas.ui.fragment.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.NumberCodeView;

/**
 * T is bounded by VerifyCodeFragment so that bind and unbind can write the fragment's
 * package-private fields directly.
 */
public class VerifyCodeFragment$$ViewBinder<T extends VerifyCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the source view
    // tree. castView does the same when the found view is not the field's type.
    view = finder.findRequiredView(source, R.id.text_verify_tips, "field 'mVerifyTips'");
    target.mVerifyTips = (TextView) finder.castView(view, R.id.text_verify_tips, "field 'mVerifyTips'");
    view = finder.findRequiredView(source, R.id.text_account_tips, "field 'mAccountText'");
    target.mAccountText = (TextView) finder.castView(view, R.id.text_account_tips, "field 'mAccountText'");
    view = finder.findRequiredView(source, R.id.text_verify_code, "field 'mVerifyCodeText'");
    target.mVerifyCodeText = (NumberCodeView) finder.castView(view, R.id.text_verify_code, "field 'mVerifyCodeText'");
    view = finder.findRequiredView(source, R.id.button_done, "field 'mDoneButton' and method 'onClick'");
    target.mDoneButton = (Button) finder.castView(view, R.id.button_done, "field 'mDoneButton'");
    // A DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
    // tap on done reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_sms_duration, "field 'mSmsDurationText'");
    target.mSmsDurationText = (TextView) finder.castView(view, R.id.text_sms_duration, "field 'mSmsDurationText'");
    view = finder.findRequiredView(source, R.id.text_other_verify, "field 'mOtherVerifyText' and method 'onClick'");
    target.mOtherVerifyText = (TextView) finder.castView(view, R.id.text_other_verify, "field 'mOtherVerifyText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled here, so any delayed callback in the fragment that touches these
    // views must check them for null first.
    target.mVerifyTips = null;
    target.mAccountText = null;
    target.mVerifyCodeText = null;
    target.mDoneButton = null;
    target.mSmsDurationText = null;
    target.mOtherVerifyText = null;
  }
}
