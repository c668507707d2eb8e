/*
 * Copies the views of the recharge layout into a RechargeMoneyFragment's fields and sends clicks
 * on three of them to its onClick. It clears those fields again on unbind. bind finds each view by
 * id through the Finder, casts it to the field's type and stores it. ButterKnife throws, naming
 * the quoted field, when a required id is absent from the layout. unbind is meant to follow bind
 * once the views are gone, so the fragment keeps no stale references.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class RechargeMoneyFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.wallet.RechargeMoneyFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every binding is the same pair of steps: look the view up into the shared local, then cast
    // that view into the target field.
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'mThumbImage'");
    target.mThumbImage = finder.castView(view, R.id.image_thumb, "field 'mThumbImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.authentication_view, "field 'mAuthenticationView'");
    target.mAuthenticationView = finder.castView(view, R.id.authentication_view, "field 'mAuthenticationView'");
    view = finder.findRequiredView(source, R.id.user_account, "field 'mUserAccount'");
    target.mUserAccount = finder.castView(view, R.id.user_account, "field 'mUserAccount'");
    view = finder.findRequiredView(source, R.id.text_charge, "field 'mChargeText'");
    target.mChargeText = finder.castView(view, R.id.text_charge, "field 'mChargeText'");
    view = finder.findRequiredView(source, R.id.image_alipay, "field 'mAlipayImage'");
    target.mAlipayImage = finder.castView(view, R.id.image_alipay, "field 'mAlipayImage'");
    view = finder.findRequiredView(source, R.id.layout_alipay, "field 'mAlipayLayout' and method 'onClick'");
    target.mAlipayLayout = finder.castView(view, R.id.layout_alipay, "field 'mAlipayLayout'");
    // The debouncing listener drops clicks that arrive before a pending one has been handled, so a
    // quick double tap on either payment row reaches onClick only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_wechat, "field 'mWechatImage'");
    target.mWechatImage = finder.castView(view, R.id.image_wechat, "field 'mWechatImage'");
    view = finder.findRequiredView(source, R.id.layout_wechat, "field 'mWechatLayout' and method 'onClick'");
    target.mWechatLayout = finder.castView(view, R.id.layout_wechat, "field 'mWechatLayout'");
    // Both payment rows share the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_charge, "field 'mChargeButton' and method 'onClick'");
    target.mChargeButton = finder.castView(view, R.id.button_charge, "field 'mChargeButton'");
    // The charge button also goes through the debounced onClick, so one tap starts at most one
    // charge request.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and still point at the
   * target until those views are discarded.
   */
  @Override public void unbind(T target) {
    target.mThumbImage = null;
    target.mUserName = null;
    target.mAuthenticationView = null;
    target.mUserAccount = null;
    target.mChargeText = null;
    target.mAlipayImage = null;
    target.mAlipayLayout = null;
    target.mWechatImage = null;
    target.mWechatLayout = null;
    target.mChargeButton = null;
  }
}
