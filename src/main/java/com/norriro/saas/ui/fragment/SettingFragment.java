/*
 * Settings screen for the signed-in user. It fills three bound preference groups with account
 * rows, general options and a logout row, and routes each tap to a child fragment, a bottom menu
 * or a dialog. Child screens started for a result report back through onActivityResult, which
 * refreshes the phone, email or password rows by request code, or submits feedback text in its
 * default case. WeChat binding is split in two: loginWeChat starts WeChat auth, and the reply
 * arrives on the @Subscribe method handleWeChatResp, which passes the code on to the server. The
 * WeChat row's right-hand text doubles as its bound state: the info, bind and unbind results write
 * it, and the row's click handler reads it to choose between bind and unbind.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ThirdAuthRequester;
import com.norriro.saas.entities.api.FeedbackEntity;
import com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.fragment.account.VerifyCodeFragment;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.ui.fragment.contact.ChangePasswordFragment;
import com.norriro.saas.ui.fragment.edit.FeedBackEditFragment;
import com.norriro.saas.ui.widget.PreferenceCheckboxItem;
import com.norriro.saas.ui.widget.PreferenceTextCenterItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.FloatingVideoManager;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;

/**
 * ButterKnife.bind in createContentView must run before onViewCreated, because the three
 * Preferences fields are filled only by that call.
 */
public class SettingFragment extends BasicFragment {

    /**
     * Groups filled in onViewCreated: preference0 holds the account rows, preference1 the general
     * options and preference2 the single logout row.
     */
    @Bind(R.id.preference0)
    Preferences preference0;
    @Bind(R.id.preference1)
    Preferences preference1;
    @Bind(R.id.preference2)
    Preferences preference2;

    /**
     * The rows are kept as fields so onActivityResult and the request callbacks can rewrite their
     * right-hand text later.
     */
    PreferenceTextItem phoneItem;
    PreferenceTextItem emailItem;
    PreferenceTextItem passwordItem;
    PreferenceTextItem wechatItem;

    /**
     * Built once per view in onViewCreated and reused; the WeChat row checks isShowing first, so a
     * second tap does not show the sheet again.
     */
    private ActionSheetDialog wechatUnbindDialog;
    /**
     * Assigned in showClearMemoryDialog and read by the main-thread handler, which cancels it once
     * clearing has finished.
     */
    public ProgressDialog progressDialog;


    @Nullable
    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container attaches the returned view itself.
        View loginView = layoutInflater.inflate(R.layout.fragment_setting, viewGroup, false);
        ButterKnife.bind(this, loginView);
        return loginView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unbind sheet with a single action, so index 0 is the only case; the loading indicator is
        // shown before the request and hidden by WeChatUnbindSubscriber when it ends.
        wechatUnbindDialog = new ActionSheetDialog(null, getString(R.string.unbind_wechat_tips), getString(R.string.cancel),
                Arrays.asList(getString(R.string.unbind)), getBasicActivity(), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(Object sender, int which) {
                switch (which) {
                    case 0:
                        showLoading();
                        unbindWeChat();
                        break;

                }
            }
        }).setCancelable(true);

        phoneItem = new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_phone), getPhoneText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no phone on record the tap goes straight to adding one; otherwise
                        // the bottom menu for type 0 offers unbind or change. The email row below
                        // does the same with type 1.
                        if (TextUtils.isEmpty(UserSession.getPhone())) {
                            openChangePhone();
                        } else {
                            showSecurityMenu(0);
                        }
                    }
                });
        emailItem = new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_207), getEmailText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(UserSession.getUser().getEmail())) {
                            openBindEmail();
                        } else {
                            showSecurityMenu(1);
                        }
                    }
                });
        passwordItem = new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_208), getPasswordTips(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // A user without a password goes straight to ChangePasswordFragment with
                        // action type 2 and request code 8239, whose result refreshes this row; a
                        // user with one gets a menu offering change or forgot.
                        if (UserSession.getUser().hasPassword) {
                            showPasswordMenu();
                        } else {
                            bundle.putInt("intent_params_int_key_action_type", 2);
                            NavigationHelper.startArbitraryForResult(getBasicActivity(), new ChangePasswordFragment(), bundle, 8239);
                        }
                    }
                });
        wechatItem = new PreferenceTextItem(getBasicActivity(), getResString(R.string.account_binding_wechat), "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the status string counts as not bound; any other text, such as a display
                // name, opens the unbind sheet. The row starts with empty text until
                // loadWeChatBindInfo answers, and empty text also takes the unbind branch.
                if (!wechatItem.getRightText().equals(getString(R.string.account_binding_wechat_status))) {//已绑定
                    if (!wechatUnbindDialog.isShowing()) {
                        wechatUnbindDialog.show();
                    }
                } else {
                    loginWeChat();
                }
            }
        });

        preference0.addPreferences(phoneItem, emailItem, passwordItem, wechatItem);

        // Float play defaults to on when the flag has never been stored.
        boolean floatPlayStatus = PreferenceStore.getBoolean("setting_float_play", true);
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.put("setting_float_play", isChecked);
                // Turning the switch off stops any floating video that is showing and hides it at
                // once; turning it on only stores the flag.
                if (!isChecked) {
                    FloatingVideoManager.getInstance().stopPlaybackIfShowing();
                    FloatingVideoManager.getInstance().hide();
                }
            }
        };

        // Rows appear in the order passed: privacy, clear cache, the float-play switch, feedback
        // and about.
        preference1.addPreferences(new PreferenceTextItem(getBasicActivity(), getResString(R.string.secret), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_17));
                NavigationHelper.startArbitrary(getBasicActivity(), new PrivacyFragment(), null);
            }
        }), new PreferenceTextItem(getActivity(), getResString(R.string.clear_memory), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearMemoryDialog();
            }
        }), new PreferenceCheckboxItem(getActivity(), getResString(R.string.float_play), floatPlayStatus, switchListener),
                new PreferenceTextItem(getActivity(), getResString(R.string.feedback), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 4001 falls to the default case of onActivityResult, which submits the
                        // editor's "result_content" as feedback.
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_int_key_string_title", getResString(R.string.feedback));
                        NavigationHelper.startFragmentForResult(SettingFragment.this, new FeedBackEditFragment(), bundle, 4001);
                    }
                }),
                new PreferenceTextItem(getActivity(), getResString(R.string.about), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //埋点
                        CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_18));
                        NavigationHelper.startArbitrary(getBasicActivity(), new AboutFragment(), null);
                    }
                }));

        // Logout is handled by LogoutClickListener, which asks for confirmation first.
        preference2.addPreferences(new PreferenceTextCenterItem(getActivity(), getResString(R.string.logout), new LogoutClickListener(this)));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.text_213));

        //埋点
        CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_16));

        // Because this runs on every activity creation, the WeChat row's state is refetched each
        // time the screen is built.
        loadWeChatBindInfo();
    }

    private void loginWeChat() {
        // The loader stays up until handleWeChatResp hides it on a failed auth, or the bind
        // request's callbacks hide it after the server answers.
        showLoading();
        WXEntryActivity.loginWeiXin(getBasicActivity(), WXEntryActivity.getIWXAPI());
    }

    /**
     * Receives the WeChat auth reply through the Otto event bus. On ERR_OK the reply is cast to
     * SendAuth.Resp, and its code is passed to bindWeChat together with AppConfig's getWeixinId
     * value as the state. A null reply is ignored and leaves the loader showing.
     */
    @Subscribe
    public void handleWeChatResp(BaseResp resp) {
        if (resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    String code = ((SendAuth.Resp) resp).code;
                    String state = AppConfig.getInstance().getWeixinId();
                    bindWeChat(code, state);
                    break;
                }
                // Every other error code, including a user cancel, hides the loader and shows a
                // failure popup.
                default:
                    hideLoading();
                    PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_warn, R.string.errcode_failure, 0);
                    break;
            }
        }
    }

    private void loadWeChatBindInfo() {
        // Asks the server for the current third-party binding; onStart shows the loader, and
        // onCompleted or onError hides it.
        ThirdAuthRequester.getInstance().getInfo(new Subscriber() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideLoading();
            }

            @Override
            public void onNext(Object o) {
                handleAuthInfo((ThirdAuthInfoEntity) o);
            }

            public void handleAuthInfo(ThirdAuthInfoEntity entity) {
                // Code 1 means a binding exists, and its display name is shown when present. Every
                // other case, including a null entity, shows the status string that the click
                // handler reads as not bound.
                if (entity != null && entity.code == 1) {//绑定过微信
                    if (entity.result != null && !TextUtils.isEmpty(entity.result.displayName)) {
                        wechatItem.setRightText(entity.result.displayName);
                    } else {
                        wechatItem.setRightText(getString(R.string.account_binding_wechat_status));
                    }
                } else {
                    wechatItem.setRightText(getString(R.string.account_binding_wechat_status));
                }
            }
        });
    }

    private void bindWeChat(String code, String state) {
        // Sends the auth code and state to the server to link the account; only onCompleted and
        // onError hide the loader started in loginWeChat.
        ThirdAuthRequester.getInstance().loginByWechat(code, state, new Subscriber() {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideLoading();
            }

            @Override
            public void onNext(Object o) {
                handleBindResult((ThirdAuthInfoEntity) o);
            }

            public void handleBindResult(ThirdAuthInfoEntity entity) {
                // On code 1 the returned display name becomes the row text, which turns the row's
                // next tap into unbind. Otherwise a failure popup is shown and the row keeps its
                // text.
                if (entity != null && entity.code == 1) {//绑定成功
                    wechatItem.setRightText(entity.result.displayName);
                    PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_success, R.string.bind_success, 0);
                } else {
                    PopupHelper.getInstance().show(getContext(), R.mipmap.pop_ic_warn, R.string.bind_failure, 0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a child screen that returns any other result changes
        // nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 2234 comes from the phone add and change screens, 5323 from email verification
                // before unbinding, and 1234 from the email bind and change screens. Each of these
                // rereads phone and email into their rows.
                case 2234:
                    refreshBindInfo();
                    break;
                case 2334: {
                    // 2334 follows phone verification before unbinding. The cached phone is set to
                    // an empty string before the rows are reread.
                    UserSession.cachePhone("");
                    refreshBindInfo();
                    break;
                }
                case 5323:
                    refreshBindInfo();
                    break;
                case 1234:
                    refreshBindInfo();
                    break;
                // 8239 returns from setting a first password, and the row text is recomputed from
                // hasPassword.
                case 8239:
                    passwordItem.setRightText(getPasswordTips());
                    break;
                // 4000 is consumed here with no action, so it never reaches the feedback submit
                // below.
                case 4000: {
                    break;
                }
                default:

                    // Every other RESULT_OK code ends up here; the submit is skipped when the
                    // intent or its extras are null.
                    if (data != null && data.getExtras() != null) {
                        String scanResult = data.getExtras().getString("result_content");
                        ApiClient.getInstance().submitFeedback(scanResult);
                    }

                    break;
            }
        }
    }

    private void unbindWeChat() {
        // The subscriber holds this fragment so it can hide the loader, rewrite wechatItem and
        // show its dialog.
        ThirdAuthRequester.getInstance().closeBind(new WeChatUnbindSubscriber(this));
    }

    /**
     * Event-bus callback for the feedback submit; a toast appears only for code 1, and any other
     * result is silent.
     */
    @Subscribe
    public void hanldeFeedback(FeedbackEntity entity) {
        if (entity != null && entity.getCode() == 1) {
            MyApplication.st(getResString(R.string.text_212));
        }
    }

    private void showClearMemoryDialog() {
        // The progress dialog is built up front but shown only after the user confirms. It is
        // cancellable, so the user can close it before clearing ends.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.clearing_memory));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
        alertDialogBuilder.setMessage(R.string.clear_memory_alert);

        alertDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                progressDialog.show();
                clearCache();
            }
        });
        // A null listener makes cancel simply close the alert.
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
    }

    private void clearCache(){
        // Four roots are cleared: the app's external cache and files directories, and the
        // video_compress and video_temp folders under a norriro directory at the external storage
        // root.
        File cacheFolder = getContext().getExternalCacheDir();
        File filesFolder = getContext().getExternalFilesDir(null);
        String localPath = Environment.getExternalStorageDirectory() + File.separator + "norriro";
        File compressFolder = new File(localPath + "/video_compress/");
        File tempFolder = new File(localPath + "/video_temp/");

        final ArrayList<File> fileList = new ArrayList<>();
        // The roots are added only when external storage is mounted or not removable. Otherwise
        // the list stays empty, the stream completes at once, and only the minimum-display delay
        // runs.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            fileList.add(cacheFolder);
            fileList.add(filesFolder);
            fileList.add(compressFolder);
            fileList.add(tempFolder);
        }

        // One timestamp serves as both the cutoff passed to FileUtils.deleteFilesBefore and the
        // start time for the minimum display of the progress dialog.
        final long currentTime6 = System.currentTimeMillis();
        // observeOn moves onNext, and with it each root's deletion, onto the background scheduler.
        // onCompleted runs there too, which is why the dialog is closed through the main-looper
        // handler.
        Observable.from(fileList).observeOn(SchedulerPools.backgroundScheduler).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // keep the progress dialog visible for at least one second
                long elapse = System.currentTimeMillis() - currentTime6;
                if (elapse < 1000) {
                    // Example: if deleting took 300 ms, message 1111 is delayed by 700 ms; if it
                    // took 1500 ms, the message is sent at once.
                    handler.sendEmptyMessageDelayed(1111, 1000 - elapse);
                } else {
                    handler.sendEmptyMessage(1111);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error no message is sent, so the progress dialog stays until the user cancels
                // it.
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                deleteOldFile((File) o);
            }

            public void deleteOldFile(File root) {
                FileUtils.deleteFilesBefore(root, currentTime6);
            }
        });
    }

    /**
     * Bound to the main looper so the dialog and the toast are touched on the UI thread; 1111 is
     * the only message it acts on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1111:
                    // The toast appears only if the dialog is still showing, so a user who
                    // cancelled early sees no completion message.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        MyApplication.st(R.string.clear_memory_finish);
                        progressDialog.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * -------------------------------------------------
     * sensitive info handle
     *-------------------------------------------------
     */
    private void openChangePhone() {
        Bundle bundle = new Bundle();
        // Action type 1112 with request code 2234; a RESULT_OK return refreshes both account rows.
        bundle.putInt("intent_int_key_action_type", 1112);
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle,
                        2234);
    }

    private void openChangePhoneWithOldPhone() {
        Bundle bundle = new Bundle();
        // Uses the same request code 2234 as adding a phone, but with action type 1199 and the
        // current phone under intent_int_key_old_phone.
        bundle.putInt("intent_int_key_action_type", 1199);
        bundle.putString("intent_int_key_old_phone", UserSession.getPhone());
        NavigationHelper.startFragmentForResult(SettingFragment.this, new ChangeAccountFragment(), bundle,
                        2234);
    }

    private void verifyPhone() {
        // Phone unbinding opens VerifyCodeFragment only when an email is on record; verifyEmail
        // applies the same check with the phone.
        if (TextUtils.isEmpty(UserSession.getUser().getEmail())){
            MyApplication.st(getResString(R.string.text_211));
        }else{
            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_key_action_type", 48999);
            bundle.putString("intent_params_string_key_phone", UserSession.getPhone());

            NavigationHelper.startFragmentForResult(this, new VerifyCodeFragment(), bundle,
                    2334);
        }
    }

    private void openBindEmail() {
        Bundle bundle = new Bundle();
        // Binding and changing an email share request code 1234. Changing also passes the old
        // email under intent_int_key_old_email.
        bundle.putInt("intent_int_key_action_type", 1332);
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle,
                        1234);
    }

    private void openChangeEmail() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_int_key_action_type", 1390);
        bundle.putString("intent_int_key_old_email", UserSession.getUser().getEmail());
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle,
                1234);
    }

    private void verifyEmail() {
        if (TextUtils.isEmpty(UserSession.getPhone())){
            MyApplication.st(getResString(R.string.text_211));
        }else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_key_action_type", 49000);
            bundle.putString("intent_params_string_key_email", UserSession.getUser().getEmail());
            NavigationHelper.startFragmentForResult(this, new VerifyCodeFragment(), bundle,
                    5323);
        }
    }

    private String getPhoneText() {
        // getPhoneText and getEmailText both fall back to the text_205 string when the stored
        // value is null or empty.
        String phone = UserSession.getPhone();
        if (TextUtils.isEmpty(phone)) {
            phone = getResString(R.string.text_205);
        }
        return phone;
    }

    private String getEmailText() {
        String email = UserSession.getUser().getEmail();
        if (TextUtils.isEmpty(email)) {
            email = getResString(R.string.text_205);
        }
        return email;
    }

    private String getPasswordTips() {
        // Starts from the text_205 string and switches to setted_pass only when the user has a
        // password.
        String passwordTips = getResString(R.string.text_205);
        if (UserSession.getUser().hasPassword) {
            passwordTips = getResString(R.string.setted_pass);
        }
        return passwordTips;
    }

    private void refreshBindInfo() {
        // The password row is not touched here; it is refreshed only by request code 8239.
        phoneItem.setRightText(getPhoneText());
        emailItem.setRightText(getEmailText());
    }

    private void showSecurityMenu(int type) {
        // Type 0 means phone and type 1 means email. Any other value gives an empty title, and its
        // menu items only close the sheet.
        String title = "";
        if (type == 0) {
            title = getResString(R.string.text_phone);
        } else if (type == 1) {
            title = getResString(R.string.text_207);
        }
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, title, new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Unbind goes through code verification and change goes to
                        // ChangeAccountFragment. The sheet is closed afterwards in every case, and
                        // the click is always reported as handled.
                        if (item.getItemId() == R.id.unbind) {
                            if (type == 0) {
                                verifyPhone();
                            } else if (type == 1) {
                                verifyEmail();
                            }
                        } else if (item.getItemId() == R.id.change) {
                            if (type == 0) {
                                openChangePhoneWithOldPhone();
                            } else if (type == 1) {
                                openChangeEmail();
                            }
                        }
                        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                            getBasicActivity().getBottomSheetLayout().dismissSheet();
                        }
                        return true;
                    }
                });
        menuSheetView.inflateMenu(R.menu.security);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    private void showPasswordMenu() {
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_208), new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Change password opens ChangePasswordFragment with action type 1 and no
                        // request code, so this screen gets no result to refresh the row from.
                        if (item.getItemId() == R.id.change_password) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent_params_int_key_action_type", 1);
                            NavigationHelper.startArbitrary(getBasicActivity(), new ChangePasswordFragment(), bundle);
                            if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                getBasicActivity().getBottomSheetLayout().dismissSheet();
                            }
                        } else if (item.getItemId() == R.id.forget_password) {
                            // This sheet is dismissed before showForgetPasswordMenu shows the next
                            // sheet on the same bottom sheet layout.
                            if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                getBasicActivity().getBottomSheetLayout().dismissSheet();
                            }
                            showForgetPasswordMenu();
                        }
                        return true;
                    }
                });
        menuSheetView.inflateMenu(R.menu.security_password);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    private void showForgetPasswordMenu() {
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_208), new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each reset path needs its contact on record, and without it only a toast
                        // appears. Otherwise VerifyCodeFragment opens with action type and request
                        // code both 5325 for phone, or both 5327 for email.
                        if (item.getItemId() == R.id.forget_by_phone) {
                            if (TextUtils.isEmpty(UserSession.getUser().getPhone())) {
                                MyApplication.st(getResString(R.string.text_209));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("intent_int_key_action_type", 5325);
                                bundle.putString("intent_params_string_key_phone", UserSession.getUser().getPhone());
                                NavigationHelper.startArbitraryForResult(getBasicActivity(),
                                        new VerifyCodeFragment(), bundle, 5325);
                            }
                        } else if (item.getItemId() == R.id.forget_by_email) {
                            if (TextUtils.isEmpty(UserSession.getUser().getEmail())) {
                                MyApplication.st(getResString(R.string.text_210));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("intent_int_key_action_type", 5327);
                                bundle.putString("intent_params_string_key_email", UserSession.getUser().getEmail());
                                NavigationHelper.startArbitraryForResult(getBasicActivity(),
                                        new VerifyCodeFragment(), bundle, 5327);
                            }
                        }
                        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                            getBasicActivity().getBottomSheetLayout().dismissSheet();
                        }
                        return true;
                    }
                });
        menuSheetView.inflateMenu(R.menu.security_forget_password);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

}
