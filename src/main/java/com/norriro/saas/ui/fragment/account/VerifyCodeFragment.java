/*
 * Runs a code verification screen. The action type from the arguments decides which code is
 * requested first, what the done button submits, and which options the action sheet offers.
 * onActivityCreated sends an SMS, email or account code request. Bus events then return the
 * server's verify key to handleSMSCode or hanldeVoiceCode. Once four characters are typed, done
 * sends that key and code to sign-up, sign-in, bind or unbind, or passes them to a password
 * screen. Replies arrive through Subscriber callbacks or bus events, which dismiss the progress
 * dialog and then finish the activity, open the main screen, or show an alert. After a successful
 * SMS reply, a shared Timer hides the other-verification link for forty seconds.
 */
package com.norriro.saas.ui.fragment.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.PhoneAndEmailBindEntity;
import com.norriro.saas.entities.api.PhoneAndEmailUnBindEntity;
import com.norriro.saas.entities.api.SMSCodeEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.VoiceCodeEntity;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.contact.ChangePasswordFragment;
import com.norriro.saas.ui.widget.NumberCodeView;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class VerifyCodeFragment extends BasicFragment {

    @Bind(R.id.text_verify_tips)
    TextView mVerifyTips;

    @Bind(R.id.text_account_tips)
    TextView mAccountText;

    @Bind(R.id.text_verify_code)
    NumberCodeView mVerifyCodeText;

    @Bind(R.id.button_done)
    Button mDoneButton;

    @Bind(R.id.text_sms_duration)
    TextView mSmsDurationText;

    @Bind(R.id.text_other_verify)
    TextView mOtherVerifyText;

    // 验证码或 Key
    private String verifyCode;
    /**
     * Key returned by a successful SMS or voice code reply. It stays null until such a reply
     * arrives. Every submit sends it together with verifyCode, and the password screens receive it
     * as an argument.
     */
    private String verifyKey;
    private String phone;
    private String email;
    /**
     * Either "phone" or "email". Each argument check sets it only while it is still empty, so the
     * first non-empty account argument in setArguments' order wins.
     */
    private String accountType;
    /**
     * Region key for the phone number, sent with every SMS, voice, sign-up and bind request.
     * phoneCode holds the country calling code, which decides whether voice options appear in the
     * action sheet.
     */
    private String phoneKey;
    private String phoneCode;

    /**
     * Seconds left on the resend countdown. handleSMSCode sets it to 40 and each timer tick lowers
     * it by one until it reaches zero.
     */
    int countdownSeconds = 0;
    /**
     * Set by a successful voice code reply and cleared when the countdown ends. While it is set, a
     * second voice request from the action sheet only shows a toast.
     */
    boolean voiceSent = false;
    /**
     * Set by sendSmsCode. handleSMSCode starts the countdown only while this is true, so email and
     * account code replies never start it unless an SMS request came first.
     */
    boolean smsSent = false;
    private ActionSheetDialog actionSheet;
    /**
     * Non-null only while a countdown runs. handleSMSCode creates a timer only when this is null,
     * so a repeated reply restarts the count without adding a second timer.
     */
    Timer countdownTimer = null;

    /**
     * Stays 0 when the argument is absent. Both switches in onActivityCreated then take the
     * default case, so no code is sent and the action sheet is empty.
     */
    private int actionType;

    private AlertDialog alertDialog;
    /**
     * One builder is reused for every alert. Each use sets its own message and buttons before
     * creating or showing a dialog.
     */
    private AlertDialog.Builder alertBuilder;
    private ProgressDialog progressDialog;
    private String resetAccount;

    @Override
    public void setArguments(Bundle arguments) {
        // Parsing happens here rather than in onCreate, so the fields are filled as soon as the
        // arguments are attached.
        super.setArguments(arguments);
        if (arguments != null) {
            if (arguments.containsKey("intent_int_key_action_type")) {
                actionType = arguments.getInt("intent_int_key_action_type");
            }

            // The reset account sets resetAccount. When both reset keys are present, resetAccount
            // ends up with the email value, while accountType keeps "phone" because that check ran
            // first.
            if (arguments.containsKey("intent_int_key_reset_passwd_phone")) {
                resetAccount = arguments.getString("intent_int_key_reset_passwd_phone");
                if (!TextUtils.isEmpty(resetAccount)) {
                    if (TextUtils.isEmpty(accountType)) {
                        accountType = "phone";
                    }
                }
            }

            if (arguments.containsKey("intent_int_key_reset_passwd_email")) {
                resetAccount = arguments.getString("intent_int_key_reset_passwd_email");
                if (!TextUtils.isEmpty(resetAccount)) {
                    if (TextUtils.isEmpty(accountType)) {
                        accountType = "email";
                    }
                }
            }

            // The phone and email arguments set accountType only if neither reset argument has
            // already set it.
            if (arguments.containsKey("intent_params_string_key_phone")) {
                phone = arguments.getString("intent_params_string_key_phone");
                if (!TextUtils.isEmpty(phone)) {
                    if (TextUtils.isEmpty(accountType)) {
                        accountType = "phone";
                    }
                }
            }

            if (arguments.containsKey("intent_params_string_key_email")) {
                email = arguments.getString("intent_params_string_key_email");
                if (!TextUtils.isEmpty(email)) {
                    if (TextUtils.isEmpty(accountType)) {
                        accountType = "email";
                    }
                }
            }

            if (arguments.containsKey("intent_params_string_key_phone_key")) {
                phoneKey = arguments.getString("intent_params_string_key_phone_key");
            }
            if (arguments.containsKey("intent_params_string_key_phone_code")) {
                phoneCode = arguments.getString("intent_params_string_key_phone_code");
            }
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @Bind fields from this root view. onDestroyView undoes it.
        View rootView = inflater.inflate(R.layout.fragment_verify_code, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new progress dialog is built for each view. Because it is cancelable, the user can
        // dismiss it with back while a request is pending.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.setCancelable(true);

        // 设置AlertDialog主题
        alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));

        // 设置DoneBtn的文字
        if (actionType == 32333 || actionType == 42333) {
            // The label follows the same action type grouping that onClick uses to choose the
            // submit call.
            mDoneButton.setText(R.string.txt_complete_sign_up);
        } else if (actionType == 15312 || actionType == 11111) {
            mDoneButton.setText(R.string.txt_sign_in);
        } else {
            mDoneButton.setText(R.string.txt_next_done);
        }


        // 获取验证码
        mVerifyCodeText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is checked on every edit. Typing the fourth character, as in
                // "1234", stores verifyCode and enables done. Deleting back to "123" disables
                // done, but verifyCode keeps "1234". That value is only read after done is tapped,
                // and done cannot be tapped while it is disabled.
                String mCode = mVerifyCodeText.getText().toString().trim();
                if (mCode.toString().length() == 4) {
                    verifyCode = mCode.toString();
                    mDoneButton.setEnabled(true);
                } else {
                    mDoneButton.setEnabled(false);
                }
            }
        });


        // The keyboard is shown 300 ms later. The null check covers the case where onDestroyView
        // has unbound the views before the delay ends.
        mVerifyCodeText.postDelayed(new Runnable() {
            public void run () {
                if (mVerifyCodeText != null) {
                    mVerifyCodeText.showKeyboard();
                }
            }
        }, 300l);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AbstractArbitraryActivity)getBasicActivity()).setToolbarTransparent();
        // The toolbar's navigation icon asks for confirmation before leaving, just as
        // onBackPressed does.
        getBasicActivity().getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirmDialog();
            }
        });

        /* 发送验证码 */
        switch (actionType) {
            // For these two types the region key and country code are derived from the phone
            // argument itself, not read from arguments or preferences.
            case 5325:
            case 48999:
                mAccountText.setText(phone);
                PreferenceStore.put("need_sync_contact", true);
                phoneKey = ValidationUtils.getRegionCode(phone);
                phoneCode = String.valueOf(ValidationUtils.getCountryCode(phoneKey));
                sendSmsCode();
                break;

            case 5327:
                mAccountText.setText(this.email);
                sendEmailCode();
                break;

            case 11111:
                this.email = PreferenceStore.getString("user_info_account_email", "");
                mAccountText.setText(this.email);
                sendEmailCode();
                break;

            // These cases read the stored phone from preferences and display it as "+" plus the
            // code, a space and the number. For example, phoneCode "86" and phone "5550100" show
            // "+86 5550100".
            case 14123:
                phoneKey = PreferenceStore.getString("user_info_account_phone_key", "");
                phoneCode = PreferenceStore.getString("user_info_account_phone_code", "");
                phone = PreferenceStore.getString("user_info_account_phone", "");
                mAccountText.setText("+" + phoneCode + " " + phone);
                sendSmsCode();
                break;

            case 15312:
                phoneKey = PreferenceStore.getString("user_info_account_phone_key", "");
                phoneCode = PreferenceStore.getString("user_info_account_phone_code", "");
                phone = PreferenceStore.getString("user_info_account_phone", "");
                mAccountText.setText("+" + phoneCode + " " + phone);
                sendSmsCode();
                break;

            case 22222:
                this.email = PreferenceStore.getString("user_info_account_email", "");
                mAccountText.setText(this.email);
                sendEmailCode();
                break;

            case 32333:
                phoneKey = PreferenceStore.getString("user_info_account_phone_key", "");
                phoneCode = PreferenceStore.getString("user_info_account_phone_code", "");
                phone = PreferenceStore.getString("user_info_account_phone", "");
                mAccountText.setText("+" + phoneCode + " " + phone);
                sendSmsCode();
                break;

            case 33333:
                // This case shows the reset account argument. sendAccountCode, however, sends the
                // account stored in preferences.
                mAccountText.setText(resetAccount);
                sendAccountCode();
                break;

            case 41002:
                mAccountText.setText("+" + this.phoneCode + " " + this.phone);
                sendSmsCode();
                break;

            case 42333:
                this.email = PreferenceStore.getString("user_info_account_email", "");
                mAccountText.setText(this.email);
                sendEmailCode();
                break;

            case 42662:
            case 49000:
                mAccountText.setText(this.email);
                sendEmailCode();
                break;

            default:
                break;
        }

        //actionSheet传递的数组
        String[] actionSheetNames  = {};
        // The labels offered in the action sheet depend on the action type. Dispatch in the
        // listener below compares the chosen label text, not its position.
        switch (actionType) {
            case 5325:
            case 15312:
            case 41002:
            case 48999:
                actionSheetNames = new String[]{
                        getString(R.string.txt_verify_code_again),
                        getString(R.string.txt_get_verify_voice)
                };
                break;
            case 5327:
            case 11111:
            case 22222:
            case 42662:
            case 49000:
                actionSheetNames =  new String[]{
                    getString(R.string.txt_verify_code_again)
                };
                break;
            case 14123:
                actionSheetNames = new String[]{
                        getString(R.string.txt_verify_code_again),
                        getString(R.string.txt_verify_email),
                        getString(R.string.txt_get_verify_voice)
                };
                break;
            case 32333:
                actionSheetNames = new String[]{
                        getString(R.string.txt_verify_code_again),
                        getString(R.string.txt_verify_voice),
                        getString(R.string.txt_sign_up_email)
                };
                break;
            case 33333:
                actionSheetNames =  new String[]{
                    getString(R.string.txt_verify_code_again)
                };
                break;
            case 42333:
                actionSheetNames = new String[]{
                        getString(R.string.txt_verify_code_again),
                        getString(R.string.txt_sign_up_phone)
                };
                break;
            default:
                break;
        }

        ArrayList<String> actionList = new ArrayList<>();
        for (int i = 0; i < actionSheetNames.length; i++) {
            boolean isFilter;
            // Voice entries are kept only when phoneCode is "86" or "+86". For example, with
            // phoneCode "1", type 14123 keeps just the resend and email entries, two of the three.
            if(!"+86".equals(phoneCode)&&!"86".equals(phoneCode)){//非中国手机号不提供语音验证码
                isFilter = (getString(R.string.txt_get_verify_voice).equals(actionSheetNames[i])
                        || getString(R.string.txt_verify_voice).equals(actionSheetNames[i]));
            }else{
                isFilter = false;
            }

            if (!isFilter) {
                actionList.add(actionSheetNames[i]);
            }
        }
        // The sheet is built once per activity creation, with the filtered list. Because which is
        // checked for a negative value first, such callbacks are ignored.
        actionSheet = new ActionSheetDialog(null, null, getString(R.string.txt_cancel),
                actionList, getBasicActivity(), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(Object source, int which) {
                if (which >= 0) {
                    ActionSheetDialog dialog = (ActionSheetDialog)source;
                    // The chosen item is read from the dialog's adapter, so it matches the
                    // filtered list and not actionSheetNames.
                    String name = dialog.getAdapter().getItem(which).toString();
                    if (name.equals(getString(R.string.txt_verify_code_again))) {
                        resendCode();// 重新发送验证码
                    } else if (name.equals(getString(R.string.txt_get_verify_voice)) || name.equals(getString(R.string.txt_verify_voice))) {
                        if (voiceSent) {
                            // 已经发送过 语音验证码
                            MyApplication.st(R.string.toast_verify_code_voice_repeat);
                        } else {
                            // 发送语音验证码
                            showVoiceConfirmDialog();
                        }
                    } else if (name.equals(getString(R.string.txt_sign_up_phone))) {
                        goToSignUpByPhone();
                    } else if (name.equals(getString(R.string.txt_sign_up_email))) {
                        goToSignUpByEmail();
                    } else if (name.equals(getString(R.string.txt_verify_email))) {
                        goToResetPassword();
                    }
                }
            }
        }).setCancelable(true);
    }

    @OnClick({R.id.button_done, R.id.text_other_verify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_done:
                if (actionType == 32333 || actionType == 42333) { // 跳转主页面
                    // Sign-up and sign-in report back through their Subscriber callbacks. Bind and
                    // unbind report back through the bus handlers further down.
                    submitSignUp();
                } else if (actionType == 15312 || actionType == 11111) { // 跳转主页面
                    submitSignIn();
                } else if (actionType == 5325 || actionType == 5327) {
                    // Opens ChangePasswordFragment with the key and code, then closes this activity.
                    goToChangePassword();
                } else if (actionType == 41002 || actionType == 42662) {
                    submitBindAccount();
                } else if (actionType == 48999 || actionType == 49000) {
                    submitVerifyCode();
                } else { // 跳转重置密码
                    goToSetNewPassword();
                    // Clearing the dialog here stops the show call below. That leaves
                    // progressDialog null for the rest of this view's life.
                    progressDialog = null;// 这里设置为null, 不会弹出progressDialog
                }
                // For every branch except the last, the progress dialog is shown right after the
                // request call. The handlers that process the result dismiss it again.
                if (progressDialog != null) {
                    progressDialog.show();
                }
                break;
            case R.id.text_other_verify:
                // The action sheet is built in onActivityCreated, which runs before any click can
                // reach this method.
                actionSheet.show();
                break;
            default:
                break;
        }
        // The keyboard is hidden after both kinds of click, using the code view's window token.
        hideKeyboard();
    }

    /**
     * 提交验证码到服务器
     */
    private void submitVerifyCode() {
        if (actionType == 48999) {
            // A phone unbind sends the phone and its region key with a null email. An email unbind
            // sends only the email. The result is handled by handleUnBind when a
            // PhoneAndEmailUnBindEntity is posted.
            ApiClient.getInstance().unbindAccount(phone, phoneKey, null, verifyKey, verifyCode);
        } else if (actionType == 49000) {
            ApiClient.getInstance().unbindAccount(null, null, email, verifyKey, verifyCode);
        }
    }

    private void submitBindAccount() {
        if (actionType == 41002) {
            // This follows the same split as unbind. handleBind handles PhoneAndEmailBindEntity
            // events.
            ApiClient.getInstance().bindAccount(phone, phoneKey, null, verifyKey, verifyCode);
        } else if (actionType == 42662) {
            ApiClient.getInstance().bindAccount(null, null, email, verifyKey, verifyCode);
        }
    }

    /**
     * 跳转到修改帐号或密码页面
     */
    private void goToChangePassword() {
        Bundle bundle = new Bundle();
        // ChangePasswordFragment receives action type 0 along with the verified key and code. It
        // gets either the phone or the email depending on accountType, never both.
        bundle.putInt("intent_params_int_key_action_type", 0);
        bundle.putString("intent_params_verify_key", verifyKey);
        bundle.putString("intent_params_verify_code", verifyCode);
        if ("phone".equals(accountType)) {
            bundle.putString("intent_params_content_phone", phone);
        } else {
            bundle.putString("intent_params_content_email", email);
        }

        NavigationHelper.startArbitrary(getBasicActivity(), new ChangePasswordFragment(), bundle);
        getBasicActivity().finish();
    }

    /* 重新发送验证码 */
    private void resendCode() {

        // The grouping must agree with the send calls in onActivityCreated.
        if (actionType == 32333 ||
                actionType == 5325 ||
                actionType == 15312 ||
                actionType == 14123 ||
                actionType == 41002 ||
                actionType == 48999) {
            sendSmsCode();
        } else if (actionType == 42333
                    || actionType == 11111
                    || actionType == 22222
                    || actionType == 49000
                    || actionType == 42662
                    || actionType == 5327) {
            sendEmailCode();
        } else if (actionType == 33333) {
            sendAccountCode();
        }
    }

    /* 发送短信验证码 */
    private void sendSmsCode() {
        mVerifyTips.setText(getString(R.string.txt_sms_verify_tips));
        // smsSent is set before the request so that the matching handleSMSCode reply starts the
        // countdown.
        smsSent = true;
        // 根据action type确定请求类型
        int mType = 4;

        if (actionType == 32333) {
            mType = 4;
        } else if (actionType == 15312) {
            mType = 0;
        } else if (actionType == 14123
                || actionType == 33333
                || actionType == 5325) {
            mType = 3;
        } else if (actionType == 41002) {
            mType = 1;
        } else if (actionType == 48999) {
            mType = 2;
        }

        ApiClient.getInstance().sendPhoneCode(phoneKey, phone, mType);
    }

    /* 发送邮箱验证码 */
    private void sendEmailCode() {
        mVerifyTips.setText(getString(R.string.txt_email_verify_tips));
        // 根据action type确定请求类型
        int mType = 4;
        // The email table mirrors the SMS one: 11111 maps to 0, 42662 to 1, 49000 to 2, 22222,
        // 33333 and 5327 to 3, and all other types to 4.
        if (actionType == 42333) {
            mType = 4;
        } else if (actionType == 11111) {
            mType = 0;
        } else if (actionType == 22222
                    || actionType == 33333
                    || actionType == 5327) {
            mType = 3;
        } else if (actionType == 49000) {
            mType = 2;
        } else if (actionType == 42662) {
            mType = 1;
        }
        LogTag.HUYONGFEI.info("actiong - :" + actionType + "            " + email);
        ApiClient.getInstance().sendEmailCode(email, mType);

    }

    /* 发送帐号验证码 */
    private void sendAccountCode() {
        // Only the tip text depends on accountType. The request always passes type 3 and the
        // account stored under "user_info_account_account".
        if ("phone".equals(accountType)) {
            mVerifyTips.setText(getString(R.string.txt_sms_verify_tips));// 短信验证
        } else {
            mVerifyTips.setText(getString(R.string.txt_email_verify_tips));// 邮箱验证
        }
        String account = PreferenceStore.getString("user_info_account_account", "");
        ApiClient.getInstance().sendAccountCode(account, accountType, 3);
    }

    /* 发送语音验证码 */
    private void sendVoiceCode() {
        // smsSent is left untouched here, so a voice request does not restart the countdown by
        // itself.
        mVerifyTips.setText(getString(R.string.txt_voice_verify_tips));
        int mType = 4;
        if (actionType == 32333) {
            mType = 4;
        } else if (actionType == 15312) {
            mType = 0;
        } else if (actionType == 14123
                || actionType == 33333
                || actionType == 5325) {
            mType = 3;
        } else if (actionType == 41002) {
            mType = 1;
        } else if (actionType == 48999) {
            mType = 2;
        }
        ApiClient.getInstance().sendVoiceCode(phoneKey, phone, mType);
    }

    /* actionSheet 中选择语言验证码进行的提示 */
    private void showVoiceConfirmDialog() {
        hideKeyboard();
        // The positive button sends the voice code. The negative button only closes the dialog.
        alertBuilder.setMessage(getString(R.string.txt_get_voice_verify_tips))
                .setPositiveButton(getString(R.string.txt_answer), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendVoiceCode();// 发送语音验证码
                    }
                }).setNegativeButton(getString(R.string.txt_cancel), null) // null 直接消失对话框
                .setCancelable(true);
        alertDialog = alertBuilder.create();
        alertDialog.show();

        // getButton returns the button only after the dialog has been shown, so the color is
        // applied after show.
        Button cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelBtn.setTextColor(Color.parseColor("#7D7D7D"));
    }

    /* 点击返回时确认是否退出当前页面 */
    private void showExitConfirmDialog() {
        hideKeyboard();
        // The positive button passes a null listener, so it only closes the dialog and the user
        // stays on the screen. Back finishes the whole activity.
        alertBuilder.setMessage(getString(R.string.txt_verify_delay_tips))
                .setPositiveButton(getString(R.string.txt_wait), null)
                .setNegativeButton(getString(R.string.txt_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        getBasicActivity().finish();
                    }
        }).setCancelable(true);

        alertDialog = alertBuilder.create();
        alertDialog.show();

        Button cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelBtn.setTextColor(Color.parseColor("#7D7D7D"));
    }

    /* 完成个人信息录入，并向服务器发送注册请求 */
    private void submitSignUp() {
        // 此时可以开始提交注册, 取出先前的信息, 调用注册的 API
        String password = PreferenceStore.getString("user_info_password", "");
        // The profile values are read from preferences saved earlier. Missing entries become empty
        // strings.
        String deviceId = MyApplication.getDeviceId_2();

        String name = PreferenceStore.getString("user_info_name", "");;
        String city = PreferenceStore.getString("user_info_area", "");;
        String industry = PreferenceStore.getString("user_info_trade", "");;
        // Gender is sent as the string "-1".
        int gender = -1;
        // This may be null when no avatar path is stored.
        File avatar = this.getAvatarFile();

        // 提交注册
        ApiClient.getInstance().signUp(phoneKey, phone, email, this.verifyKey, this.verifyCode, password, deviceId, name,
                avatar, city, industry, String.valueOf(gender), new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleSignInError(e);
                    }

                    @Override
                    public void onNext(Object response) {
                        // Each reply is cast to SignInEntity. handleSignInResult then decides
                        // whether to navigate or to show the server message.
                        this.handleResult((SignInEntity) response);
                    }

                    public void handleResult(SignInEntity signInEntity) {
                        handleSignInResult(signInEntity);
                    }
                });
    }

    /* 提交登录请求 */
    private void submitSignIn() {
        if (actionType == 15312) {
            String deviceId = MyApplication.getDeviceId_2();

            // This is the phone sign-in for type 15312, using the key and code from the SMS or
            // voice reply. The email branch below does the same for type 11111.
            ApiClient.getInstance().signInByPhone(phoneKey, phone, verifyKey, String.valueOf(verifyCode), "", deviceId, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    handleSignInError(e);
                }

                @Override
                public void onNext(Object response) {
                    this.handleResult((SignInEntity) response);
                }

                public void handleResult(SignInEntity signInEntity) {
                    handleSignInResult(signInEntity);
                }
            });
        } else if (actionType == 11111) {
            String deviceId = MyApplication.getDeviceId_2();

            ApiClient.getInstance().signInByEmail(email, verifyKey, verifyCode, "", deviceId, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    handleSignInError(e);
                }

                @Override
                public void onNext(Object response) {
                    this.handleResult((SignInEntity) response);
                }

                public void handleResult(SignInEntity signInEntity) {
                    handleSignInResult(signInEntity);
                }
            });
        }
    }

    /**
     * 处理注册及登录的结果
     */
    public void handleSignInResult(SignInEntity signInEntity) {
        // Public so that the anonymous Subscribers can call it. It first dismisses any progress
        // dialog still showing.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }

        // Only code 1 counts as success. Any other code shows the server's message in an alert and
        // leaves the user on the screen to try again.
        if (signInEntity.code == 1) {

            // handle result
            if (actionType == 32333 || actionType == 42333) { // 跳转主页面
                goToMain();
            } else if (actionType == 15312 || actionType == 11111) { // 跳转主页面
                goToMain();
            }

            // The entity is posted to the bus after MainActivity has been started.
            MyApplication.bus().post(signInEntity);

        } else {
            alertBuilder.setMessage(signInEntity.message)
                    .setPositiveButton(getString(R.string.confirm), null) // null 直接消失对话框
                    .setCancelable(true).show();
        }
    }

    private void handleSignInError(Throwable e) {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        e.printStackTrace();
        // The alert is built only while the fragment is still added, because it reads string
        // resources through the fragment. The dialog dismissal and stack trace above still happen
        // when it is not.
        if (!isAdded()) {
            return;
        }
        alertBuilder.setMessage(getString(R.string.request_fail))
                .setPositiveButton(getString(R.string.confirm), null)
                .setNegativeButton(null, null)
                .setCancelable(true).show();
    }

    /* 获取本地头像文件 */
    private File getAvatarFile() {
        String avatarUrl = PreferenceStore.getString("user_info_avatar", "");
        File avatar = null;
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = avatarUrl.substring("file://".length());
            avatar = new File(avatarUrl);
        }
        return avatar;
    }

    private void goToSignUpByPhone() {
        Bundle args = new Bundle();
        // The verify type doubles as the request code. onActivityResult acts only on 41233, so
        // results from this screen cause no action here.
        args.putInt("intent_int_key_verify_type", 32333);
        args.putInt("intent_int_key_action_type", 2040);
        NavigationHelper.startFragmentForResult(this, new SignInAccountFragment(), args, 32333);
    }


    private void goToSignUpByEmail() {
        Bundle args = new Bundle();
        args.putInt("intent_int_key_verify_type", 42333);
        args.putInt("intent_int_key_action_type", 2040);
        NavigationHelper.startFragmentForResult(this, new SignInAccountFragment(), args, 42333);
    }

    private void goToResetPassword() {
        Bundle args = new Bundle();
        // The screen opens without waiting for a result. This fragment stays where it is.
        args.putInt(ResetPasswordFragment.typeArgKey, 2);
        NavigationHelper.startArbitrary(getBasicActivity(), new ResetPasswordFragment(), args);
    }

    /** 跳转到主页面 */
    private void goToMain() {
        // MainActivity is started without finishing the current activity.
        Intent intent = new Intent(getBasicActivity(), MainActivity.class);
        getBasicActivity().startActivity(intent);
    }

    /** 跳转到设置新密码页面  */
    private void goToSetNewPassword() {

        Bundle args = new Bundle();

        // This local variable shadows the field. The field picks the value: 14123 and any other
        // type map to 12313, 22222 to 34453, and 33333 to 32322. 33333 also passes accountType.
        int actionType = 12313;
        if (this.actionType == 14123) {
            actionType = 12313;
        } else if (this.actionType == 22222) {
            actionType = 34453;
        } else if (this.actionType == 33333) {
            actionType = 32322;
            args.putString("intent_int_key_reset_passwd_type", accountType);
        }

        args.putInt(SetNewPasswordFragment.actionTypeKey, actionType);
        args.putString("key", verifyKey);
        args.putString("code", verifyCode);

        // Request code 41233 is the one that onActivityResult turns into RESULT_OK and finish.
        NavigationHelper.startFragmentForResult(this, new SetNewPasswordFragment(), args, 41233);
    }

    @Subscribe
    public void handleSMSCode(SMSCodeEntity response) {

        // A null event is ignored. On success, the key is stored even when the countdown does not
        // start.
        if (response == null) return;

        if (response.getCode() == 1) {
            // 保存服务器返回的key
            this.verifyKey = response.getResult().getKey();

            if (smsSent) {
                // The count is reset to 40 on every successful reply, so a resend while the timer
                // runs starts the count again from 40 on the same timer.
                countdownSeconds = 40;
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread calls getBasicActivity. If the timer ticks after
                            // the fragment has detached, this would fail. onDestroyView cancels it
                            // first to prevent that.
                            getBasicActivity().runOnUiThread(() -> updateCountdown());
                        }

                        final void updateCountdown() {

                            if (countdownSeconds > 0) {

                                // countdownSeconds is only ever set to 40, so this branch is taken
                                // on every nonzero tick.
                                if (countdownSeconds <= 60) {
                                    if (mOtherVerifyText != null) {
                                        mOtherVerifyText.setVisibility(View.GONE);
                                    }
                                    if (mSmsDurationText != null) {
                                        mSmsDurationText.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (mSmsDurationText != null) {
                                    // The prompt string is followed by the remaining seconds in
                                    // red, such as "40s", parsed as HTML.
                                    mSmsDurationText.setText(Html.fromHtml(getResString(R.string.receive_msg_prompt) +
                                            "<font color=\"#ff0000\">" + countdownSeconds + "s" + "</font>"));
                                }

                                // The count is lowered after it is displayed. Ticks one to forty
                                // show 40 down to 1. The forty-first tick finds 0, restores the
                                // link and stops the timer.
                                countdownSeconds = countdownSeconds - 1;
                            } else {

                                if (mOtherVerifyText != null) {
                                    mOtherVerifyText.setVisibility(View.VISIBLE);
                                }
                                if (mSmsDurationText != null) {
                                    mSmsDurationText.setVisibility(View.GONE);
                                }

                                // Both flags are cleared here. A later SMS or voice request then
                                // behaves as the first one did.
                                voiceSent = false;
                                smsSent = false;

                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                            }
                        }
                    };
                    // The first tick comes after one second, then one tick every second on the
                    // Timer's own thread. The task moves each tick onto the UI thread.
                    countdownTimer.schedule(timerTask, 1000, 1000);
                }
            }

        } else {
            // On failure the tip text changes and the server's message is shown. The countdown is
            // not started.
            mVerifyTips.setText(getString(R.string.txt_verify_lose_tips));
            alertBuilder.setMessage(response.message)
                    .setPositiveButton(getString(R.string.confirm), null)
                    .setCancelable(true).show();
        }
    }

    @Subscribe
    public void hanldeVoiceCode(VoiceCodeEntity voiceCodeResponse) {
        if (voiceCodeResponse == null) return;
        if (voiceCodeResponse.getCode() == 1) {
            // The voice reply replaces verifyKey, so the code the user types must be the one from
            // the voice call.
            this.verifyKey = voiceCodeResponse.getResult().getKey();
            voiceSent = true;
        } else {
            // A failed voice request only changes the tip text. voiceSent stays false, so a voice
            // request can be made again.
            mVerifyTips.setText(getString(R.string.txt_verify_lose_tips));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        showExitConfirmDialog();
        // Returning true consumes the back press. Leaving the screen only happens through the exit
        // dialog's back button.
        return true;
    }

    @Override
    public void onDestroyView() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
        // unbind nulls every bound view. The timer tick and the delayed keyboard task check for
        // null for this reason.
        ButterKnife.unbind(this);
    }

    @Subscribe
    public void handleBind(PhoneAndEmailBindEntity bind) {
        // The dialog is dismissed whatever the outcome. A null event or a code other than 1 leaves
        // the screen open without any message.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }

        if (bind != null && bind.code == 1) {
            // 移除偏好设置中的临时手机号码
            String phone = PreferenceStore.getString("temp_phone_number", null);
            if (!TextUtils.isEmpty(phone)) {
                // The cast to Set makes the call pick the put overload that takes a Set, so a null
                // value can be passed to clear the stored phone.
                PreferenceStore.put("temp_phone_number", (Set) null);
            }
            // 更新用户的个人信息
            UserSession.setUser(bind.result);
            // RESULT_OK followed by finish ends the flow for the activity that started this
            // screen.
            getBasicActivity().setResult(Activity.RESULT_OK);// 通知Activity - 验证码成功
            getBasicActivity().finish();

        }
    }

    @Subscribe
    public void handleUnBind(PhoneAndEmailUnBindEntity bind) {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }

        // On success the user session is replaced with the server's result before the activity
        // finishes, just as in handleBind.
        if (bind != null && bind.code == 1) {
            // 更新用户的个人信息
            UserSession.setUser(bind.result);
            getBasicActivity().setResult(Activity.RESULT_OK);// 通知Activity - 验证码成功
            getBasicActivity().finish();

        }
    }

    @Override
    public void hideKeyboard() {

        // The code view's window token is used, so this requires the views to be bound. onClick
        // and the dialog helpers call it only while the view is alive.
        InputMethodManager imm = (InputMethodManager) getBasicActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // 隐藏软键盘
        imm.hideSoftInputFromWindow(mVerifyCodeText.getWindowToken(), 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the set-new-password screen passes this check. Any other request
        // code or result code is ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != 41233) {
            return;
        } else {
            // 重置密码完成，关闭当前页面
            getBasicActivity().setResult(Activity.RESULT_OK);// 通知Activity - 验证码成功
            getBasicActivity().finish();
        }
    }
}
