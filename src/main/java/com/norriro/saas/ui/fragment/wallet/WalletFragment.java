/*
 * Shows the wallet balance and guards the recharge, withdrawal, record and pay-management screens
 * on the wallet's state. Wallet info may come in the arguments. Each onResume shows a blocking
 * loading dialog, starts a 15-second timeout and asks ApiClient for fresh info. onWalletInfo,
 * called through Otto, stops both and refreshes walletInfo along with the phoneBound and
 * payPasswordSet flags taken from it. Each action first calls ensureVerified, which opens a
 * phone-code screen and finishes the activity when no pay password is set. If the timer runs out
 * before a reply, the activity is finished.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.WalletInfoEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import android.support.v7.widget.PopupMenu;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.text.NumberFormat;

public class WalletFragment extends BasicFragment implements PopupMenu.OnMenuItemClickListener {

  @Bind(R.id.available_money)
  TextView mAvailableMoney;

  @Bind(R.id.wallet_funds_account)
  TextView mWalletFundsAccount;

  @Bind(R.id.recharge_money)
  TextView mRechargeMoney;

  @Bind(R.id.withdraw_cash)
  TextView mWithdrawCash;

  @Bind(R.id.preference_wallet_detail)
  Preferences mPreferenceWalletDetail;

  @Bind(R.id.preference_wallet_help)
  Preferences mPreferenceWalletHelp;

  /**
   * Cached from walletInfo so that the check in ensureVerified does not re-read the entity.
   */
  private boolean phoneBound;

  private boolean payPasswordSet;

  /**
   * Filled from the arguments or from the latest successful server reply; it may be null until
   * then.
   */
  private WalletInfoEntity walletInfo;

  private ProgressDialog loadingDialog;

  private CountDownTimer timeoutTimer;

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    // The entity is read only when the key is present, so an argument bundle without it leaves
    // walletInfo unchanged.
    if (args != null && args.containsKey("wallet_variable_entity")) {
      walletInfo = args.getParcelable("wallet_variable_entity");
    }
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View mRoot = inflater.inflate(R.layout.fragment_wallet, container, false);
    ButterKnife.bind(this, mRoot);
    return mRoot;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initDetailItem();
    initHelpItem();
    setHasOptionsMenu(true);
    getBasicActivity().setTitle(getString(R.string.tab_wallet_item_name));

    // The flags first come from the argument entity, so a tap before the server replies is judged
    // on that data.
    phoneBound = isPhoneBound(walletInfo);
    payPasswordSet = isPayPasswordSet(walletInfo);
    loadingDialog = new ProgressDialog(getContext());
    // The dialog cannot be cancelled, so the screen stays blocked until a reply or the timeout
    // dismisses it.
    loadingDialog.setCancelable(false);
    loadingDialog.setMessage(getString(R.string.text_172));

    // Built after loadingDialog, because the timer's onFinish dismisses that dialog.
    initTimeoutTimer();
  }

  private boolean isPayPasswordSet(WalletInfoEntity entity) {
    // For example, hasSetPwd of 1 gives true; a null entity, a null result or any other value
    // gives false.
    return entity != null && entity.result != null
        && entity.result.hasSetPwd == 1;
  }

  private boolean isPhoneBound(WalletInfoEntity entity) {
    return entity != null && entity.result != null && !TextUtils.isEmpty(entity.result.bindPhoneNo);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (loadingDialog != null) {
      // The dialog and the timer are started together so that whichever of reply or timeout comes
      // first can stop both.
      loadingDialog.show();
      timeoutTimer.start();
    }
    // The reply is delivered to onWalletInfo over the bus, not returned here.
    ApiClient.getInstance().getWalletInfo();
  }

  private void initHelpItem() {
    mPreferenceWalletHelp.addPreferences(new PreferenceTextItem(getContext(), getString(R.string.wallet_item_help), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle arguments = new Bundle();
        // These keys configure X5WebActivity: share hidden, a help-centre title and the configured
        // help URL.
        arguments.putBoolean("bundle_params_string_key_hidden_share", true);
        arguments.putString("bundle_params_string_key_title",
            getString(R.string.text_wallet_help_center));
        arguments.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getHelpUrl());
        Intent intent = new Intent(getActivity(), X5WebActivity.class);
        intent.putExtras(arguments);
        startActivity(intent);
      }
    }));
  }

  private void initDetailItem() {
    mPreferenceWalletDetail.addPreferences(
        new PreferenceTextItem(getContext(), getString(R.string.wallet_item_detail),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The lock check runs only once verification has passed, so an unverified user is
                // redirected without seeing a lock message.
                if (ensureVerified() && !isWalletLocked()) {
                  NavigationHelper.startArbitrary(getBasicActivity(), new WalletRecordFragment(), null);
                }
              }
            }));
  }

  @OnClick(
      value = {
          R.id.recharge_money,
          R.id.withdraw_cash
      }
  )
  public void onClick(View view) {
    // Verification comes before the lock check; both stop the click when they fail.
    if (!ensureVerified()) {
      return;
    }
    if (isWalletLocked()) {
      return;
    }
    switch (view.getId()) {
      case R.id.recharge_money: {
        NavigationHelper.startArbitrary(getBasicActivity(), new RechargeMoneyFragment(), null);
        break;
      }
      case R.id.withdraw_cash: {
        // With no wallet data, withdrawal does nothing. When WeChat is bound (hasBindWx 1) it
        // opens directly; otherwise binding starts with request code 4000.
        if (walletInfo != null && walletInfo.result != null) {
          if (walletInfo.result.hasBindWx == 1) {
            NavigationHelper.startArbitrary(getBasicActivity(), new WithdrawCashFragment(), null);
          } else {
            NavigationHelper.startFragmentForResult(this, new WeChatBindingFragment(), null,
                4000);
          }
        }
        break;
      }
    }
  }

  /**
   * 验证是否已设置支付密码，未设置则跳转到手机验证码页面
   */
  private boolean ensureVerified() {
    boolean verified = true;
    // With no pay password, the user goes to the phone-code screen: action 18 when no phone is
    // bound, or 67 with the user's phone number. The wallet activity is then finished and false is
    // returned, so callers must stop.
    if (!payPasswordSet) {
      Bundle arguments = new Bundle();
      arguments.putParcelable("wallet_variable_entity", walletInfo);
      if (!phoneBound) {
        arguments.putInt("action_type_wallet_relate", 18);
        NavigationHelper.startArbitrary(getBasicActivity(), new WalletPhoneCodeFragment(), arguments);
      } else {
        arguments.putInt("action_type_wallet_relate", 67);
        arguments.putString("wallet_phone_number",
            UserSession.getUser().getPhone());
        NavigationHelper.startArbitrary(getBasicActivity(), new WalletPhoneCodeFragment(), arguments);
      }
      getBasicActivity().finish();
      verified = false;
    }
    return verified;
  }

  private boolean isWalletLocked() {
    // Missing wallet data counts as locked, with no message; hasLocked of 1 shows the lock tip and
    // also returns true.
    boolean locked = true;
    if (walletInfo != null && walletInfo.result != null) {
      if (walletInfo.result.hasLocked == 1) {
        MyApplication.st(R.string.wallet_locked_tips);
      } else {
        locked = false;
      }
    }
    return locked;
  }

  private void initTimeoutTimer() {
    // Runs 15000 ms with 1000 ms ticks; the ticks do nothing, and only the finish matters.
    timeoutTimer = new CountDownTimer(1000 * 15, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        MyApplication.st(R.string.request_time_out);
        loadingDialog.dismiss();
        getBasicActivity().finish();
      }
    };
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // bind wechat success
      if (requestCode == 4000) {
        NavigationHelper.startArbitrary(getBasicActivity(), new WithdrawCashFragment(), null);
      }
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.web, menu);
    // The overflow item opens a popup anchored to the toolbar, and this fragment handles the
    // popup's item clicks.
    MenuItem menItem = menu.findItem(R.id.action_overflow);
    menItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        PopupMenu myPopupMenu = new PopupMenu(getContext(), getBasicActivity().getToolBar());
        myPopupMenu.getMenuInflater().inflate(R.menu.menu_wallet, myPopupMenu.getMenu());
        myPopupMenu.setOnMenuItemClickListener(WalletFragment.this);
        myPopupMenu.show();
        return true;
      }
    });
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Any popup item leads to pay management once verified; no lock check is done on this path.
    boolean ensureVerified = ensureVerified();
    // ensureVerified方法如果满足条件，则跳转到PayManageFragment
    // 不需要处理其他操作
    if (ensureVerified) {
      Bundle arguments = new Bundle();
      arguments.putParcelable("wallet_result_entity", walletInfo);
      NavigationHelper.startArbitrary(getBasicActivity(), new PayManageFragment(), arguments);
    }
    return true;
  }

  @Override
  public void onDestroyView() {
    // The timer is cancelled and the dialog dismissed before the view is torn down, so onFinish
    // cannot fire after the fragment's view is gone.
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @Subscribe
  public void onWalletInfo(WalletInfoEntity entity) {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      timeoutTimer.cancel();
    }

    // A failed or empty reply leaves the previous walletInfo, the flags and the shown balance as
    // they were.
    if (entity != null && entity.code == 1 && entity.result != null) {
      walletInfo = entity;
      phoneBound = isPhoneBound(entity);
      payPasswordSet = isPayPasswordSet(entity);

      showWalletCash(entity.result.balance);
    }
  }

  private void showWalletCash(double money) {
    mWalletFundsAccount.setText(formatMoney(money));
  }

  /**
   * Locale-dependent formatting with no grouping and at least two decimals. For example, 1234.5
   * gives "1234.50", and 0 gives "0.00".
   */
  private String formatMoney(double money) {
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setGroupingUsed(false);
    numberFormat.setMinimumFractionDigits(2);
    return numberFormat.format(money);
  }
}
