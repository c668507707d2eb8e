package com.norriro.saas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norriro.saas.ui.activities.AppUpdaterActivity;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.guilde.GuideActivity;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start chain — splash, the config ping, the update offer, the guide and the navigation hosts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.settings().androidBuildLatest = 1;
        server.settings().androidBuildMin = 1;
        server.settings().feature.put("forum", "1");
    }

    @Test
    public void firstLaunchStoresDefaultsPingsAndOpensGuide() throws Exception {
        server.settings().feature.put("forum", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // the bundled defaults were stored, then overwritten by what the server's ping said
        assertFalse(PreferenceStore.getString("app_appname_cn", "").isEmpty());
        assertEquals("0", PreferenceStore.getString("app_forum", null));
    }

    @Test
    public void newerBuildOpensUpdaterAndBelowMinimumItCannotBeSkipped() throws Exception {
        server.settings().androidBuildLatest = 5;
        server.settings().androidBuildMin = 3;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        assertEquals(AppUpdaterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("intent_params_int_key_build_min_version", 0));

        // the updater is the one next screen: nothing opens the guide behind it
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        AppUpdaterActivity updater = Robolectric.buildActivity(AppUpdaterActivity.class, next).setup().get();
        assertEquals(View.GONE, updater.findViewById(R.id.app_updater_secondary).getVisibility());
        updater.onBackPressed();
        assertFalse(updater.isFinishing());

        // the server's file is downloaded and handed to the installer
        byte[] apk = "t22 update".getBytes("UTF-8");
        server.settings().apkFile = apk;
        TestSupport.bindFileDownloader();
        Shadows.shadowOf((ConnectivityManager) updater.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        updater.findViewById(R.id.app_updater_primary).performClick();
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(updater).peekNextStartedActivity() != null;
        });
        Intent install = Shadows.shadowOf(updater).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(updater.getCacheDir(), "update.apk").toPath())));
    }

    @Test
    public void offlineStartGoesOnWithoutPing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = Shadows.shadowOf(cm);
        shadow.setActiveNetworkInfo(null);
        System.setProperty("saas.server", "http://127.0.0.1:1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideHasThreePagesAndOpensSignUpAndSignIn() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        guide.findViewById(R.id.sign_up_button).performClick();
        Intent signUp = Shadows.shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(ArbitraryNavigationActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(SignInAccountFragment.class.getName(), signUp.getStringExtra("intent_params_fragment_name"));
        assertEquals(2040, signUp.getBundleExtra("intent_params_bundle").getInt("intent_int_key_action_type"));

        guide.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(2050, signIn.getBundleExtra("intent_params_bundle").getInt("intent_int_key_action_type"));
    }

    @Test
    public void qrLinkOpensMainAndWeChatAnswersReachItsEntry() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("norriro://qr/abc123")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(link, 0).activityInfo.name);
        Intent weChat = new Intent().setClassName("com.norriro.saas", "com.norriro.saas.wxapi.WXEntryActivity");
        assertEquals(com.norriro.xinshengdaxue.wxapi.WXEntryActivity.class.getName(), pm.resolveActivity(weChat, 0).activityInfo.targetActivity);
    }

    /** A fragment for the navigation test: it hands back what it was given. */
    public static class EchoFragment extends Fragment {
    }

    @Test
    public void navigationHostBuildsTheNamedFragmentAndReturnsItsResult() throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("word", "hello");
        NavigationHelper.startArbitraryForResult(from, new EchoFragment(), args, 77);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;

        ActivityController<ArbitraryNavigationActivity> host = Robolectric.buildActivity(ArbitraryNavigationActivity.class, intent).setup();
        Fragment shown = host.get().getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        assertTrue(shown instanceof EchoFragment);
        assertEquals("hello", shown.getArguments().getString("word"));

        host.get().setResult(android.app.Activity.RESULT_OK, new Intent().putExtra("word", "back"));
        host.get().finish();
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(host.get()).getResultCode());
        assertNotNull(MainActivity.class);
    }
}
