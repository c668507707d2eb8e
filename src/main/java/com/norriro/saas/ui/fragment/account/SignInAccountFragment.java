/*
 * Runs the account screen, which actionType sets up as a 2050 sign-in by phone, email or account
 * name with a password, or as a 2040 registration form that also asks for a name. setArguments
 * fixes the mode, and onViewCreated lays out the views and attaches watchers that cache each input
 * and drive updateNextButton. The next button calls onNextStep, which classifies and validates the
 * account through validateAccountFormat and validateAccountInput. It then stores the account and
 * the hashed password in PreferenceStore, and either signs in through ApiClient or confirms and
 * calls checkAccountRegistered. Sign-in answers, including the WeChat path through
 * handleWeChatResp, end in handleSignInResult, and results from opened screens return through
 * onActivityResult.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ThirdAuthRequester;
import com.norriro.saas.entities.api.AccountStatusEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.CountrySelectFragment;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.DateTimeUtils;
import com.norriro.saas.utils.Md5Utils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ValidationUtils;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;

import java.sql.SQLException;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Handlers share their state through the fields below. accountType picks phone (1), email (2) or
 * account name (3), and actionType picks the layout. The cached inputs, the country selection and
 * the loading dialog are read across onNextStep, the validation methods and the network callbacks.
 */
public class SignInAccountFragment extends BasicFragment implements View.OnClickListener {
    @Bind(R.id.clear_phone) ImageButton clearPhone;
    @Bind(R.id.clear_pwd) ImageButton clearPwd;
    @Bind(R.id.txt_pwd) EditText sectionPwd;
    @Bind(R.id.txt_phone_or_email) EditText sectionPhoneOrEmail;
    @Bind(R.id.next_step) Button stepToNext;
    @Bind(R.id.switch_area_code) TextView switchCountryCode;
    @Bind(R.id.switch_sign_in_way) TextView switchSignInWay;
    @Bind(R.id.country_code) TextView etCountryCode;
    @Bind(R.id.tv_content) TextView tvTitle;
    @Bind(R.id.ll_login_way_wechat) LinearLayout layoutLoginWechat;
    @Bind(R.id.fl_other_login_tips) FrameLayout layoutLoginTips;
    @Bind(R.id.layout_name) View ViewName;
    @Bind(R.id.line) View ViewLine;
    @Bind(R.id.use_agreement) View ViewUseAgreement;
    @Bind(R.id.text_agree_tips) TextView mAgreeTipsText;
    @Bind(R.id.section_phone) View mSectionPhone;
    @Bind(R.id.clear_name) ImageButton clearName;
    @Bind(R.id.real_name) EditText realName;
    private int minAccountLength = -1;
    /**
     * Both stay -1 unless onViewCreated sets them. minPasswordLength is compared only in
     * onNextStep under actionType 2040, where it has been set to 8. So a 7-character password
     * there shows the text_448 message formatted with 8.
     */
    private int minPasswordLength = -1;

    /**
     * Starts as phone. In the 2050 mode validateAccountFormat rewrites it from each typed account;
     * in the 2040 mode only switchToPhoneMode and switchToEmailMode change it.
     */
    private int accountType = 1;
    /**
     * Replaced from the arguments. onViewCreated configures the screen only for 2050 or 2040. The
     * rest of the class treats every non-2040 value like 2050, except handleAccountStatus, which
     * tests for 2050 itself.
     */
    private int actionType = 2050;

    private String phoneNumber;
    private String emailAddress;
    private String accountName;
    /**
     * Default dialing code and region key. clear_phone restores them, and validateAccountInput
     * resets them before each phone check unless a country came back from the picker.
     */
    private String countryCode = "86";
    private String countryKey = "CN";
    private String phoneOrEmailInput;
    private String passwordInput;
    private String realNameInput;
    /**
     * -1 means no preset; onViewCreated maps 32333 to phone mode and 42333 to email mode and
     * ignores other values.
     */
    private int verifyType = -1;
    private Country selectedCountry;
    /**
     * Set true only in onActivityResult after a country is picked, and nothing here sets it back.
     * While true, validateAccountInput leaves countryKey and countryCode as they are instead of
     * resetting them to CN and 86.
     */
    private boolean countryChanged = false;
    private Dao<Country, String> countryDao;
    /**
     * Created in onViewCreated, so every show call assumes the view exists. The network callbacks
     * and onDestroy dismiss it, and all but onDestroy check isShowing first.
     */
    ProgressDialog loadingDialog;

    /**
     * Only keys that are present overwrite the defaults. The single-login time and platform are
     * read only when the single-login flag key exists. A missing one comes back as null, which
     * onActivityCreated replaces with fallback text.
     */
    @Override public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {

            if (args.containsKey("intent_int_key_action_type")) {
                actionType = args.getInt("intent_int_key_action_type");
            }
            if (args.containsKey("intent_boolean_key_single_login")) {
                singleLogin = args.getBoolean("intent_boolean_key_single_login");
                singleLoginTime = args.getString("intent_string_key_single_login_time");
                singleLoginPlatform = args.getString("intent_string_key_single_login_platform");
            }

            if (args.containsKey("intent_int_key_verify_type")) {
                verifyType = args.getInt("intent_int_key_verify_type");
            }
        }
    }

    @Override public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_or_up, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.tip_data_is_loading));
        loadingDialog.setCancelable(true);

        // Sign-in layout: the WeChat and tips rows are shown, and the account hint is formatted
        // with the configured user id name. The cast assumes the host is an
        // AbstractArbitraryActivity.
        if (actionType == 2050) {
            ((AbstractArbitraryActivity) getBasicActivity()).setToolbarTransparent();
            tvTitle.setText(getString(R.string.text_431));
            tvTitle.setVisibility(View.VISIBLE);
            layoutLoginTips.setVisibility(View.VISIBLE);
            layoutLoginWechat.setVisibility(View.VISIBLE);
            sectionPhoneOrEmail.setHint(String.format(getString(R.string.text_432), AppConfig.getInstance().getUserIdName()));
            sectionPwd.setHint(getString(R.string.text_208));
            switchSignInWay.setText(getString(R.string.text_430));
            minAccountLength = 5;
            stepToNext.setText(getString(R.string.text_225));
            layoutLoginTips.setVisibility(View.VISIBLE);
            layoutLoginWechat.setVisibility(View.VISIBLE);
        } else if (actionType == 2040) {
            getBasicActivity().setTitle(getResString(R.string.sign_up));
            ViewName.setVisibility(View.VISIBLE);
            ViewLine.setVisibility(View.VISIBLE);
            ViewUseAgreement.setVisibility(View.VISIBLE);
            ViewUseAgreement.setOnClickListener(this);
            clearName.setOnClickListener(this);

            sectionPhoneOrEmail.setInputType(0x00000003);
            // Edits the section's existing LayoutParams object in place to remove its top margin,
            // which assumes the parent is a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSectionPhone.getLayoutParams();
            lp.topMargin = 0;
            minAccountLength = 5;
            minPasswordLength = 8;
            layoutLoginTips.setVisibility(View.GONE);
            layoutLoginWechat.setVisibility(View.GONE);
            String appNameCN = PreferenceStore.getString("app_appname_cn", "");
            mAgreeTipsText.setText(String.format(getString(R.string.text_449), appNameCN));
            realName.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    clearName.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }

                @Override public void afterTextChanged(Editable s) {
                    realNameInput = s.toString();
                    updateNextButton();
                }
            });
        }
        // Runs after the mode setup, so a preset verify type replaces the hint and button text
        // chosen above.
        if (verifyType != -1) {
            if (verifyType == 32333) {
                switchToPhoneMode();
            } else if (verifyType == 42333) {
                switchToEmailMode();
            }
        }
        sectionPhoneOrEmail.postDelayed(new Runnable() {
            @Override public void run() {
            }
        }, 50);
        // Starts disabled; the watchers below enable it through updateNextButton once the required
        // fields hold non-blank text.
        stepToNext.setEnabled(false);
        stepToNext.setOnClickListener(this);
        clearPwd.setOnClickListener(this);
        clearPhone.setOnClickListener(this);
        switchCountryCode.setOnClickListener(this);
        switchSignInWay.setOnClickListener(this);
        layoutLoginWechat.setOnClickListener(this);
        // Each field's watcher follows one pattern. onTextChanged toggles the matching clear
        // button, and afterTextChanged caches the text into its field and recomputes the button
        // state.
        sectionPhoneOrEmail.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPhone.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override public void afterTextChanged(Editable s) {
                phoneOrEmailInput = s.toString();
                updateNextButton();
            }
        });

        sectionPwd.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPwd.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override public void afterTextChanged(Editable s) {
                passwordInput = s.toString();
                updateNextButton();
            }
        });
        // These focus listeners show a clear button only while its field is focused and non-empty,
        // so leaving a filled field hides it; while typing, the watchers handle it.
        realName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int len = ((EditText) v).getText().length();
                if (len > 0 && hasFocus) {
                    clearName.setVisibility(View.VISIBLE);
                } else {
                    clearName.setVisibility(View.GONE);
                }
            }
        });
        sectionPhoneOrEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int len = ((EditText) v).getText().length();
                if (len > 0 && hasFocus) {
                    clearPhone.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                }
            }
        });
        sectionPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int len = ((EditText) v).getText().length();
                if (len > 0 && hasFocus) {
                    clearPwd.setVisibility(View.VISIBLE);
                } else {
                    clearPwd.setVisibility(View.GONE);
                }
            }
        });
        // Runs last and so overrides the VISIBLE set in the 2050 branch. INVISIBLE hides the rows
        // but keeps their space in the layout, unlike GONE.
        if (!AppConfig.getInstance().isMemberEnabled()) {
            layoutLoginTips.setVisibility(View.INVISIBLE);
            layoutLoginWechat.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The button is enabled only when account and password are non-null and non-blank, and in the
     * 2040 mode the name too. Null is caught by isEmpty before trim runs, because || stops at the
     * first true test. For example, with name "  ", account "13800000000" and password "pw" in the
     * 2040 mode, the trimmed name is empty and the button stays disabled.
     */
    private void updateNextButton() {
        boolean isSingup = true;
        if (actionType == 2040) {
            if (TextUtils.isEmpty(realNameInput) || TextUtils.isEmpty(realNameInput.trim())) {
                isSingup = false;
            }
        }
        if ( (!isSingup) || TextUtils.isEmpty(phoneOrEmailInput) || TextUtils.isEmpty(passwordInput) || TextUtils
                .isEmpty(phoneOrEmailInput.trim()) || TextUtils.isEmpty(passwordInput.trim())) {
            stepToNext.setEnabled(false);
        } else {
            stepToNext.setEnabled(true);
        }
    }


    /**
     * Filled in setArguments; when singleLogin is true, onActivityCreated shows the notice dialog
     * instead of the usual setup.
     */
    private boolean singleLogin = false;
    private String singleLoginTime;
    private String singleLoginPlatform;

    /**
     * With single login, the notice is formatted with app name, time and platform. A missing time
     * leaves the time as an empty string, and a missing platform falls back to
     * txt_single_login_tips_2. Otherwise the activity is pushed onto ActivityStack and the country
     * DAO is fetched on the background scheduler.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (singleLogin) {
            String appNameCn = AppConfig.getInstance().getAppNameCn();
            String time = "";
            if (!TextUtils.isEmpty(singleLoginTime)) {
                time = DateTimeUtils.formatTimeString(singleLoginTime, getString(R.string.txt_single_login_tips_1));
            }

            String platform = !TextUtils.isEmpty(singleLoginPlatform) ? singleLoginPlatform :
                    getString(R.string.txt_single_login_tips_2);
            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle)).
                    setTitle(getString(R.string.txt_tips)).
                    setMessage(String.format(getString(R.string.txt_single_login_tips), appNameCn, time, platform)).
                    setPositiveButton(getResString(R.string.confirm), SignInDialogClickListener.getInstance()).
                    create();
            dialog.show();
        } else {
            ActivityStack.getInstance().push(getBasicActivity());
            Observable.just(new Object()).
                    subscribeOn(SchedulerPools.backgroundScheduler).observeOn(SchedulerPools.backgroundScheduler).
                    subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Runs on the background scheduler, so countryDao is assigned off the
                            // main thread; an SQLException from either call is only printed.
                            try {
                                countryDao = MyApplication.getDataBaseHelper().getCountryDao();
                                countryDao.queryForEq("code", 86);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Lazily creates one shared listener; its onClick does nothing, so the positive button only
     * closes the dialog.
     */
    private static class SignInDialogClickListener implements DialogInterface.OnClickListener {
        private static DialogInterface.OnClickListener instance;
        private static DialogInterface.OnClickListener getInstance() {
            if (instance == null) {
                instance = new SignInDialogClickListener();
            }
            return instance;
        }

        @Override public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Routes every click this fragment registered for by view id; ids without a case are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.switch_area_code:
            NavigationHelper
                    .startFragmentForResult(this, new CountrySelectFragment(), null, 2023);
            break;
        case R.id.next_step:
            onNextStep();
            break;
        case R.id.clear_name:
            realName.setText(null);
            break;
        // Clearing the account also drops any picked country and its displayed code, so the next
        // phone check starts from CN and 86.
        case R.id.clear_phone:
            sectionPhoneOrEmail.setText(null);
            etCountryCode.setText(null);
            selectedCountry = null;
            countryCode = "86"; //恢复默认中国大陆.
            countryKey = "CN";
            break;
        case R.id.clear_pwd:
            sectionPwd.setText(null);
            break;
        // In the 2040 mode this toggles between phone and email; otherwise the same view opens the
        // account help menu.
        case R.id.switch_sign_in_way:
            if (actionType == 2040) {
                switchSignInWay();
            } else {
                showAccountHelpMenu();
            }
            break;
        case R.id.ll_login_way_wechat:
            loginByWeChat();
            break;
        case R.id.use_agreement:
            openUseAgreement();
            break;
        default:
            break;
        }
    }

    /**
     * Opens the service agreement page in X5WebActivity with a title and the configured service
     * address, plus two boolean flags under the hidden and hidden-share keys.
     */
    private void openUseAgreement() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_title", getString(R.string.text_protocol));
        bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getServiceAddress());
        bundle.putBoolean("bundle_params_boolean_key_hidden", true);
        bundle.putBoolean("bundle_params_string_key_hidden_share", true);
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only starts the WeChat authorization request; handleWeChatResp handles the outcome when a
     * BaseResp reaches that subscriber.
     */
    private void loginByWeChat() {
        WXEntryActivity.loginWeiXin(getBasicActivity(), WXEntryActivity.getIWXAPI());
    }

    /**
     * On ERR_OK the response is cast to SendAuth.Resp to read the authorization code, which is
     * sent with the configured WeChat app id. Every other error code dismisses the spinner and
     * shows the failure popup. Any exception, such as a ClassCastException when the response is
     * not an auth reply, is printed and swallowed, and a null response is ignored.
     */
    @Subscribe
    public void handleWeChatResp(BaseResp resp) {
        if (resp != null) {
            try {
                switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) resp).code;
                    loginWithWeChat(code, AppConfig.getInstance().getWeixinId());
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                default:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_warn, R.string.errcode_failure, 0);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes two requests in a row. First the code is exchanged for third-party auth info. If that
     * returns code 1 and a non-empty userId, signIn is called with the result's id and userId, and
     * its answer goes to handleSignInResult. An empty userId shows the bind-WeChat tip instead; a
     * null entity, another code or a detached fragment does nothing beyond onCompleted dismissing
     * the spinner.
     */
    private void loginWithWeChat(String code, String weixinAppId) {
        ThirdAuthRequester.getInstance().loginByWechat(code, weixinAppId, new Subscriber<ThirdAuthInfoEntity>() {
            @Override public void onNext(ThirdAuthInfoEntity entity) {
                handleThirdAuthInfo(entity);
            }

            @Override public void onCompleted() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                if (isAdded() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void handleThirdAuthInfo(ThirdAuthInfoEntity entity) {
                if (isAdded() && entity != null && entity.code == 1) {
                    if (!TextUtils.isEmpty(entity.result.userId)) {
                        ThirdAuthRequester.getInstance().signIn(entity.result.id, entity.result.userId, new Subscriber<SignInEntity>() {
                            @Override public void onNext(SignInEntity signInEntity) {
                                handleSignInEntity(signInEntity);
                            }

                            @Override public void onCompleted() {

                            }

                            // Errors of the second request go through handleRequestError, which
                            // dismisses the spinner and warns only while the fragment is added.
                            @Override public void onError(Throwable e) {
                                handleRequestError(e);
                            }

                            public void handleSignInEntity(SignInEntity signInEntity) {
                                handleSignInResult(signInEntity);
                            }
                        });
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle)).
                                setTitle(getString(R.string.txt_tips)).
                                setMessage(getString(R.string.bind_wechat_tips)).
                                setPositiveButton(getResString(R.string.know), SignInDialogCancelListener.instance).
                                create();
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Eagerly created shared no-op listener; pressing its button just closes the dialog.
     */
    private static class SignInDialogCancelListener implements DialogInterface.OnClickListener {
        private static DialogInterface.OnClickListener instance = new SignInDialogCancelListener();

        @Override public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Shows three actions plus cancel; the clicked index selects the case below, so the order of
     * the list must match the cases.
     */
    private void showAccountHelpMenu() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(null, null, getString
                (R.string.cancel), Arrays.asList(getString(R.string.resend_pwd), getString
                (R.string.log_in_verify), getString(R.string.complain)), getBasicActivity()
                , new ActionSheetDialog.ActionSheetListener() {

            @Override
            public void onItemClick(Object dialog, int which) {
                Bundle args = new Bundle();
                switch (which) {
                    case 0:
                        //重置密码; 电话或者邮箱
                        saveAccountInfo(accountType, phoneOrEmailInput, countryKey, countryCode);
                        args.putInt(ResetPasswordFragment.typeArgKey, accountType);
                        NavigationHelper.startFragmentForResult(SignInAccountFragment.this, new ResetPasswordFragment(), args, 3025);
                        break;
                    case 1:
                        //登录验证识别; 电话或者邮箱或者账号
                        if (validateAccountInput()) {
                            checkAccountRegistered();
                        }
                        break;
                    case 2:
                        //申诉发帖
                        Intent appealIntent = new Intent(getActivity(), X5WebActivity.class);
                        // Reuses the same Bundle as the web page extras, with sharing hidden and
                        // the appeal post URL as the address.
                        args.putBoolean("bundle_params_string_key_hidden_share", true);
                        args.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getAppealPostUrl());
                        appealIntent.putExtras(args);
                        startActivity(appealIntent);
                        break;
                    default:
                    break;
                }
            }
        });
        actionSheetDialog.setCancelable(true).show();
    }

    /**
     * Toggles between phone (1) and email (2); with accountType 3 neither switch runs, but both
     * inputs are still cleared. Clearing fires the watchers, which cache empty text and disable
     * the next button.
     */
    private void switchSignInWay() {
        if (accountType == 1) {
            switchToEmailMode();
        } else if (accountType == 2) {
            switchToPhoneMode();
        }
        clearInputs();
    }

    private void clearInputs() {
        sectionPhoneOrEmail.setText(null);
        sectionPwd.setText(null);
    }

    /**
     * Each step returns early on failure. In the 2040 mode the name is validated and stored first;
     * then the account is validated and the password is read from its field. Only in the 2040 mode
     * is the password checked for length and rules. The password is then hashed and stored.
     * Finally the 2040 mode asks for confirmation before checkAccountRegistered, and the other
     * mode shows the spinner and signs in by account type.
     */
    private void onNextStep() {
        if (actionType == 2040) {
            if (!ValidationUtils.isValidName(realNameInput)) {
                return;
            }
            PreferenceStore.put("user_info_name", realNameInput);
        }

        boolean isAccountNumLegal = validateAccountInput();

        if (isAccountNumLegal) {
            // Reads the field again instead of trusting the cache, because an earlier call may
            // have replaced passwordInput with its hash.
            passwordInput = sectionPwd.getText().toString();
            if (actionType == 2040) {
                if (passwordInput.length() < minPasswordLength) {
                    String string = getResString(R.string.text_448);
                    showMessageDialog(String.format(string, minPasswordLength));
                    return;
                } else {
                    if (!ValidationUtils.isValidPassword(passwordInput, getContext())) {
                        return;
                    }
                }
            }
            // From here passwordInput holds the hash, which both the preference and the sign-in
            // calls receive; the password watcher puts raw text back on the next edit.
            passwordInput = encryptPassword(passwordInput);
            PreferenceStore.put("user_info_password", passwordInput);
            if (actionType == 2040) {
                String content = "";
                String title = "";
                switch (accountType) {
                case 1:
                    title = getString(R.string.text_426);
                    // Numbers containing the text_446 string are shown as typed; others get a
                    // dialing prefix, so countryCode 86 and phoneNumber 13800000000 display as
                    // "+86 13800000000".
                    if (phoneNumber.contains(getResString(R.string.text_446))) {
                        //CN开头的号码形式转换
                        content = phoneNumber;
                    } else {
                        content = "+" + countryCode + " " + phoneNumber;
                    }
                    break;
                case 2:
                    content = emailAddress;
                    title = getString(R.string.text_427);
                    break;
                case 3:
                    title = String.format(getString(R.string.text_428), AppConfig.getInstance().getUserIdName());
                    content = accountName;
                    break;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
                builder.setTitle(title).setMessage(content).
                        setPositiveButton(getString(R.string.text_23), new DialogInterface.OnClickListener() {

                    // Only the confirm button runs the registration check; the negative button has
                    // no listener and just closes the dialog.
                    @Override public void onClick(DialogInterface dialog, int which) {
                        checkAccountRegistered();
                    }
                }).setNegativeButton(getString(R.string.text_429), null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton returns the button once the dialog has been shown, so the grey text
                // color is applied after show.
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#7D7D7D"));
            } else {
                // Shown here and dismissed by handleSignInResult or handleRequestError when the
                // chosen request finishes.
                loadingDialog.show();
                if (accountType == 1) {
                    loginWithPhone();
                } else if (accountType == 2) {
                    loginWithEmail();
                } else {
                    loginWithAccount();
                }
            }
        }
    }

    /**
     * All three sign-in methods share one shape. Each sends the cached identifier and the hashed
     * password with MyApplication.getDeviceId_2(). onNext goes to handleSignInResult, onError goes
     * to handleRequestError, and onCompleted does nothing.
     */
    private void loginWithAccount() {
        ApiClient.getInstance().signInByUsername(accountName, passwordInput, MyApplication.getDeviceId_2(), new Subscriber<SignInEntity>() {
            @Override public void onNext(SignInEntity signInEntity) {
                handleSignInEntity(signInEntity);
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                handleRequestError(e);
            }

            public void handleSignInEntity(SignInEntity signInEntity) {
                handleSignInResult(signInEntity);
            }
        });
    }

    private void loginWithEmail() {
        // Email sign-in passes null for the two parameters between address and password, as the
        // phone call below does.
        ApiClient.getInstance().signInByEmail(emailAddress, null, null, passwordInput, MyApplication.getDeviceId_2(), new Subscriber<SignInEntity>() {
            @Override public void onNext(SignInEntity signInEntity) {
                handleSignInEntity(signInEntity);
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                handleRequestError(e);
            }

            public void handleSignInEntity(SignInEntity signInEntity) {
                handleSignInResult(signInEntity);
            }
        });
    }

    private void loginWithPhone() {
        // Phone sign-in sends countryKey, the region key such as CN, rather than the dialing code.
        ApiClient.getInstance().signInByPhone(countryKey, phoneNumber, null, null, passwordInput, MyApplication.getDeviceId_2(), new Subscriber<SignInEntity>() {
            @Override public void onNext(SignInEntity signInEntity) {
                handleSignInEntity(signInEntity);
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                handleRequestError(e);
            }

            public void handleSignInEntity(SignInEntity signInEntity) {
                handleSignInResult(signInEntity);
            }
        });
    }

    /**
     * Every sign-in path ends here, including WeChat, and the spinner is dismissed first. On code
     * 1 it opens MainActivity with a custom transition, calls labelsToString on the result and
     * posts the entity on the application bus. Any other code shows the server's message in a
     * dialog.
     */
    public void handleSignInResult(SignInEntity entity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (entity.code == 1) {
            getBasicActivity().startActivity(new Intent(getBasicActivity(), MainActivity.class));
            getBasicActivity().overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
            entity.result.labelsToString();
            MyApplication.bus().post(entity);
        } else {
            showMessageDialog(entity.message);
        }
    }

    /**
     * The stack trace is always printed, but the spinner and warning popup are touched only while
     * the fragment is attached, since getContext returns null once it is detached.
     */
    private void handleRequestError(Throwable e) {
        e.printStackTrace();
        if (isAdded()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_warn, R.string.request_fail, 0);
        }
    }

    /**
     * Repeats the input four times, then applies Md5Utils.md5 seven times, each round hashing the
     * previous result. For "abc" the first round hashes "abcabcabcabc", and the value returned is
     * the seventh digest.
     */
    public static String encryptPassword(String psd) {
        psd = psd + psd + psd + psd;
        for (int i = 0; i < 7; i++) {
            psd = Md5Utils.md5(psd);
        }
        return psd;
    }

    /**
     * Works on the trimmed field text. validateAccountFormat may reassign accountType first; then
     * a type-specific check runs, and a valid account is cached and saved to preferences. Returns
     * false when the format check or the phone or email check fails; account names pass once the
     * format check does.
     */
    private boolean validateAccountInput() {

        final String account = sectionPhoneOrEmail.getText().toString().trim();

        boolean isAccountNumLegal = validateAccountFormat(account);
        if (isAccountNumLegal) {
            switch (accountType) {
            case 1:
                phoneNumber = account;
                // Without a picked country, every phone check starts from CN and 86.
                if (!countryChanged) {
                    countryKey = "CN";
                    countryCode = "86";
                }
                isAccountNumLegal = ValidationUtils.isValidPhone(phoneNumber, selectedCountry, getContext());
                if (isAccountNumLegal) {
                    // Saved before the rewrite below, so the stored key and code are the ones in
                    // effect during validation.
                    saveAccountInfo(accountType, phoneNumber, countryKey, countryCode);
                    // For numbers starting with the text_446 string, the region is derived from
                    // the number itself. It overwrites countryKey, countryCode and the selected
                    // country's key, and an empty Country is created when none was picked.
                    if (phoneNumber.startsWith(getResString(R.string.text_446))) {
                        selectedCountry = selectedCountry == null ? new Country() : selectedCountry;
                        String key = ValidationUtils.getRegionCode(phoneNumber);
                        selectedCountry.key = key;
                        countryKey = key;
                        countryCode = String.valueOf(ValidationUtils.getCountryCode(key));
                    }
                }
                break;
            case 2:
                emailAddress = account;
                isAccountNumLegal = ValidationUtils.isValidEmail(emailAddress, getContext());
                if (isAccountNumLegal) {
                    saveAccountInfo(accountType, emailAddress, null, null);
                }
                break;
            case 3:
                accountName = account;
                saveAccountInfo(accountType, accountName, null, null);
                break;
            }
        }
        return isAccountNumLegal;
    }

    /**
     * Writes the account under a preference key chosen by type. Only the phone type also stores
     * the region key and dialing code, and an unknown type writes nothing.
     */
    private void saveAccountInfo(int accountType, String account, String countryKey, String countryCode) {
        switch (accountType) {
        case 1:
            PreferenceStore.put("user_info_account_phone", account);
            PreferenceStore.put("user_info_account_phone_key", countryKey);
            PreferenceStore.put("user_info_account_phone_code", countryCode);
            break;
        case 2:
            PreferenceStore.put("user_info_account_email", account);
            break;
        case 3:
            PreferenceStore.put("user_info_account_account", account);
            break;
        }
    }

    private boolean validateAccountFormat(String account) {
        boolean isAccountNumLegal = true;
        if (actionType == 2040) {
            return isAccountNumLegal;
        }
        if (TextUtils.isEmpty(account)) {
            showMessageDialog(getString(R.string.account_input_none));
            isAccountNumLegal = false;
        } else if (account.matches("^[1-9]\\d*|0$")) {
            accountType = 1;
            if (countryCode.startsWith("86") && account.length() != 11) {
                showMessageDialog(getString(R.string.text_433));
                isAccountNumLegal = false;
            }
        } else if (account.contains("@")) {
            accountType = 2;
        } else if (account.contains("+")) {
            accountType = 1;
        } else {
            accountType = 3;
        }
        return isAccountNumLegal;
    }

    /**
     * Sends only the identifier of the current account type and null for the others. The locals
     * shadow the same-named fields so unrelated cached values are not sent. The spinner shown here
     * is dismissed in onCompleted or through handleRequestError.
     */
    private void checkAccountRegistered() {
        loadingDialog.show();
        String countryKey = null;
        String phoneNumber = null;
        String emailAddress = null;
        String accountName = null;

        if (accountType == 1) {
            countryKey = this.countryKey;
            phoneNumber = this.phoneNumber;
        } else if (accountType == 2) {
            emailAddress = this.emailAddress;
        } else {
            accountName = this.accountName;
        }
        ApiClient.getInstance().checkAccount(countryKey, phoneNumber, emailAddress, accountName, new Subscriber<AccountStatusEntity>() {

            @Override public void onNext(AccountStatusEntity accountStatusEntity) {
                handleAccountStatus(accountStatusEntity);
            }

            @Override public void onCompleted() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override public void onError(Throwable e) {
                LogTag.HUYONGFEI.error(e.toString());
                handleRequestError(e);
            }

            // Acts only on code 1. In the 2050 mode, registered phone or email opens
            // VerifyCodeFragment with 15312 or 11111, an account name gets an error, and
            // unregistered gets text_443. In other modes, unregistered opens VerifyCodeFragment
            // with 32333 for phone and 42333 otherwise. Registered gets text_440 naming phone or
            // email, or an empty label for account names.
            public void handleAccountStatus(AccountStatusEntity accountStatusEntity) {
                if (accountStatusEntity.code == 1) {
                    if (actionType == 2050) {
                        if (accountStatusEntity.result.hasRegistered) {
                            Bundle args = new Bundle();
                            int actionType;
                            if (SignInAccountFragment.this.accountType == 1) {
                                actionType = 15312;
                            } else if (SignInAccountFragment.this.accountType == 2) {
                                actionType = 11111;
                            } else {
                                ValidationUtils.showErrorDialog(String.format(getString(R.string.text_447),
                                        AppConfig.getInstance().getUserIdName()), getContext());
                                return;
                            }
                            args.putInt("intent_int_key_action_type", actionType);
                            // Uses request code 2023, the same code as the country picker, so its
                            // OK result goes through the same branch of onActivityResult.
                            NavigationHelper.startFragmentForResult(SignInAccountFragment.this, new VerifyCodeFragment(), args,
                                    2023);
                        } else {
                            showMessageDialog(getString(R.string.text_443));
                        }
                    } else {
                        String accountType = "";
                        if (!accountStatusEntity.result.hasRegistered) {
                            Bundle args = new Bundle();
                            int actionType;
                            if (SignInAccountFragment.this.accountType == 1) {
                                actionType = 32333;
                            } else {
                                actionType = 42333;
                            }
                            args.putInt("intent_int_key_action_type", actionType);
                            NavigationHelper.startFragmentForResult(SignInAccountFragment.this, new VerifyCodeFragment(), args,
                                    2023);
                        } else {
                            if ((SignInAccountFragment.this.accountType == 1)) {
                                accountType = getString(R.string.text_phone);
                            } else if (SignInAccountFragment.this.accountType == 2) {
                                accountType = getString(R.string.text_207);
                            }
                            showMessageDialog(String.format(getString(R.string.text_440), accountType));
                        }
                    }

                }
            }

        });
    }

    /**
     * Ignores every result that is not RESULT_OK, and passes all results on to super afterwards.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 2023:
                // A country is taken only in phone mode and only when extras exist. Its code and
                // key replace the current ones, countryChanged turns on, and the field shows the
                // code through formatDialingCode.
                if (data != null && data.getExtras() != null) {
                    if (accountType == 1) {
                        countryChanged = true;
                        selectedCountry = data.getExtras().getParcelable("request_result_string_key_country");
                        countryCode = selectedCountry.code;
                        countryKey = selectedCountry.key;
                        etCountryCode.setText(ValidationUtils.formatDialingCode(countryCode));
                    }
                }
                break;

            // 2234 and 2334 end the host activity with RESULT_OK; 2024 and 2025 open MainActivity
            // and finish the host.
            case 2234: {
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            }
            break;
            case 2334: {
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            }
            break;
            case 2024: {
                startActivity(new Intent(getBasicActivity(), MainActivity.class));
                getBasicActivity().finish();
            }
            break;
            case 2025: {
                startActivity(new Intent(getBasicActivity(), MainActivity.class));
                getBasicActivity().finish();
            }
            break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Phone mode shows the country code, switches the input type and hint, and clears the stored
     * email preference.
     */
    private void switchToPhoneMode() {

        accountType = 1;
        etCountryCode.setVisibility(View.VISIBLE);
        sectionPhoneOrEmail.setInputType(0x00000003);
        sectionPhoneOrEmail.setHint(getString(R.string.text_phone));
        switchSignInWay.setText(getResString(R.string.text_226));
        PreferenceStore.put("user_info_account_email", null);
    }

    /**
     * Email mode mirrors it: the country code is hidden and the stored phone preference is
     * cleared, while the phone key and code preferences are left as they are.
     */
    private void switchToEmailMode() {
        accountType = 2;
        etCountryCode.setVisibility(View.GONE);
        sectionPhoneOrEmail.setInputType(0x00000020);
        sectionPhoneOrEmail.setHint(getString(R.string.text_email));
        switchSignInWay.setText(getResString(R.string.text_227));
        PreferenceStore.put("user_info_account_phone", null);
    }

    /**
     * Focuses the account field before asking for the keyboard, since showSoftInput targets that
     * view.
     */
    @Override public void showInputKeyboard() {
        sectionPhoneOrEmail.requestFocus();
        InputMethodManager manager = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(sectionPhoneOrEmail, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the account field's window token, so the keyboard is hidden whichever field has focus;
     * onPause calls this.
     */
    @Override public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(sectionPhoneOrEmail.getWindowToken(), 0);
    }

    /**
     * Message-only dialog whose confirm button just closes it.
     */
    private void showMessageDialog(String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle)).
                setMessage(message).setPositiveButton(getString(R.string.confirm), null).show();
    }

    @Override public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * Dismisses the spinner whether or not it is showing so it does not outlive the screen, and
     * drops the picked country.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        selectedCountry = null;
    }
}
