/*
 * Lets the user type a new password twice and sends it to the server as a password reset.
 * Arguments supply the reset kind, a key, a code and a reset type, while text watchers and focus
 * listeners keep the clear buttons and the done button in step with the two fields. Tapping done
 * checks that the fields match and pass validation, then shows a spinner and calls one of three
 * ApiClient reset methods with a hashed password. The reply arrives later as a
 * ChangePasswordEntity event, which closes the spinner and either finishes the activity with
 * RESULT_OK or shows the server's message.
 */
package com.norriro.saas.ui.fragment.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChangePasswordEntity;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.Md5Utils;
import com.norriro.saas.utils.ValidationUtils;

/**
 * 设置新密码
 */
public class SetNewPasswordFragment extends BasicFragment {

    /**
     * Bundle key whose int value, read in setArguments, picks which reset request
     * submitNewPassword sends.
     */
    public static String actionTypeKey = "bundle_parameter_action_type";//参数执行下一步的动作


    @Bind(R.id.text_pwd_first) EditText mFirstPwdText;

    @Bind(R.id.text_repeat_pwd) EditText mRepeatPwdText;

    @Bind(R.id.button_done) Button mDoneButton;

    @Bind(R.id.clear_pwd_first) ImageButton clearFirst;

    @Bind(R.id.clear_pwd_second) ImageButton clearSecond;

    /**
     * Stays 0 when the argument is absent, and 0 matches none of the cases in submitNewPassword.
     */
    private int actionType;

    /**
     * Trimmed text cached by the two watchers, and each watcher reads the other's value to decide
     * whether done is enabled.
     */
    private String firstPassword, repeatPassword;

    /**
     * Taken from the arguments and passed unchanged to whichever reset call is made.
     */
    private String key, code;


    private ProgressDialog progressDialog;


    private String resetPasswdType;

    /**
     * Built once per view and reused to show each server error message.
     */
    private AlertDialog.Builder alertBuilder;

    /**
     * Each value is copied only when its key exists, so a bundle without that key leaves the field
     * as it was. Copying here fills the fields before any view is created.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null && args.containsKey(actionTypeKey)) {
            actionType = args.getInt(actionTypeKey);
        }
        if (args != null && args.containsKey("key")) {
            key = args.getString("key");
        }
        if (args != null && args.containsKey("code")) {
            code = args.getString("code");
        }
        if (args != null && args.containsKey("intent_int_key_reset_passwd_type")) {
            resetPasswdType = args.getString("intent_int_key_reset_passwd_type");
        }
    }

    @Override
    @Nullable
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_new_pwd, container, false);
        // Binding right after inflating makes the @Bind fields non-null before onViewCreated wires
        // listeners onto them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One spinner per view, shown by submitNewPassword and dismissed by the reply handler.
        // Because it is cancelable, the back key can close it early.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.setCancelable(true);

        alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));

        clearFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mFirstPwdText.setText(null);

            }
        });

        clearSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRepeatPwdText.setText(null);

            }
        });


        mFirstPwdText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the clear button whenever the field has text, even though the focus
                // listener hides it when focus is lost.
                clearFirst.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                firstPassword = mFirstPwdText.getText().toString().trim();
                // Done stays enabled unless both fields are empty. For example, first "a" and
                // repeat "" enables it, and whether the two match is checked only on click.
                if (TextUtils.isEmpty(firstPassword) && TextUtils.isEmpty(repeatPassword)) {
                    mDoneButton.setEnabled(false);
                } else {
                    mDoneButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRepeatPwdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearSecond.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                repeatPassword = mRepeatPwdText.getText().toString().trim();
                if (TextUtils.isEmpty(firstPassword) && TextUtils.isEmpty(repeatPassword)) {
                    mDoneButton.setEnabled(false);
                } else {
                    mDoneButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mFirstPwdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Guarded because unbind sets clearFirst to null. The clear button is visible only
                // while this field both has focus and holds text.
                if (clearFirst != null) {
                    if (((EditText) v).getText().length() > 0 && hasFocus) {
                        clearFirst.setVisibility(View.VISIBLE);
                    } else {
                        clearFirst.setVisibility(View.GONE);
                    }
                }

            }
        });
        mRepeatPwdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (clearSecond != null) {
                    if (((EditText) v).getText().length() > 0 && hasFocus) {
                        clearSecond.setVisibility(View.VISIBLE);
                    } else {
                        clearSecond.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * The host activity must be an AbstractArbitraryActivity or the cast throws. Its toolbar is
     * made transparent and it is pushed onto ActivityStack before the superclass call.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((AbstractArbitraryActivity) getBasicActivity()).setToolbarTransparent();
        ActivityStack.getInstance().push(getBasicActivity());
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads both fields fresh rather than the cached watcher values, so "abc " and "abc" count as
     * equal after trimming. A mismatch shows an alert and stops, while a match goes on only if
     * ValidationUtils accepts the password.
     */
    @OnClick(R.id.button_done)
    public void onClick() {

        String password = mFirstPwdText.getText().toString().trim();
        String repeatPassword = mRepeatPwdText.getText().toString().trim();

        hideKeyboard();

        if (password == null || !password.equals(repeatPassword)) {

            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle)).setMessage(R.string.repeat_new_password)
                                                                                                    .setPositiveButton(getString(R.string.confirm), null)
                                                                                                    .show();


        } else if (ValidationUtils.isValidPassword(repeatPassword, getContext())) {
            submitNewPassword();
        }
    }

    /**
     * Sends the request without waiting for it, and the spinner stays up until hanldeResetPasswrod
     * receives the reply.
     */
    private void submitNewPassword() {

        if (progressDialog != null) {

            progressDialog.show();

        }

        String repeatPassword = mRepeatPwdText.getText().toString().trim();

        // Each case reads a stored identifier from PreferenceStore, "" when missing, and sends it
        // with key, code and the hashed repeat password.
        switch (actionType) {
            case 12313:
                String countryCode = PreferenceStore.getString("user_info_account_phone_key", "");
                String phone = PreferenceStore.getString("user_info_account_phone", "");
                ApiClient.getInstance()
                         .resetPasswordByPhone(countryCode, phone, key, code, encryptPassword(repeatPassword));

                break;

            case 34453:
                String email = PreferenceStore.getString("user_info_account_email", "");
                ApiClient.getInstance().resetPasswordByEmail(email, key, code, encryptPassword(repeatPassword));
                break;

            case 32322:
                String account = PreferenceStore.getString("user_info_account_account", "");
                ApiClient.getInstance()
                         .resetPasswordByAccount(account, resetPasswdType, key, code, encryptPassword(repeatPassword));
                break;

            default:
                break;
        }

    }

    //MD5加密方式，固定7次
    public static String encryptPassword(String pwd) {
        // Repeats the input four times, then hashes it seven times, each round hashing the
        // previous round's output. For example, "ab" becomes "abababab", then the md5 of that,
        // then the md5 of that result, and so on.
        pwd = pwd + pwd + pwd + pwd;
        for (int i = 0; i < 7; i++) {
            pwd = Md5Utils.md5(pwd);
        }

        return pwd;
    }

    /**
     * 响应服务端设置新密码
     *
     * @param resetCodeReceivedEvent 服务端返回结果
     */

    @Subscribe
    public void hanldeResetPasswrod(ChangePasswordEntity resetCodeReceivedEvent) {

        // Dismissed first so the spinner closes whether the reply means success or failure.
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();

        }

        // A code of 1 is treated as success, and any other code shows the entity's message through
        // the shared alert builder.
        if (resetCodeReceivedEvent != null && resetCodeReceivedEvent.code == 1) {

            finishWithSuccess();
        } else {

            alertBuilder.setMessage(resetCodeReceivedEvent.message).setPositiveButton(R.string.confirm, null).setCancelable(true).show();
        }

    }


    private void finishWithSuccess() {

        // The result is set before finish so the calling activity receives RESULT_OK.
        getBasicActivity().setResult(Activity.RESULT_OK);
        getBasicActivity().finish();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the view fields through the ViewBinder, which is why the focus listeners
        // check for null.
        ButterKnife.unbind(this);

    }

}
