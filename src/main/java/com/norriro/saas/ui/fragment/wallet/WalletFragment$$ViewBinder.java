package com.norriro.saas.ui.fragment.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

/**
 * Binds the views of WalletFragment. Each id is required in R.layout.fragment_wallet, and a
 * missing one fails the bind.
 */
public class WalletFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.wallet.WalletFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.available_money, "field 'mAvailableMoney'");
    target.mAvailableMoney = finder.castView(view, R.id.available_money, "field 'mAvailableMoney'");
    view = finder.findRequiredView(source, R.id.wallet_funds_account, "field 'mWalletFundsAccount'");
    target.mWalletFundsAccount = finder.castView(view, R.id.wallet_funds_account, "field 'mWalletFundsAccount'");
    view = finder.findRequiredView(source, R.id.recharge_money, "field 'mRechargeMoney' and method 'onClick'");
    target.mRechargeMoney = finder.castView(view, R.id.recharge_money, "field 'mRechargeMoney'");
    // Recharge and withdraw taps are debounced and both go to WalletFragment.onClick, which checks
    // the view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw_cash, "field 'mWithdrawCash' and method 'onClick'");
    target.mWithdrawCash = finder.castView(view, R.id.withdraw_cash, "field 'mWithdrawCash'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.preference_wallet_detail, "field 'mPreferenceWalletDetail'");
    target.mPreferenceWalletDetail = finder.castView(view, R.id.preference_wallet_detail, "field 'mPreferenceWalletDetail'");
    view = finder.findRequiredView(source, R.id.preference_wallet_help, "field 'mPreferenceWalletHelp'");
    target.mPreferenceWalletHelp = finder.castView(view, R.id.preference_wallet_help, "field 'mPreferenceWalletHelp'");
  }

  /**
   * Nulls each bound view after the view is destroyed; the fragment's non-view state, such as
   * walletInfo, is left in place.
   */
  @Override public void unbind(T target) {
    target.mAvailableMoney = null;
    target.mWalletFundsAccount = null;
    target.mRechargeMoney = null;
    target.mWithdrawCash = null;
    target.mPreferenceWalletDetail = null;
    target.mPreferenceWalletHelp = null;
  }
}
