/*
 * Runs the app's main tabbed screen, which pairs a ViewPager of tab fragments with a bottom
 * navigation bar, a toolbar and a bottom sheet. onCreate starts the background service, wires the
 * views, handles a shared link or a "qr" deep link, and starts several API checks, including a
 * popup ad that is shown only once per ad and user. While the activity lives it is registered on
 * the application bus, and its @Subscribe handlers react to events such as sign-out, single-device
 * login, QR scan results, channel avatars, hot patches, course notifications and restart requests.
 * Results from the QR scanner come back through onActivityResult, where the scanned text is sorted
 * into a platform code, a web link or plain text.
 */
package com.norriro.saas.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.MyService;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.api.http.NotificationApi;
import com.norriro.saas.base.ADDialog;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.dao.database.ChannelCacheManager;
import com.norriro.saas.entities.api.ChannelAvatarEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingCreateQuotaEntity;
import com.norriro.saas.entities.api.JspatchEntity;
import com.norriro.saas.entities.api.LoginDeviceEntity;
import com.norriro.saas.entities.api.QRCodeScanResultEntity;
import com.norriro.saas.entities.api.SignOutEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Notification;
import com.norriro.saas.entities.db.UserInChannelStatus;
import com.norriro.saas.entities.event.DownloadFileEvent;
import com.norriro.saas.entities.event.NewsDoubleClickEvent;
import com.norriro.saas.entities.event.PhoenixEvent;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.me.http.MeHttpManager;
import com.norriro.saas.me.model.LinkItem;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.adapter.MainPagerAdapter;
import com.norriro.saas.ui.chat.ui.fragment.ChannelInvitationFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelWithFundRaisingCreateFragment;
import com.norriro.saas.ui.fragment.QRScanSignInFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.guilde.GuideActivity;
import com.norriro.saas.ui.widget.BottomNavigationViewEx;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.HotPatchManager;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.MessageCache;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.UserSession;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.x5.X5WebActivity;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BasicActivity {

    /**
     * Milliseconds allowed between two reselects of the news tab for them to count as a double
     * click.
     */
    public static final long DOUBLE_CLICK_TIME_DELTA = 500;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.navigation)
    BottomNavigationViewEx mBottomNavigationView;
    @Bind(R.id.toolbar_actionbar)
    Toolbar mActionBarToolbar;
    @Bind(R.id.bottomsheet)
    BottomSheetLayout bottomSheetLayout;

    /**
     * Holds the tab fragments shown by mViewPager; it is created once in onCreate.
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * Time of the previous news-tab reselect, read and overwritten by isDoubleClick.
     */
    private long lastClickTime = 0L;

    /**
     * One badge view is shared by every tab; each call to showBadge or hideBadge rebinds it to the
     * chosen navigation item.
     */
    private Badge badgeView;

    /** The patch version kept before a patch download, put back if the download fails; -1 when none runs. */
    private int patchVersionBeforeDownload = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = new Intent(this,MyService.class);
        startService(it);

        setContentView(R.layout.activity_main);

        // Binding must happen before any of the bound view fields below are used; otherwise they
        // are still null.
        ButterKnife.bind(this);

        setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setNavigationIcon(null);
        mActionBarToolbar.setBackgroundColor(Color.parseColor("#FAFAFC"));


        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so moving between tabs
        // does not destroy and rebuild their fragments.
        mViewPager.setOffscreenPageLimit(4);
        mBottomNavigationView.setupWithViewPager(mViewPager);
        mBottomNavigationView.setTextSize(11);
        mBottomNavigationView.setIconSize(24, 24);
        mBottomNavigationView.enableAnimation(false);
        mBottomNavigationView.enableShiftingMode(false);
        mBottomNavigationView.enableItemShiftingMode(false);

        // The reselect listener fires only when the user taps the tab that is already selected. A
        // second tap on the news tab within the time window posts an event on the bus.
        mBottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.tab_news && isDoubleClick()) {
                    MyApplication.bus().post(new NewsDoubleClickEvent());
                }
            }
        });

        badgeView = new QBadgeView(this).setGravityOffset(28, 5, true).setShowShadow(false).setBadgePadding(4, true);

        // Registers this activity's @Subscribe handlers on the application bus; onDestroy
        // unregisters them.
        MyApplication.bus().register(this);

        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND)) {
            //分享普通链接
            String links = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            openWebLink(links);
        }
        // For a deep link whose host is "qr", the first path segment is the code sent to the
        // server. For example, a path of "/abc" sends "abc".
        if(getIntent() != null && getIntent().getData() != null && getIntent().getData().getHost().equals("qr")) {
            String qr = getIntent().getData().getPathSegments().get(0);
            ApiClient.getInstance().scanQrcode(qr);
        }

        ApiClient.getInstance().checkPatch();


        // User-specific syncs run only when there is a logged-in session, because they need the
        // user's id.
        if (UserSession.isLoggedIn()) {
            ApiClient.getInstance().getUserDetail(UserSession.getUser().userId, null);
            ContactApi.getInstance().syncAttentions();
            NotificationApi.getInstance().syncUnreadMessages();
        }
        ActivityStack.getInstance().finishAll();

        PreferenceStore.init();
        setTitle(AppConfig.getInstance().getAppNameCn());
        // Whenever the user lands on a new page, the settings entry is shown or hidden to match
        // it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSettingVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts with no badge on tab index 2.
        hideBadge(2);

        final LinkItem adEntity = new LinkItem();
        adEntity.srcUrl = "";


        // Asks for the popup ad. Only onNext acts; completion and errors are ignored, so a failed
        // request shows nothing.
        MeHttpManager.getInstance().getPopupAd(new rx.Subscriber() {
            @Override
            public void onNext(Object o) {
                onAdLoaded((LinkItem) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            // The ad's title is treated as the image address. It is downloaded before the dialog
            // opens, and afterwards the title is replaced by the local file path.
            public void onAdLoaded(final LinkItem adEntity) {
                if (adEntity != null && !TextUtils.isEmpty(adEntity.getTitle())) {

                    String showStatus = PreferenceStore.getString("pop_ad_show_status", "");


                    // The show-once key is the ad id followed by the user id when someone is
                    // logged in. For example, ad "7" and user "42" give "742". A stored key equal
                    // to this one means the ad has already been shown, so nothing more happens.
                    String showStatusStr = adEntity.id;
                    if (UserSession.getUser() != null) {
                        showStatusStr =showStatusStr + UserSession.getUser().userId;
                    }
                    if (!TextUtils.isEmpty(showStatus) && showStatus.equals(showStatusStr)){
                        return;
                    }


                    String directory =
                            CommonUtils.getAppDataDir(MyApplication.getInstance()) + "/ad";
                    File file = new File(directory);
                    // Creates the ad cache folder under the app data directory if it is missing,
                    // so the download has a place to write.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String path = FileUtils.buildCachePath(file.getAbsolutePath(), adEntity.getTitle());
                    final String url = ImageUriUtils.getThumbnailUrl(adEntity.getTitle());
                    FileDownloader.getImpl()
                            .create(url)
                            .setPath(path)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                // Only a completed download opens the dialog and records the
                                // show-once key. Errors and warnings do nothing, so an ad that
                                // fails to download will be tried again on the next launch.
                                @Override
                                protected void completed(BaseDownloadTask task) {

                                    // ADDialog is built from the title, so the title must now hold
                                    // the local image path rather than the remote one.
                                    adEntity.title = task.getTargetFilePath();
                                    showADDialog(adEntity);
                                    String showStatus = adEntity.id;
                                    if (UserSession.getUser() != null) {
                                        showStatus = showStatus + UserSession.getUser().userId;
                                    }
                                    // Only one key is stored at a time, so a new ad or a different
                                    // user replaces the earlier record.
                                    PreferenceStore.remove("pop_ad_show_status");
                                    PreferenceStore.put("pop_ad_show_status", (Object) showStatus);
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {

                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {

                                }
                            })
                            .start();

                }
            }
        });



    }

    /**
     * Page index 3 shows the settings entry; every other page hides it.
     */
    private void updateSettingVisibility(int index) {
        if (index == 3) {
            showSetting(true);
        } else {
            showSetting(false);
        }
    }

    public void showADDialog(final LinkItem adEntity) {

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any earlier ad dialog is removed in the same transaction, so at most one ad dialog
            // is on screen.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_ad");
            if (prev != null) {
                ft.remove(prev);
            }
            ADDialog dialog = ADDialog.newInstance(adEntity.title);
            dialog.setImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a click event with the ad link and an empty title, then opens the
                    // link in the in-app web activity.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("banner_url", adEntity.linkUrl);
                        data.put("banner_title", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.trackEvent("$ModalClick", data);
                    CommonUtils.startX5WebActivity(
                            MainActivity.this,
                            adEntity.getLinkUrl()
                    );
                }
            });
            dialog.show(ft, "dialog_ad");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message sync runs on every resume, not only on first creation.
        com.norriro.saas.api.message.ApiClient.getInstance().sync();
        // Applies the settings visibility again for the current page, in case the toolbar changed
        // while the activity was in the background.
        updateSettingVisibility(mViewPager.getCurrentItem());
    }

    @Override
    public Toolbar getToolBar() {
        return mActionBarToolbar;
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.bus().unregister(this);
    }

    /**
     * The work is posted to the navigation view, so it runs from that view's message queue rather
     * than immediately; bindTarget then attaches the shared badge to the item at this index.
     */
    public void showBadge(final int index) {
        mBottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                badgeView.bindTarget(mBottomNavigationView.getBottomNavigationItemView(index)).setBadgeNumber(-1);
            }
        });
    }

    public void hideBadge(final int index) {
        mBottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                badgeView.bindTarget(mBottomNavigationView.getBottomNavigationItemView(index)).setBadgeNumber(0);
            }
        });
    }

    /**
     * On sign-out the user goes to the guide screen and this activity finishes.
     */
    @Subscribe
    public void handleSignOut(SignOutEntity signOutEntity) {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A login from another device does four things in order: it starts a fresh main screen,
     * finishes this one, clears the saved credentials and session, then opens the sign-in page
     * with the other login's time and platform.
     */
    @Subscribe
    public void handleSingleLogin(LoginDeviceEntity loginDeviceEntity) {
        if (loginDeviceEntity != null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

            UserSession.clearSavedCredentials();
            UserSession.logout(true);

            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_key_action_type", 2050);
            bundle.putBoolean("intent_boolean_key_single_login", true);
            bundle.putString("intent_string_key_single_login_time", loginDeviceEntity.loginDate);
            bundle.putString("intent_string_key_single_login_platform", loginDeviceEntity.platform);
            NavigationHelper.startArbitrary(this, new SignInAccountFragment(), bundle);
        }
    }

    @Subscribe
    public void handleChannelCreateQuotaCheck(ChannelWithFundRaisingCreateQuotaEntity channelWithFundRaisingCreateQuotaEntity) {
        // A reply counts only when its code is 1 and it has a result. Otherwise nothing happens.
        if (channelWithFundRaisingCreateQuotaEntity != null &&
                channelWithFundRaisingCreateQuotaEntity.code == 1 &&
                channelWithFundRaisingCreateQuotaEntity.result != null) {
            // Users with privilege go on to the create screen; others see a message.
            if (channelWithFundRaisingCreateQuotaEntity.result.privilege) {
                NavigationHelper.startArbitrary(this, new ChannelWithFundRaisingCreateFragment(), null);
            } else {
                MyApplication.st(getBaseContext().getResources().getString(R.string.text_157));
            }
        }
    }

    @Subscribe
    public void handleQRCodeScanResult(QRCodeScanResultEntity qrCodeScanResultEntity) {

        // A non-empty "open" address wins over the type, and the link opens in the web activity.
        // Otherwise the type picks the screen: 0, 1 or 4 open a channel invitation, 2 opens a user
        // profile, and 3 opens the QR sign-in page. Any other type is ignored.
        if (qrCodeScanResultEntity != null && qrCodeScanResultEntity.code == 1 && qrCodeScanResultEntity.result != null && qrCodeScanResultEntity.result.data != null) {
            if (!TextUtils.isEmpty(qrCodeScanResultEntity.result.open)) {
                openWebLink(qrCodeScanResultEntity.result.open);
            } else if (qrCodeScanResultEntity.result.type == 0 || qrCodeScanResultEntity.result.type == 1 || qrCodeScanResultEntity.result.type == 4) {
                // The raw result data is turned into JSON with Gson and parsed back as a channel
                // status, so it can be passed as a Parcelable.
                UserInChannelStatus userInChannelStatus = UserInChannelStatus.objectFromData(new Gson().toJson(qrCodeScanResultEntity.result.data));
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_params_key_user_in_channel", userInChannelStatus);
                NavigationHelper.startArbitrary(this, new ChannelInvitationFragment(), bundle);
            } else if (qrCodeScanResultEntity.result.type == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", qrCodeScanResultEntity.result.data.userId);
                NavigationHelper.startArbitrary(this, new UserDetailFragment(), bundle);
            } else if (qrCodeScanResultEntity.result.type == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_key_signin_platform", qrCodeScanResultEntity.result.data.platform);
                bundle.putString("bundle_params_key_qrcode", qrCodeScanResultEntity.result.data.qr);
                // The QR sign-in page is opened with startSingle, while the other pages use
                // startArbitrary.
                NavigationHelper.startSingle(this, new QRScanSignInFragment(), bundle);
            }

        }
    }

    @Subscribe
    public void handleChannelAvatar(ChannelAvatarEntity channelAvatarEntity) {
        if (channelAvatarEntity != null && channelAvatarEntity.getCode() == 1 && channelAvatarEntity.getResult() != null && channelAvatarEntity.getResult().getData() != null) {
            String channelId = channelAvatarEntity.getResult().getData().getChannelId();
            String avatar = channelAvatarEntity.getResult().getData().getChannelAvatar();
            // An empty avatar is ignored. For a channel already in the database, its avatar field
            // is updated; otherwise the avatar is cached in ChannelCacheManager.
            if (!Strings.isNullOrEmpty(avatar)) {
                if (Channel.exists(channelId)) {
                    Channel.updateField(channelId, "avatar", avatar);
                } else {
                    ChannelCacheManager.getInstance().saveChannelAvatar(channelId, avatar);
                }
            }
        }
    }

    @Subscribe
    public void handlePhoenix(PhoenixEvent phoenixEvent) {
        // Starts the launch activity with CLEAR_TOP and then asks ProcessPhoenix to restart the
        // process.
        Intent intentRestart = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intentRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentRestart);
        ProcessPhoenix.triggerRebirth(this);
    }

    @Subscribe
    public void handleJspatch(JspatchEntity jspatchEntity) {
        // Acts only on a successful reply with a URL whose version is newer than the stored one.
        // For example, stored 3 and offered 5 will download, but offered 3 will not.
        if(jspatchEntity != null && jspatchEntity.code ==1 && !TextUtils.isEmpty(jspatchEntity.result.url) && jspatchEntity.result.version > HotPatchManager.getPatchVersion()) {
            HotPatchManager.getInstance().deletePatchDir();
            // The old version is saved and the new one stored before the download starts. A
            // failure then restores it in handleHotFix, and a success leaves the new version in
            // place.
            patchVersionBeforeDownload = HotPatchManager.getPatchVersion();
            HotPatchManager.setPatchVersion(jspatchEntity.result.version);
            FileUtils.downloadFile(jspatchEntity.result.url,HotPatchManager.getInstance().getPatchFilePath());
        }
    }

    @Subscribe
    public void handleHotFix(DownloadFileEvent downloadFileEvent) {
        // A completed download installs the patch from the patch file path. A failed one restores
        // the saved version, but only while a saved value exists (0 or more).
        if(downloadFileEvent != null && downloadFileEvent.isCompleted) {
            HotPatchManager.getInstance().addPatch();
        } else if (downloadFileEvent != null && patchVersionBeforeDownload >= 0) {
            // A failed download keeps the old version, so the patch is offered again.
            HotPatchManager.setPatchVersion(patchVersionBeforeDownload);
            patchVersionBeforeDownload = -1;
        }
    }

    @Subscribe
    public void handleCourseBegin(final Notification notification) {
        // Only course-type notifications are handled. Receipt is reported to the server before the
        // content is checked, so the report is sent even if no dialog can be built.
        if(notification != null && notification.messageType == Notification.TYPE_MESSAGE_TYPE_COURSE) {
            CourseApi.getInstance().receiveMessageStatus(notification.id,null);

            final Map<String, String> map = notification.getNotificationContent();
            // The dialog needs all four keys: name and online message for its text, and the live
            // show and product ids for the button.
            if (map != null && map.containsKey("product_id") && map.containsKey("liveshow_id") && map.containsKey("name") && map.containsKey("online_msg"))
            {
                try {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Any earlier course dialog is removed first, so a newer notification replaces
                    // the one on screen.
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_course");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    CustomPromptDialog dialog = CustomPromptDialog.newInstance(R.mipmap.ic_course_mine_empty, map.get("name"), map.get("online_msg"), getString(R.string.course_button_course_begin_left), getString(R.string.course_button_course_begin_right));
                    dialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right button opens the live show for the ids in this
                            // notification.
                            LiveActivity.openLive(MainActivity.this,map.get("liveshow_id"), map.get("product_id"),notification.id);
                        }
                    });
                    dialog.show(ft, "dialog_course");
                } catch (Exception ignored) {

                }

            }
        }
    }

    /**
     * Shared by the send intent, QR results and scanned links; it opens the address in the in-app
     * web activity.
     */
    private void openWebLink(String links) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_link_address", links);
        Intent intent = new Intent(this, X5WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;
        // A first back-key press (repeat count 0) goes to onBackPressed and is consumed by
        // returning true. Repeats and other keys go to the default handling.
        if (Build.VERSION.SDK_INT > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        try
        {
            Log.d("CDA", "onBackPressed Called");
            // Cached messages are saved before leaving, because the activity is not finished here.
            MessageCache.getInstance().saveMessages(this);

            // Instead of closing, the home screen is brought to the front, so this activity and
            // its tabs stay alive in the background.
            Intent setIntent = new Intent(Intent.ACTION_MAIN);
            setIntent.addCategory(Intent.CATEGORY_HOME);
            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(setIntent);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (java.lang.Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Cancelled scans and other request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 49374:
                    // IntentIntegrator reads the scan result out of the returned intent. If the
                    // result is present but has no text, a page saying the code could not be read
                    // is shown.
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result != null) {
                        if (result.getContents() == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_params_key_string_text", getResources().getString(R.string.cant_distinguish_qr));
                            bundle.putString("bundle_params_actionbar_title", getBaseContext().getResources().getString(R.string.text_161));
                            NavigationHelper.startArbitrary(this, new TextViewFragment(), bundle);
                        } else {
                            LogTag.CAI_YING.debug("Scanned from fragment: " + result.getContents());
                            if (!Strings.isNullOrEmpty(result.getContents())) {
                                String qrcodeContent =  stripHttpScheme(result.getContents());
                                String qrcodeForScan = stripHttpScheme(AppConfig.getInstance().getQrScanUrl());
                                String qrcodeForNorriro = stripHttpScheme(AppConfig.getInstance().getQrScanUrlNorriro());


                                if (qrcodeContent.startsWith(qrcodeForScan) || qrcodeContent.startsWith(qrcodeForNorriro)) {
                                    String qrcode = qrcodeContent.replace(qrcodeForScan, "").replace(qrcodeForNorriro, "");
                                    ApiClient.getInstance().scanQrcode(qrcode);
                                } else if (result.getContents().startsWith("http://") || result.getContents().startsWith("https://")) {
                                    openWebLink(result.getContents());
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bundle_params_key_string_text", result.getContents());
                                    bundle.putString("bundle_params_actionbar_title", getBaseContext().getResources().getString(R.string.text_161));
                                    NavigationHelper.startArbitrary(this, new TextViewFragment(), bundle);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Compares the current time with the previous reselect. Either way it stores the current time,
     * so taps at 1000, 1300 and 1700 ms give false, true and true.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            lastClickTime = currentTime;
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    private String stripHttpScheme(String url)  {
        return url.replace("http://","").replace("https://","");
    }
}
