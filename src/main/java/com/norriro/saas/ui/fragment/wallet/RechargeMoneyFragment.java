/*
 * Lets the user enter a top-up amount, choose a payment channel and pay through the Ping++ SDK,
 * then shows the outcome. Typing updates the amount field and enables the charge button only for a
 * positive value. Tapping the button checks that the WeChat client package is installed, then asks
 * ApiClient to create a charge from the current amount and channel. The reply arrives on the Otto
 * bus at handleCharge, which hands the charge to Pingpp.createPayment. The SDK's answer returns
 * through onActivityResult, which shows a popup and closes the activity on success.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pingplusplus.android.Pingpp;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.CreateChargeEntity;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.MaxNumberFilter;
import com.norriro.saas.utils.SafeParser;

import java.util.List;

public class RechargeMoneyFragment extends BasicFragment {

  @Bind(R.id.user_name)
  TextView mUserName;

  @Bind(R.id.authentication_view)
  ImageView mAuthenticationView;

  @Bind(R.id.user_account)
  TextView mUserAccount;

  @Bind(R.id.text_charge)
  EditText mChargeText;

  @Bind(R.id.image_alipay)
  ImageView mAlipayImage;

  @Bind(R.id.layout_alipay)
  LinearLayout mAlipayLayout;

  @Bind(R.id.image_wechat)
  ImageView mWechatImage;

  @Bind(R.id.layout_wechat)
  LinearLayout mWechatLayout;

  @Bind(R.id.button_charge)
  Button mChargeButton;

  @Bind(R.id.image_thumb)
  SimpleDraweeView mThumbImage;

  /**
   * Trimmed text of the amount box, written by amountWatcher and sent by charge; it stays null
   * until the text first changes.
   */
  private String amount;

  /**
   * Either "wx" or "alipay"; onViewCreated sets it before any click can read it.
   */
  private String channel;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View mRoot = inflater.inflate(R.layout.fragment_wallet_recharge_money, container, false);
    // The views are bound here, before onViewCreated, so the fields used there are already filled.
    ButterKnife.bind(this, mRoot);
    return mRoot;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadUserInfo();
    // WeChat is the default channel each time the view is created; the radio images are updated
    // together with the field.
    selectChannel("wx");
    InputFilter[] inputFilters = {new MaxNumberFilter(50000)};
    // The filter is installed before the watcher is added, so the watcher sees only text the
    // filter accepted.
    mChargeText.setFilters(inputFilters);
    mChargeText.addTextChangedListener(amountWatcher);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getBasicActivity().setTitle(getString(R.string.wallet_recharge));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the payment request is handled, and only with RESULT_OK; the SDK result string sits in
    // the "pay_result" extra.
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        String pay_result = data.getExtras().getString("pay_result");
        // 0 success, 1 fail, 2 cancel, 3 invalid, -1 unknown
        int statusCode = -1;
        // The SDK text becomes a local code. For example, "cancel" gives 2, which selects the
        // warning icon and the cancel message below; any unlisted text gives -1.
        switch (pay_result) {
          case "success":
            statusCode = 0;
            break;
          case "fail":
            statusCode = 1;
            break;
          case "cancel":
            statusCode = 2;
            break;
          case "invalid":
            statusCode = 3;
            break;
          default:
            statusCode = -1;
            break;
        }
        int imageResId;
        int textResId;
        switch (statusCode) {
          case 0:
            imageResId = R.drawable.pop_ic_success;
            textResId = R.string.wallet_recharge_pay_result_success;
            break;
          case 1:
            imageResId = R.drawable.pop_ic_warn;
            textResId = R.string.wallet_recharge_pay_result_fail;
            break;
          case 2:
            imageResId = R.drawable.pop_ic_warn;
            textResId = R.string.wallet_recharge_pay_result_cancel;
            break;
          case 3:
            imageResId = R.drawable.pop_ic_warn;
            textResId = R.string.wallet_recharge_pay_result_invalid;
            break;
          case -1:
          default:
            imageResId = R.drawable.pop_ic_warn;
            textResId = R.string.wallet_recharge_pay_result_unknown;
            break;
        }
        PopupHelper.getInstance().show(getContext(), imageResId, textResId, Toast.LENGTH_SHORT);

        // Only a success result closes the screen; fail, cancel, invalid and unknown leave the
        // form open for another try.
        if ("success".equalsIgnoreCase(pay_result)) {
          getBasicActivity().finish();
        }
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound fields once the view is gone; the watcher and listeners are not removed.
    ButterKnife.unbind(this);
  }

  private void loadUserInfo() {
    User user = UserSession.getUser();
    mThumbImage.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
    mUserName.setText(user.fullname);
    // An empty account shows the text_205 string after the id label instead of an empty value.
    if(TextUtils.isEmpty(user.userAccount)){
      mUserAccount.setText(
          AppConfig.getInstance().getUserIdName() + ": " + getString(R.string.text_205));
    }else {
      mUserAccount.setText(
          AppConfig.getInstance().getUserIdName() + ": " + user.userAccount);
    }

    // The authentication badge is hidden whatever the user data holds.
    mAuthenticationView.setVisibility(View.GONE);
  }

  @OnClick({
      R.id.layout_wechat,
      R.id.layout_alipay,
      R.id.button_charge
  })
  public void onClick(View view) {
    // The ids match the three views bound with onClick.
    switch (view.getId()) {
      case R.id.layout_wechat: {
        selectChannel("wx");
        break;
      }
      case R.id.layout_alipay: {
        selectChannel("alipay");
        break;
      }
      case R.id.button_charge: {
        charge();
        break;
      }
    }
  }

  /**
   * Keeps the channel field and the two check images in step; any unrecognised channel falls back
   * to Alipay.
   */
  private void selectChannel(String channel) {
    switch (channel) {
      case "alipay":
        this.channel = "alipay";
        mAlipayImage.setImageResource(R.drawable.wallet_recharge_selected);
        mWechatImage.setImageResource(R.drawable.wallet_recharge_unchecked);
        break;
      case "wx":
        this.channel = "wx";
        mAlipayImage.setImageResource(R.drawable.wallet_recharge_unchecked);
        mWechatImage.setImageResource(R.drawable.wallet_recharge_selected);
        break;
      default:
        this.channel = "alipay";
        mAlipayImage.setImageResource(R.drawable.wallet_recharge_selected);
        mWechatImage.setImageResource(R.drawable.wallet_recharge_unchecked);
        break;
    }
  }

  private void charge() {
    // Whichever channel is selected, the charge goes ahead only when the package check passes;
    // otherwise a dialog is shown and no request is sent.
    boolean wxClientIsInstalled = isWeChatInstalled(getBasicActivity());
    if (!wxClientIsInstalled) {
      AlertDialog alertDialog = new AlertDialog.Builder(
          new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle))
          .setTitle(getString(R.string.txt_tips))
          .setMessage(getString(R.string.wx_not_install))
          .setPositiveButton(getResString(R.string.know), RechargeMoneyFragment::onDialogButtonClick)
          .create();
      alertDialog.show();
    } else {
      // The result is not returned here; it arrives later, asynchronously, at handleCharge.
      ApiClient.getInstance().createCharge(amount, channel);
    }
  }

  /**
   * No action is needed on the dialog's button, because an AlertDialog dismisses itself when a
   * button is clicked.
   */
  private static void onDialogButtonClick(DialogInterface dialogInterface, int i) {

  }

  /**
   * 判断微信是否安装
   */
  public static boolean isWeChatInstalled(Context context) {
    final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
    if (pinfo != null) {
      // Scans every installed package and returns on the first exact name match; a null list
      // counts as not installed.
      for (int i = 0; i < pinfo.size(); i++) {
        String pn = pinfo.get(i).packageName;
        if (pn.equals("com.tencent.mm")) {
          return true;
        }
      }
    }
    return false;
  }

  @Subscribe
  public void handleCharge(CreateChargeEntity entity) {
    // A code of 1 counts as success here; the charge result is passed to the SDK as its string
    // form, and other replies are ignored.
    if (entity != null && entity.code == 1) {
      Pingpp.createPayment(this, entity.result.toString());
    }
  }

  /**
   * Created with the fragment, so it exists before onViewCreated adds it to the amount box.
   */
  private TextWatcher amountWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      amount = mChargeText.getText().toString().trim();
      // Text that cannot be parsed falls back to 0. For example, "." or "0.00" disables the
      // button, while "12.5" enables it.
      if (SafeParser.parseFloatOr(amount, 0f) > 0) {
        mChargeButton.setEnabled(true);
      } else {
        mChargeButton.setEnabled(false);
      }
    }
  };
}
