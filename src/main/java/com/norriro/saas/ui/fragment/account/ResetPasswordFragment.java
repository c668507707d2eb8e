/*
 * Collects the phone number, email or account name whose password is to be reset, confirms it in a
 * dialog, asks the server whether it is registered and, if it is, opens VerifyCodeFragment. The
 * input is prefilled in onActivityCreated from values saved in PreferenceStore for the mode given
 * in the arguments, but on done the typed text alone picks the mode. The country code and ISO key
 * are shared state, set by a saved number or by the result of CountrySelectFragment, and read when
 * validating and when calling checkAccount. When the verify step returns RESULT_OK, this activity
 * is closed with that same result.
 */
package com.norriro.saas.ui.fragment.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.AccountStatusEntity;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.CountrySelectFragment;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ValidationUtils;

/**
 * The done button and the area code label both send their clicks to onClick here; the clear button
 * has its own listener.
 */
public class ResetPasswordFragment extends BasicFragment implements View.OnClickListener {

    // 输入框
    @Bind(R.id.reset_pwd_input)
    EditText resetInput;
    // 下一步
    @Bind(R.id.button_done)
    Button buttonDone;

    //选择国家区号
    @Bind(R.id.choose_area_code)
    TextView chooseAreaCode;
    //显示国家区号
    @Bind(R.id.country_code)
    TextView etCountryCode;
    //清空输入框
    @Bind(R.id.clear_content)
    ImageButton clearContent;

    // 输入最低长度
    private int minInputLength = 5;

    /**
     * Input mode: 1 is phone, 2 is email and 3 is account name in every switch below. It starts
     * from the arguments, but onClick overwrites it from the typed text, and checkAccountStatus
     * and the status handler read that latest value.
     */
    private int accountType;
    private String phoneNumber;
    private String emailAddress;
    private String accountName;
    /**
     * Dialing code and ISO key sent with a phone number; they stay "86" and "CN" until a saved
     * number is restored or a country is picked.
     */
    private String countryCode = "86";
    private String countryIso = "CN";
    /**
     * Stays null unless a saved number with a code other than "86" is restored or a country is
     * picked; it is passed as it is to ValidationUtils.isValidPhone.
     */
    private Country selectedCountry;
    public static String typeArgKey = "bundle_parameter_int_type";

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Without this key accountType keeps its default 0, which matches no case in
        // onActivityCreated, so the input starts empty.
        if (args.containsKey(typeArgKey)) {
            accountType = args.getInt(typeArgKey);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_pwd, container, false);
        // The fields are filled here, before onViewCreated attaches listeners to them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //添加监听
        buttonDone.setOnClickListener(this);
        chooseAreaCode.setOnClickListener(this);
        clearContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInput.setText(null);
            }
        });

        resetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With minInputLength 5, typing "abcd" shows the clear button but leaves done
                // disabled, and a fifth character enables it; clearing the text hides the button
                // again.
                clearContent.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                buttonDone.setEnabled(s.length() >= minInputLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AbstractArbitraryActivity) getBasicActivity()).setToolbarTransparent();
        // The host activity is pushed onto ActivityStack each time the activity is created.
        ActivityStack.getInstance().push(getBasicActivity());
        // Only modes 1 to 3 prefill the input; any other value leaves it empty.
        String content = "";
        switch (accountType) {
            case 1:
                content = PreferenceStore.getString("user_info_account_phone", "");
                // A saved number comes back with the country it was saved under; a code other
                // than +86 is shown and checks the number.
                if (!TextUtils.isEmpty(content)) {
                    countryCode = PreferenceStore.getString("user_info_account_phone_code", countryCode);
                    countryIso = PreferenceStore.getString("user_info_account_phone_key", countryIso);
                }
                if (!countryCode.equals("86") && !TextUtils.isEmpty(content)) {
                    etCountryCode.setText(ValidationUtils.formatDialingCode(countryCode));
                    selectedCountry = new Country();
                    selectedCountry.key = countryIso;
                }
                break;
            case 2:
                content = PreferenceStore.getString("user_info_account_email", "");
                break;
            case 3:
                content = PreferenceStore.getString("user_info_account_account", "");
                break;
        }
        // The watcher is already attached in onViewCreated, so a restored value of five or more
        // characters enables done and shows the clear button at once.
        resetInput.setText(content);
        showInputKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes, but super still
        // receives every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 1223 is the request code used when handleAccountStatus starts
                // VerifyCodeFragment; its OK result is passed on to the host activity, which then
                // finishes.
                case 1223:
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                    break;
                case 2023:
                    // The country is applied in any mode, as the typed text decides the mode only
                    // on done. A result with no extras is ignored.
                    if (data != null && data.getExtras() != null) {
                        selectedCountry = data.getExtras().getParcelable("request_result_string_key_country");
                        // The dialing code and ISO key are both taken from the picked country, so
                        // a later phone check and request use that country.
                        countryCode = selectedCountry.code;
                        countryIso = selectedCountry.key;
                        etCountryCode.setText(ValidationUtils.formatDialingCode(countryCode));
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        // The keyboard is hidden on every click, before the branch, including a click on the area
        // code picker.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.button_done:
                //解析输入内容，验证手机和邮箱地址格式是否正确
                String content = resetInput.getText().toString().trim();
                // String.matches needs the whole text to fit, so this accepts digits that do not
                // start with 0, or a lone "0"; "13800138000" is a phone, while "0123" or
                // "+8613800138000" becomes an account name, as neither contains "@".
                if (content.matches("^[1-9]\\d*|0$")) {
                    accountType = 1;
                    //+86手机号格式验证
                    if (countryCode.startsWith("86") && content.length() != 11) {
                        // A code starting with "86" needs exactly 11 digits; "1380013800" (10
                        // digits) shows this toast, and the break ends the click with no dialog
                        // and nothing saved.
                        MyApplication.st(getString(R.string.text_433));
                        break;
                    }
                } else if (content.contains("@")) {
                    accountType = 2;
                } else {
                    accountType = 3;
                }

                String alertMessage = "";
                String dialogTitle = "";
                // This stays true for the account name mode, which has no format check, so that
                // mode always reaches the dialog.
                boolean isAccountNumLegal = true;
                switch (accountType) {
                    case 1:
                        //输入的是手机号
                        phoneNumber = content;
                        dialogTitle = getString(R.string.text_426);
                        alertMessage = "+" + countryCode + " " + phoneNumber;
                        isAccountNumLegal = ValidationUtils.isValidPhone(phoneNumber, selectedCountry, getContext());
                        // The number is saved before its validity is used, so onActivityCreated
                        // prefills it next time even if it failed the check; the ISO key and
                        // dialing code are saved with it so the country can be restored.
                        PreferenceStore.put("user_info_account_phone", (Object) phoneNumber);
                        PreferenceStore.put("user_info_account_phone_key", (Object) countryIso);
                        PreferenceStore.put("user_info_account_phone_code", (Object) countryCode);
                        break;
                    case 2:
                        //输入的是邮箱地址
                        emailAddress = content;
                        alertMessage = emailAddress;
                        dialogTitle = getString(R.string.text_427);
                        isAccountNumLegal = ValidationUtils.isValidEmail(emailAddress, getContext());
                        // As with phones, the email is saved whether or not it passed the check.
                        PreferenceStore.put("user_info_account_email", (Object) emailAddress);
                        break;
                    case 3:
                        //输入的是账号
                        accountName = content;
                        dialogTitle = String.format(getString(R.string.text_428), AppConfig.getInstance().getUserIdName());
                        alertMessage = accountName;
                        PreferenceStore.put("user_info_account_account", (Object) accountName);
                        break;
                }

                // The negative button has no listener, so it only dismisses the dialog; the
                // positive one runs checkAccountStatus with the mode set above.
                if (isAccountNumLegal) {
                    //弹框提示
                    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
                    builder.setTitle(dialogTitle)
                            .setMessage(alertMessage)
                            .setPositiveButton(getString(R.string.text_23), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    checkAccountStatus();
                                }
                            })
                            .setNegativeButton(getString(R.string.text_429), null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The button is read after show(), because the dialog creates its buttons only
                    // when it is shown.
                    Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.setTextColor(Color.parseColor("#7D7D7D"));
                }
                break;
            case R.id.choose_area_code:
                // The picked country comes back through onActivityResult with request code 2023.
                NavigationHelper.startFragmentForResult(this, new CountrySelectFragment(), null, 2023);
                break;
        }

    }

    /**
     * Sends one identifier chosen by accountType: for a phone, the ISO key and the number but not
     * the dialing code; otherwise only the email or the account name, with every other argument
     * left null.
     */
    private void checkAccountStatus() {
        String isoPhone = null;
        String phone = null;
        String email = null;
        String account = null;
        if (accountType == 1) {
            isoPhone = countryIso;
            phone = phoneNumber;
        } else if (accountType == 2) {
            email = emailAddress;
        } else {
            account = accountName;
        }

        // The raw Subscriber passes onNext an Object, which is cast to AccountStatusEntity; an
        // error is only logged, so after the dialog closes the user sees no message.
        ApiClient.getInstance().checkAccount(isoPhone, phone, email, account, new rx.Subscriber() {
            @Override
            public void onNext(Object o) {
                handleAccountStatus((AccountStatusEntity) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogTag.HUYONGFEI.error(e.toString());
            }

            public void handleAccountStatus(AccountStatusEntity o) {
                // A code other than 1 shows the server's message after "error:"; code 1 with a
                // registered account moves on to the verify step, and code 1 without one shows a
                // not-registered dialog.
                if (o.code == 1) {
                    if (o.result.hasRegistered) {
                        Bundle bundle = new Bundle();
                        int signUpActionType;
                        if (accountType == 1) {
                            signUpActionType = 14123;
                        } else if (accountType == 2) {
                            signUpActionType = 22222;
                        } else {
                            // For an account name, the phone from the server is preferred and its
                            // email is used only when the phone is empty; if both are empty, the
                            // bundle carries only the action type.
                            String phone = o.result.phone;
                            String email = o.result.email;
                            if (!TextUtils.isEmpty(phone)) {
                                bundle.putString("intent_int_key_reset_passwd_phone", phone);
                            } else if (!TextUtils.isEmpty(email)) {
                                bundle.putString("intent_int_key_reset_passwd_email", email);
                            }
                            signUpActionType = 33333;
                        }
                        // The action type tells VerifyCodeFragment which mode it serves, and
                        // request code 1223 matches the branch in onActivityResult that closes
                        // this activity.
                        bundle.putInt("intent_int_key_action_type", signUpActionType);
                        NavigationHelper.startFragmentForResult(ResetPasswordFragment.this, new VerifyCodeFragment(), bundle, 1223);
                    } else {
                        String toastContent;
                        if (accountType == 1) {
                            toastContent = getString(R.string.text_phone);
                        } else if (accountType == 2) {
                            toastContent = getString(R.string.text_207);
                        } else {
                            toastContent = AppConfig.getInstance().getUserIdName();
                        }
                        // The message is text_89, then the label for the mode, then text_439,
                        // joined with no separators added.
                        ValidationUtils.showErrorDialog(getString(R.string.text_89) + toastContent + getString(R.string.text_439), getContext());
                    }
                } else {
                    ValidationUtils.showErrorDialog("error:" + o.message, getContext());
                }
            }
        });
    }

    @Override
    public void showInputKeyboard() {
        // Focus is requested first so the keyboard opens for this input.
        resetInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(resetInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        // The input's window token is used, so the keyboard is hidden for the window that holds
        // this input.
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(resetInput.getWindowToken(), 0); //隐藏键盘
    }
}
