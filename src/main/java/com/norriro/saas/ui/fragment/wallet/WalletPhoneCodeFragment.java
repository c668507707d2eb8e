/*
 * Runs a wallet phone-verification step. The user enters or is given a phone number, requests an
 * SMS or voice code, types the code in, and the server checks it. Requests go out through
 * ApiClient, and answers arrive at the Otto @Subscribe methods. The send reply supplies smsKey,
 * and a successful check opens a pay-password setting or reset screen. actionType comes from
 * setArguments before the view exists. It picks the title, whether the number is locked, the
 * toolbar close behaviour, back handling and the next screen. A 60-second countdown locks the code
 * button between sends, and codeSent plus smsKey gate submission.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.SMSCodeEntity;
import com.norriro.saas.entities.api.wallet.WalletInfoEntity;
import com.norriro.saas.entities.api.wallet.WalletPhoneResultEntity;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.CountrySelectFragment;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ValidationUtils;

import java.util.ArrayList;

public class WalletPhoneCodeFragment extends BasicFragment {
    private WalletInfoEntity walletInfo;
    private TextView doneButton;
    private String phoneNumber;
    private String verifyCode;
    private String smsKey;
    private String promiseKey;
    private String promiseSmsKey;
    /**
     * Defaults to 18 when the arguments lack action_type_wallet_relate. That gives the
     * editable-number path with a close icon, followed by the setting screen.
     */
    private int actionType = 18;
    @Bind(R.id.ll_phone_code_choose)
    LinearLayout mLlPhoneCodeChoose;
    @Bind(R.id.country_code_tips)
    TextView mCountryCodeTips;
    @Bind(R.id.et_phone_input)
    EditText mEtPhoneInput;
    @Bind(R.id.underline_phone)
    View mUnderlinePhone;
    @Bind(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @Bind(R.id.tv_verify_code)
    TextView mTvVerifyCode;
    @Bind(R.id.underline_verify_code)
    View mUnderlineVerifyCode;
    @Bind(R.id.tv_cannot_get_verify)
    TextView mTvCannotGetVerify;
    @Bind(R.id.tv_tips)
    TextView tvtTips;

    /**
     * These defaults hold until a country is picked, or for action types 67 and 34, until they are
     * derived from the passed number. countryKey is the region used for validation and API calls;
     * countryCode is only displayed.
     */
    private String countryCode = "86";
    private String countryKey = "CN";

    private String countryName;
    private boolean codeSent = false;//用来效验是否发送了验证码
    private CountDownTimer countdownTimer;
    private ProgressDialog progressDialog;

    /**
     * Reads each argument only when its key is present, so a missing key keeps the field's
     * default. A null bundle changes nothing.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if (args.containsKey("action_type_wallet_relate")) {
                actionType = args.getInt("action_type_wallet_relate");
            }
            if (args.containsKey("wallet_phone_number")) {
                phoneNumber = args.getString("wallet_phone_number");
            }
            if (args.containsKey("wallet_variable_entity")) {
                walletInfo = args.getParcelable("wallet_variable_entity");
            }
            if (args.containsKey("phone_promise_key")) {
                promiseKey = args.getString("phone_promise_key");
            }
        }
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container,
                                    final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_verify_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (actionType == 18) {
            getBasicActivity().setTitle(getString(R.string.btn_bind_phone_num));
        } else if (actionType == 67) {
            getBasicActivity().setTitle(getString(R.string.wallet_set_pay_pwd_title));
        } else {
            getBasicActivity().setTitle(getString(R.string.phone_verify_sms));
        }
        // For 67 and 34 the number comes from the arguments and is locked. The country row is
        // hidden, and region and dialing code are derived from the number itself, so send-time
        // validation uses the number's own region.
        if (actionType == 67 || actionType == 34) {
            mLlPhoneCodeChoose.setVisibility(View.GONE);
            countryKey = ValidationUtils.getRegionCode(phoneNumber);
            int code = ValidationUtils.getCountryCode(countryKey);
            countryCode = String.valueOf(code);
            mEtPhoneInput.setText(phoneNumber);
            mEtPhoneInput.setFocusable(false);
            mEtPhoneInput.setTextColor(getResources().getColor(R.color.text_tips));
            if (actionType == 34) {
                tvtTips.setText(R.string.tv_tips_sms);
            }
        }
        // Both focus listeners null-check the underline because unbind clears those fields.
        mEtPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (mUnderlinePhone != null) {
                    if (hasFocus) {
                        mUnderlinePhone.setBackgroundColor(getResources().getColor(R.color.underline_selected));
                    } else {
                        mUnderlinePhone.setBackgroundColor(getResources().getColor(R.color.underline_color));
                    }
                }
            }
        });
        mEtVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (mUnderlineVerifyCode != null) {
                    if (hasFocus) {
                        mUnderlineVerifyCode.setBackgroundColor(getResources().getColor(R.color.underline_selected));
                    } else {
                        mUnderlineVerifyCode.setBackgroundColor(getResources().getColor(R.color.underline_color));
                    }
                }
            }
        });
        // Only 18 and 67 replace toolbar navigation with a close icon. It reopens WalletFragment
        // with the same wallet info and finishes this activity; 34 keeps the default navigation.
        if (actionType == 18 || actionType == 67) {
            getBasicActivity().getToolBar().setNavigationIcon(R.drawable.ic_close);
            getBasicActivity().getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("wallet_variable_entity", walletInfo);
                    NavigationHelper.startArbitrary(getBasicActivity(), new WalletFragment(), bundle);
                    getBasicActivity().finish();
                }
            });
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.text_172));
        // The timer runs 60200 ms with 1000 ms ticks. The first tick shows 60, since 60200/1000
        // truncates to 60. onFinish then restores the button.
        countdownTimer = new CountDownTimer(60200, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                mTvVerifyCode.setText(getString(R.string.tv_get_verify_code) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                resetVerifyButton();
            }
        };
        // Required so that onCreateOptionsMenu runs and adds the done button.
        setHasOptionsMenu(true);
    }

    /**
     * 31213 is the request code that onActivityResult matches to read the chosen country.
     */
    @OnClick({R.id.ll_phone_code_choose, R.id.tv_verify_code, R.id.tv_cannot_get_verify})
    public void onClick(final View v) {
        if (v.getId() == R.id.ll_phone_code_choose) {
            NavigationHelper.startFragmentForResult(this,
                    new CountrySelectFragment(), null, 31213);
        } else if (v.getId() == R.id.tv_verify_code) {
            // Sending needs a network and a number valid for the current countryKey. The countdown
            // starts and codeSent is set before any reply, and sendSmsVerify undoes the countdown
            // if the reply is not a success.
            if (isNetworkAvailable()) {
                phoneNumber = mEtPhoneInput.getText().toString().trim();
                if (validatePhoneNumber(phoneNumber, countryKey)) {
                    startCountdown();
                    codeSent = true;
                    requestSmsCode();
                }
            }
        } else if (v.getId() == R.id.tv_cannot_get_verify) {
            showResendDialog();
        }
    }

    /**
     * Does nothing once onDestroy has cleared the timer. Otherwise it locks the code button and
     * hides the cannot-get-code link until resetVerifyButton runs.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            mTvVerifyCode.setClickable(false);
            mTvCannotGetVerify.setVisibility(View.GONE);
            countdownTimer.start();
        }
    }

    private void resetVerifyButton() {
        mTvVerifyCode.setClickable(true);
        mTvVerifyCode.setText(R.string.tv_get_verify_code);
        mTvCannotGetVerify.setVisibility(View.VISIBLE);
    }

    /**
     * Item 0 resends the SMS and restarts the countdown. Item 1 requests a voice call to the same
     * number and region and changes neither the button nor codeSent.
     */
    private void showResendDialog() {
        ArrayList<String> mStringItems = new ArrayList<>();
        mStringItems.add(getString(R.string.txt_verify_code_again));
        mStringItems.add(getString(R.string.txt_verify_voice));
        ActionSheetDialog alertView = new ActionSheetDialog(null, null, getString(R.string.cancel), mStringItems, getContext(), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(Object object, int position) {
                switch (position) {
                    case 0:
                        requestSmsCode();
                        startCountdown();
                        break;
                    case 1:
                        requestVoiceCode();
                        break;
                    default:
                        break;
                }
            }
        });
        alertView.setCancelable(true);
        alertView.show();
    }

    /**
     * Nothing is returned here. sendSmsVerify handles the SMSCodeEntity events that carry the key.
     */
    private void requestSmsCode() {
        ApiClient.getInstance().sendPhoneCode(countryKey, phoneNumber, 5);
    }

    private void requestVoiceCode() {
        ApiClient.getInstance().sendVoiceCode(countryKey, phoneNumber, 5);
    }

    /**
     * With no country picked, the phone_code_china string is shown. Otherwise, for example, name
     * Japan and code 81 display as "Japan(+81)".
     */
    private void updateCountryCodeTips() {
        if (TextUtils.isEmpty(countryName)) {
            mCountryCodeTips.setText(R.string.phone_code_china);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(countryName).append("(").append("+").append(countryCode).append(")");
            mCountryCodeTips.setText(builder.toString());
        }
    }

    /**
     * The public overload always validates against region CN.
     */
    public static boolean validatePhoneNumber(String phone) {
        return validatePhoneNumber(phone, "CN");
    }

    /**
     * Returns true only if libphonenumber parses the number for the region and judges it valid. An
     * empty number and an invalid or unparsable one each show their own toast, so callers add no
     * messages.
     */
    private static boolean validatePhoneNumber(String phone, String region) {
        if (TextUtils.isEmpty(phone)) {
            MyApplication.st(R.string.text_229);
            return false;
        } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(phone, region);
                if (phoneUtil.isValidNumber(phoneNumberProto)) {
                    return true;
                } else {
                    MyApplication.st(R.string.text_230);
                    return false;
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
                MyApplication.st(R.string.text_230);
                return false;
            }
        }
    }

    /**
     * Shows the request-failure toast itself when no active network is connected or connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getBasicActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        } else {
            MyApplication.st(R.string.request_fail_message);
            return false;
        }
    }

    /**
     * The done button is a custom action view inside a menu item that always shows in the toolbar.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View actionView = layoutInflater.inflate(R.layout.action_option_button_no_bg, null);
        doneButton = (TextView) actionView.findViewById(R.id.action_option_button);
        doneButton.setText(R.string.txt_next_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showInputKeyboard();
                verifyCode = mEtVerifyCode.getText().toString();
                // Checks run in order: a code must have been requested, the entry must be at least
                // 6 characters, and the send reply must have supplied smsKey. Only then is
                // progress shown and the button disabled, until checkSmsVerify re-enables it.
                if (!codeSent) {
                    MyApplication.st(getString(R.string.wallet_verify_no_code));
                } else if (verifyCode.length() < 6) {
                    MyApplication.st(getString(R.string.wallet_verify_code_error));
                } else if (TextUtils.isEmpty(smsKey)) {
                    MyApplication.st(getString(R.string.wallet_verify_code_alert));
                } else {
                    progressDialog.show();
                    doneButton.setEnabled(false);
                    submitVerifyCode();
                }
            }
        });
        MenuItem item = menu.add(1, R.id.actionbar_action_item_0, 1, "");
        item.setActionView(actionView).setShowAsActionFlags(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Uses operation id 2 for action type 34 and 1 otherwise. The send reply's smsKey and the
     * argument promiseKey go along with the typed code, and the answer arrives in checkSmsVerify.
     */
    private void submitVerifyCode() {
        int operationId = 1;
        if (actionType == 34) {
            operationId = 2;
        }
        ApiClient.getInstance().checkSmsCode(operationId, phoneNumber, countryKey, smsKey, verifyCode, promiseKey);
    }

    @Subscribe
    public void sendSmsVerify(final SMSCodeEntity result) {
        // A null event is ignored. Code 1 with a result stores the key for submission. Any other
        // reply, including code 1 without a result, stops the countdown, frees the button and
        // shows the server message.
        if (result != null) {
            if (result.code == 1 && result.getResult() != null) {
                smsKey = result.getResult().getKey();
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                resetVerifyButton();
                MyApplication.st(result.message);
            }
        }
    }

    @Subscribe
    public void checkSmsVerify(WalletPhoneResultEntity result) {
        // Re-enables done and hides progress before reading the result, so a null or failed reply
        // still lets the user retry.
        doneButton.setEnabled(true);
        progressDialog.dismiss();
        if (result != null) {
            final WalletPhoneResultEntity.ResultEntity promiseResult = result.result;
            if (result.code == 1 && promiseResult != null) {
                promiseSmsKey = promiseResult.promiseKey;
                // Only sOrF "success" saves the number on the session user and moves on. Code 1
                // with any other sOrF shows the result's message; a code other than 1 shows
                // nothing.
                if ("success".equals(promiseResult.sOrF)) {
                    UserSession.getUser().phone = phoneNumber;
                    UserSession.setUser(UserSession.getUser());
                    Bundle bundle = new Bundle();
                    // Action type 34 passes both the argument promiseKey and the new promiseSmsKey
                    // to the reset screen under 50323. Other types pass only promiseSmsKey to the
                    // setting screen under 20323.
                    if (actionType == 34) {
                        bundle.putString("reset_pwd_promise_real_key", promiseKey);
                        bundle.putString("reset_pwd_promise_sms_key", promiseSmsKey);
                        NavigationHelper.startFragmentForResult(this, new PayPasswordResetFragment(), bundle, 50323);
                    } else {
                        bundle.putString("wallet_promise_sms_key", promiseSmsKey);
                        NavigationHelper.startFragmentForResult(this, new PayPasswordSettingFragment(), bundle, 20323);
                    }
                } else {
                    MyApplication.st(promiseResult.message);
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. 20323 reopens WalletFragment without wallet info and finishes.
     * 50323 reports OK to this activity's caller and finishes. 31213 applies the chosen country's
     * region, dialing code and name to the label.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20323) {
                NavigationHelper.startArbitrary(getBasicActivity(), new WalletFragment(), null);
                getBasicActivity().finish();
            } else if (requestCode == 50323) {
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            } else if (requestCode == 31213) {
                if (data != null && data.getExtras() != null) {
                    Country country = data.getExtras().getParcelable("request_result_string_key_country");
                    countryCode = country.code;
                    countryKey = country.key;
                    countryName = country.cn;
                    updateCountryCodeTips();
                }
            }
        }
    }

    /**
     * For 34, back goes to the base class. Otherwise it reopens WalletFragment with the wallet
     * info, finishes, and returns true so the press counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (actionType == 34) {
            return super.onBackPressed();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallet_variable_entity", walletInfo);
            NavigationHelper.startArbitrary(getBasicActivity(), new WalletFragment(), bundle);
            getBasicActivity().finish();
            return true;
        }
    }

    /**
     * Dismisses a showing progress dialog so it does not outlive the view, then clears the bound
     * fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
