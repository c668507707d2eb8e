package com.norriro.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.euler.andfix.patch.PatchManager;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norriro.saas.ui.activities.AppUpdaterActivity;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.HTTPInterfaceActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.development.DevModeFragment;
import com.norriro.saas.ui.fragment.AboutFragment;
import com.norriro.saas.ui.fragment.PrivacyFragment;
import com.norriro.saas.ui.fragment.SettingFragment;
import com.norriro.saas.ui.fragment.edit.FeedBackEditFragment;
import com.norriro.saas.ui.widget.PreferenceAbstractItem;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.HotPatchManager;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.SettingsRoutes;
import com.norriro.stubserver.StubServer;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.norriro.saas.TestSupport.actionView;
import static com.norriro.saas.TestSupport.pick;
import static com.norriro.saas.TestSupport.pickSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings, privacy, cache, feedback, about, developer mode and the hot patch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String PASSWORD = "hash-of-Secret123";

    private StubServer server;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private MainActivity main;

    /** ProcessPhoenix ends the process (Runtime.exit) to restart it: here a restart is only counted. */
    @Implements(ProcessPhoenix.class)
    public static class ShadowProcessPhoenix {
        static int rebirths;

        @Implementation
        protected static void triggerRebirth(Context context) {
            rebirths++;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // the environment was chosen on an earlier launch, so the splash screen keeps the sign-in
        PreferenceStore.put("prefs_environment_prefix", (Object) "pro");
    }

    @After
    public void tearDown() {
        server.settings().preUpdateVersion = 1;
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    @Test
    public void settingsFromMePageShowsAccountRowsAndBindsAndUnbindsWeChat() throws Exception {
        TestSupport.signIn(server, "13922280001", PASSWORD);
        SettingFragment settings = openSettings();
        assertEquals("13922280001", rowText(settings, R.string.text_phone));
        assertEquals(settings.getString(R.string.text_205), rowText(settings, R.string.text_207));
        TestSupport.waitUntil(() -> settings.getString(R.string.account_binding_wechat_status).equals(rowText(settings, R.string.account_binding_wechat)));

        clickRow(settings, R.string.account_binding_wechat);
        assertEquals(settings.getString(R.string.wx_not_install), dialogMessage());
        // WeChat answers through WXEntryActivity (the WeChat app itself is not here)
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "t78-wechat");
        TestSupport.waitUntil(() -> "t78-wechat".equals(rowText(settings, R.string.account_binding_wechat)));
        assertEquals(settings.getString(R.string.bind_success), popupText());

        clickRow(settings, R.string.account_binding_wechat);
        pick(settings.getString(R.string.unbind));
        TestSupport.waitUntil(() -> settings.getString(R.string.unbind_success).equals(dialogMessage()));
        assertEquals(settings.getString(R.string.account_binding_wechat_status), rowText(settings, R.string.account_binding_wechat));
    }

    @Test
    public void privacyReadsAndChangesWhoMayMessageMe() throws Exception {
        TestSupport.signIn(server, "13922280002", PASSWORD);
        String me = UserSession.getUser().getUserId();
        SettingFragment settings = openSettings();
        clickRow(settings, R.string.secret);
        PrivacyFragment privacy = open(TestSupport.nextStartedActivity(settings.getActivity()));
        TestSupport.waitUntil(() -> row(privacy, R.string.secret_shield_config) != null);
        CheckBox shield = checkBox(privacy, R.string.secret_shield_config);
        assertFalse(shield.isChecked());

        shield.performClick();
        TestSupport.waitUntil(() -> server.userSettings.shield(me) == SettingsRoutes.SHIELD_ON);
        clickRow(settings, R.string.secret);
        PrivacyFragment again = open(TestSupport.nextStartedActivity(settings.getActivity()));
        TestSupport.waitUntil(() -> row(again, R.string.secret_shield_config) != null);
        assertTrue(checkBox(again, R.string.secret_shield_config).isChecked());
    }

    @Test
    public void clearCacheDeletesOldFilesAndFloatingVideoChoiceIsKept() throws Exception {
        TestSupport.signIn(server, "13922280003", PASSWORD);
        File old = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "t78-old.tmp");
        new FileOutputStream(old).close();
        old.setLastModified(System.currentTimeMillis() - 60000);
        SettingFragment settings = openSettings();
        clickRow(settings, R.string.clear_memory);
        confirm();
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return settings.getString(R.string.clear_memory_finish).equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(old.exists());

        assertTrue(checkBox(settings, R.string.float_play).isChecked());
        checkBox(settings, R.string.float_play).performClick();
        SettingFragment reopened = openSettings();
        assertFalse(checkBox(reopened, R.string.float_play).isChecked());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        TestSupport.signIn(server, "13922280004", PASSWORD);
        String me = UserSession.getUser().getUserId();
        SettingFragment settings = openSettings();
        int before = server.userSettings.feedback().size();
        for (String text : new String[]{"The t78 chat is slow", ""}) {
            clickRow(settings, R.string.feedback);
            ShadowActivity.IntentForResult edit = startedForResult(settings.getActivity());
            FeedBackEditFragment editor = open(edit.intent);
            ((TextView) editor.getView().findViewById(R.id.edittext)).setText(text);
            actionView(editor.getActivity(), R.id.action_option_button).performClick();
            Shadows.shadowOf(settings.getActivity()).callOnActivityResult(edit.requestCode,
                    Shadows.shadowOf(editor.getActivity()).getResultCode(), Shadows.shadowOf(editor.getActivity()).getResultIntent());
            if (!text.isEmpty()) {
                TestSupport.waitUntil(() -> settings.getString(R.string.text_212).equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        TestSupport.waitUntil(() -> "Please enter your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, server.userSettings.feedback().size());
        assertEquals(me, last(server.userSettings.feedback()).get("user_id").getAsString());
        assertEquals("The t78 chat is slow", last(server.userSettings.feedback()).get("text").getAsString());
    }

    @Test
    public void aboutShowsVersionChecksForUpdatesAndOpensServicePages() throws Exception {
        TestSupport.signIn(server, "13922280005", PASSWORD);
        AboutFragment about = openAbout();
        assertTrue(((TextView) about.getView().findViewById(R.id.app_version)).getText().toString().endsWith(" " + CommonUtils.getAppVersionName()));

        clickRow(about, R.string.text_184);
        TestSupport.waitUntil(() -> about.getString(R.string.text_183).equals(ShadowToast.getTextOfLatestToast()));
        server.settings().preUpdateVersion = CommonUtils.getAppVersionCode() + 1;
        clickRow(about, R.string.text_184);
        Intent updater = TestSupport.nextStartedActivity(about.getActivity());
        assertEquals(AppUpdaterActivity.class.getName(), updater.getComponent().getClassName());
        assertEquals(CommonUtils.getAppVersionCode() + 1, updater.getIntExtra("intent_params_int_key_build_latest_version", 0));
        assertEquals(server.url() + "/download/app-pre.apk", updater.getStringExtra("intent_params_string_key_download_url"));

        // seven taps on the copyright line ask the server's status
        tap(about.getView().findViewById(R.id.copyright_cn), 7);
        assertEquals(AppUpdaterActivity.class.getName(), TestSupport.nextStartedActivity(about.getActivity()).getComponent().getClassName());

        clickRow(about, R.string.service_protocol);
        Intent page = TestSupport.nextStartedActivity(about.getActivity());
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/web/protocol", page.getStringExtra("bundle_params_string_key_link_address"));
        clickRow(about, R.string.private_protocol);
        assertEquals(server.url() + "/web/privacy", TestSupport.nextStartedActivity(about.getActivity()).getStringExtra("bundle_params_string_key_link_address"));
    }

    @Test
    public void tenTapsOnVersionShowDeveloperRowsAndRequestCountList() throws Exception {
        TestSupport.signIn(server, "13922280006", PASSWORD);
        AboutFragment about = openAbout();
        assertEquals(View.GONE, row(about, R.string.pop_menu_dev_mode).getVisibility());
        tap(about.getView().findViewById(R.id.app_version), 10);
        assertEquals(View.VISIBLE, row(about, R.string.pop_menu_dev_mode).getVisibility());
        assertEquals(View.VISIBLE, row(about, R.string.dev_mode_settings).getVisibility());

        clickRow(about, R.string.pop_menu_dev_mode);
        HTTPInterfaceActivity list = start(HTTPInterfaceActivity.class, TestSupport.nextStartedActivity(about.getActivity()));
        ListView requests = (ListView) list.findViewById(R.id.list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < requests.getAdapter().getCount(); i++) shown.add((String) requests.getAdapter().getItem(i));
        assertTrue(shown.toString(), shown.contains("/v1/kv/client/x\ncount : " + CommonUtils.requestCounts.get("/v1/kv/client/x")));

        tap(about.getView().findViewById(R.id.app_version), 10);
        assertEquals(View.GONE, row(about, R.string.pop_menu_dev_mode).getVisibility());
    }

    @Test
    @Config(shadows = ShadowProcessPhoenix.class)
    public void developerModeTogglesWebRefreshSignsOutAndRestarts() throws Exception {
        TestSupport.signIn(server, "13922280007", PASSWORD);
        PreferenceStore.put("prefs_force_enable_develop", Boolean.TRUE);
        AboutFragment about = openAbout();
        clickRow(about, R.string.dev_mode_settings);
        DevModeFragment dev = open(TestSupport.nextStartedActivity(about.getActivity()));
        assertFalse(MyApplication.isWebViewPtrEnable());
        checkBox(dev, R.string.text_192).performClick();
        assertTrue(MyApplication.isWebViewPtrEnable());

        PreferenceStore.put("prefs_environment_prefix", (Object) "tst");
        String token = UserSession.getToken();
        int rebirths = ShadowProcessPhoenix.rebirths;
        clickRow(dev, R.string.text_392);
        TestSupport.waitUntil(() -> ShadowProcessPhoenix.rebirths > rebirths);
        assertEquals("pro", PreferenceStore.getString("prefs_environment_prefix", null));
        assertNull(server.accounts().byToken(token));
        Intent relaunch = TestSupport.nextStartedActivity(main);
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void hotPatchOfferedOnStartIsDownloadedAndHandedToPatchManager() throws Exception {
        TestSupport.signIn(server, "13922280008", PASSWORD);
        byte[] patch = "t78 patch bytes".getBytes("UTF-8");
        server.patches.publish("android", CommonUtils.getAppVersionName(), 7, server.files().put("t78-fix.apatch", patch));
        connectDownloadService();
        start(MainActivity.class, null);

        File applied = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apatch/" + new File(HotPatchManager.getInstance().getPatchFilePath()).getName());
        // FileDownloader hands its callbacks to the main thread in batches, every few milliseconds
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return applied.exists();
        });
        assertTrue(Arrays.equals(patch, Files.readAllBytes(applied.toPath())));
        assertEquals(7, HotPatchManager.getPatchVersion());

        // a later patch is kept under its own name, so the patch manager takes it too
        byte[] second = "t78 second patch".getBytes("UTF-8");
        server.patches.publish("android", CommonUtils.getAppVersionName(), 8, server.files().put("t78-fix2.apatch", second));
        start(MainActivity.class, null);
        File next = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apatch/demoapp-v8.apatch");
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return next.exists();
        });
        assertTrue(Arrays.equals(second, Files.readAllBytes(next.toPath())));

        // the app's next start loads the kept patches
        RuntimeEnvironment.getApplication().onCreate();
        PatchManager patches = ReflectionHelpers.getField(HotPatchManager.getInstance(), "patchManager");
        assertTrue(patches.loaded.containsAll(Arrays.asList("demoapp-v7.apatch", "demoapp-v8.apatch")));
    }

    @Test
    public void securityMenuRefusesUnbindingTheOnlySignInAddress() throws Exception {
        TestSupport.signIn(server, "13922280009", PASSWORD);
        SettingFragment settings = openSettings();
        clickRow(settings, R.string.text_phone);
        pickSheet(settings, R.id.unbind);
        assertEquals(settings.getString(R.string.text_211), ShadowToast.getTextOfLatestToast());
        clickRow(settings, R.string.text_208);
        pickSheet(settings, R.id.forget_password);
        pickSheet(settings, R.id.forget_by_email);
        assertEquals(settings.getString(R.string.text_210), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(settings.getActivity()).peekNextStartedActivity());
    }

    @Test
    public void weChatAccountOfAnotherUserOrRefusedAuthIsNotBound() throws Exception {
        server.accounts().addUser("13922280010", null, PASSWORD, "Other");
        TestSupport.http("GET", "/v3/third-auth/login-by-weixin-client-app?code=t78-taken&state=x",
                TestSupport.tokenOf("13922280010", PASSWORD), null);
        TestSupport.signIn(server, "13922280011", PASSWORD);
        SettingFragment settings = openSettings();
        TestSupport.waitUntil(() -> !rowText(settings, R.string.account_binding_wechat).isEmpty());

        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(settings.getString(R.string.errcode_failure), popupText());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "t78-taken");
        TestSupport.waitUntil(() -> settings.getString(R.string.bind_failure).equals(popupText()));
        assertEquals(settings.getString(R.string.account_binding_wechat_status), rowText(settings, R.string.account_binding_wechat));
    }

    // ---- helpers ----

    private <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(Intent intent) {
        return (T) start(ArbitraryNavigationActivity.class, intent).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    /** From the start: splash, the main screen's me page, its settings button. */
    private SettingFragment openSettings() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = TestSupport.nextStartedActivity(splash.get());
        // as after the splash's finish(): its pending second navigation is dropped
        splash.pause().stop().destroy();
        main = start(MainActivity.class, next);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.buttom_setting).performClick();
        return open(TestSupport.nextStartedActivity(main));
    }

    private AboutFragment openAbout() throws Exception {
        SettingFragment settings = openSettings();
        clickRow(settings, R.string.about);
        return open(TestSupport.nextStartedActivity(settings.getActivity()));
    }

    /** The screen the activity started for a result (Robolectric lists plain starts too, with request code -1). */
    private static ShadowActivity.IntentForResult startedForResult(final Activity activity) throws Exception {
        TestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null
                && Shadows.shadowOf(activity).peekNextStartedActivityForResult().requestCode >= 0);
        return Shadows.shadowOf(activity).getNextStartedActivityForResult();
    }

    private static PreferenceAbstractItem row(Fragment fragment, int label) {
        return row((ViewGroup) fragment.getView(), fragment.getString(label));
    }

    private static PreferenceAbstractItem row(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PreferenceAbstractItem && label.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
                return (PreferenceAbstractItem) child;
            }
            if (child instanceof ViewGroup) {
                PreferenceAbstractItem found = row((ViewGroup) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickRow(Fragment fragment, int label) {
        row(fragment, label).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String rowText(Fragment fragment, int label) {
        return ((TextView) ((ViewGroup) row(fragment, label).getChildAt(3)).getChildAt(0)).getText().toString();
    }

    private static CheckBox checkBox(Fragment fragment, int label) {
        return (CheckBox) ((ViewGroup) row(fragment, label).getChildAt(3)).getChildAt(0);
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).get().onResp(resp);
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || Shadows.shadowOf(dialog).getMessage() == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the latest PopupHelper toast (an icon above a text). */
    private static String popupText() {
        View view = ShadowToast.getLatestToast().getView();
        return view instanceof ViewGroup ? ((TextView) ((ViewGroup) view).getChildAt(1)).getText().toString() : null;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** Robolectric connects no service on bindService: FileDownloader gets its own download service, in this process. */
    private static void connectDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }
}
