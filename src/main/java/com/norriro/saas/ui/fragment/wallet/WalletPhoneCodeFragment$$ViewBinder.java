/*
 * Puts the fragment's layout views into its fields and sends clicks on three of them to the
 * fragment's one onClick handler. unbind clears the same nine fields, so the fragment keeps no
 * view references after its view is gone.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class WalletPhoneCodeFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.wallet.WalletPhoneCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so binding fails at once if the layout lacks any of these
    // ids. The string names the field in that failure message.
    view = finder.findRequiredView(source, R.id.country_code_tips, "field 'mCountryCodeTips'");
    target.mCountryCodeTips = finder.castView(view, R.id.country_code_tips, "field 'mCountryCodeTips'");
    view = finder.findRequiredView(source, R.id.ll_phone_code_choose, "field 'mLlPhoneCodeChoose' and method 'onClick'");
    target.mLlPhoneCodeChoose = finder.castView(view, R.id.ll_phone_code_choose, "field 'mLlPhoneCodeChoose'");
    // All three clickable views share target.onClick, which tells them apart by view id. The
    // debouncing listener filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone_input, "field 'mEtPhoneInput'");
    target.mEtPhoneInput = finder.castView(view, R.id.et_phone_input, "field 'mEtPhoneInput'");
    view = finder.findRequiredView(source, R.id.tv_verify_code, "field 'mTvVerifyCode' and method 'onClick'");
    target.mTvVerifyCode = finder.castView(view, R.id.tv_verify_code, "field 'mTvVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.underline_phone, "field 'mUnderlinePhone'");
    // The underline fields are declared as plain View, so they need no cast.
    target.mUnderlinePhone = view;
    view = finder.findRequiredView(source, R.id.et_verify_code, "field 'mEtVerifyCode'");
    target.mEtVerifyCode = finder.castView(view, R.id.et_verify_code, "field 'mEtVerifyCode'");
    view = finder.findRequiredView(source, R.id.underline_verify_code, "field 'mUnderlineVerifyCode'");
    target.mUnderlineVerifyCode = view;
    view = finder.findRequiredView(source, R.id.tv_cannot_get_verify, "field 'mTvCannotGetVerify' and method 'onClick'");
    target.mTvCannotGetVerify = finder.castView(view, R.id.tv_cannot_get_verify, "field 'mTvCannotGetVerify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvtTips'");
    target.tvtTips = finder.castView(view, R.id.tv_tips, "field 'tvtTips'");
  }

  /**
   * Must clear every field that bind fills. A field added to bind has to be nulled here too.
   */
  @Override public void unbind(T target) {
    target.mCountryCodeTips = null;
    target.mLlPhoneCodeChoose = null;
    target.mEtPhoneInput = null;
    target.mTvVerifyCode = null;
    target.mUnderlinePhone = null;
    target.mEtVerifyCode = null;
    target.mUnderlineVerifyCode = null;
    target.mTvCannotGetVerify = null;
    target.tvtTips = null;
  }
}
