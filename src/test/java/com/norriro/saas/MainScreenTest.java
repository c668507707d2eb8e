package com.norriro.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norriro.saas.base.ADDialog;
import com.norriro.saas.course.view.CourseMineFragment;
import com.norriro.saas.course.view.CourseTotalFragment;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.fragment.MainPageFragment;
import com.norriro.saas.ui.fragment.SettingFragment;
import com.norriro.saas.ui.fragment.Tab2Fragment;
import com.norriro.saas.ui.fragment.Tab4Fragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.guilde.GuideActivity;
import com.norriro.saas.ui.widget.BottomNavigationViewEx;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.AdRoutes;
import com.norriro.stubserver.ChannelRoutes;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.norriro.saas.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen and its four tabs, for a signed-in user of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.ads.clear(AdRoutes.POPUP);
    }

    @Test
    public void signedInLaunchShowsHomeWithServerRecommendations() throws Exception {
        TestSupport.signIn(server, "13956000501", "pw501");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        final View home = tab(main, MainPageFragment.class).getView();
        final String course = server.home().courses.get(1).get("name").getAsString();
        TestSupport.waitUntil(() -> shown(home).contains(course));
        assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void homeSectionLinksOpenTheCourseListsByType() throws Exception {
        TestSupport.signIn(server, "13956000507", "pw507");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final View home = tab(main, MainPageFragment.class).getView();
        TestSupport.waitUntil(() -> home.findViewById(R.id.text_hot_course_more) != null && home.findViewById(R.id.text_course_more) != null);

        home.findViewById(R.id.text_hot_course_more).performClick();
        Intent system = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CourseTotalFragment.class.getName(), system.getStringExtra("intent_params_fragment_name"));
        assertEquals(Arrays.asList(1, 3, 4, 5), system.getBundleExtra("intent_params_bundle").getIntegerArrayList("course_type"));

        home.findViewById(R.id.text_course_more).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(2, 6), open.getBundleExtra("intent_params_bundle").getIntegerArrayList("course_type"));
    }

    @Test
    public void tabsShowMyCoursesConversationsAndMe() throws Exception {
        TestSupport.signIn(server, "13956000502", "pw502");
        String me = UserSession.getUser().userId;
        UserRecord lily = server.accounts().addUser("13956000512", null, "pw512", "Lily Wang");
        JsonObject show = new JsonObject();
        show.addProperty("id", 502);
        show.addProperty("name", "Team leadership");
        show.addProperty("liveshowId", "show-502");
        server.courses.enrol(me, show);
        ChannelRoutes.ChannelRecord group = server.channels.createGroup(lily.id, "Reading group 502", Collections.singletonList(me));
        server.channels.postMessage(group.id, lily.id, ChannelRoutes.TEXT, "See you at eight");
        server.home().articles.add(com.norriro.stubserver.Json.obj("id", 502, "userId", me, "title", "Notes 502"));
        PreferenceStore.put("app_forum", "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BottomNavigationViewEx navigation = (BottomNavigationViewEx) main.findViewById(R.id.navigation);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);

        navigation.getBottomNavigationItemView(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        final View courses = tab(main, CourseMineFragment.class).getView();
        TestSupport.waitUntil(() -> shown(courses).contains("Team leadership"));

        navigation.getBottomNavigationItemView(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        final View messages = tab(main, Tab2Fragment.class).getView();
        TestSupport.waitUntil(() -> shown(messages).contains("Reading group 502") && shown(messages).contains("See you at eight"));
        ((RecyclerView) messages.findViewById(R.id.recycleview)).getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(group.id, open.getStringExtra("intent_params_key_channel_id"));

        navigation.getBottomNavigationItemView(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(shown(tab(main, Tab4Fragment.class).getView()).contains("User 13956000502"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttom_setting).getVisibility());
        // the counts over My posts and Blog count the article that both list
        final View mine = tab(main, Tab4Fragment.class).getView();
        TestSupport.waitUntil(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_post_num)).getText().toString()));
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_blog_num)).getText().toString());
        // My posts opens the user's posts and nothing else
        mine.findViewById(R.id.ll_post).performClick();
        assertEquals(ArbitraryNavigationActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        server.home().articles.removeIf(a -> a.get("id").getAsInt() == 502);
        // the bar's title and Settings read on the light bar; the badged Messages tab is as tall as the others
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.readable(main.findViewById(R.id.toolbar_title)) && TestSupport.readable(main.findViewById(R.id.buttom_setting)));
        assertEquals(navigation.getBottomNavigationItemView(0).getHeight(), navigation.getBottomNavigationItemView(2).getHeight());
        // a row's value takes only its own width, the label the rest
        ViewGroup verified = (ViewGroup) withText(mine, "Become a verified user").getParent();
        ViewGroup value = (ViewGroup) verified.getChildAt(verified.getChildCount() - 1);
        assertEquals(value.getChildAt(0).getWidth(), value.getWidth());
    }

    @Test
    public void popupAdvertShowsOnceWhenTheServerOffersOne() throws Exception {
        TestSupport.signIn(server, "13956000503", "pw503");
        String picture = server.files().put("popup-503.png", png());
        server.ads.add(AdRoutes.POPUP, "Spring sale", picture, "/web/sale");
        connectDownloadService();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitWithClock(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_ad") != null);
        ((ADDialog) main.getSupportFragmentManager().findFragmentByTag("dialog_ad")).dismiss();

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final View home = tab(again, MainPageFragment.class).getView();
        // the home list is asked for after the pop-up advert, so its reply has been handled by then
        waitWithClock(() -> home.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog_ad"));
    }

    @Test
    public void signingOutFromMePageReturnsToGuideAndClearsSession() throws Exception {
        TestSupport.signIn(server, "13956000504", "pw504");
        String token = UserSession.getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getBottomNavigationItemView(3).performClick();
        main.findViewById(R.id.buttom_setting).performClick();
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(), settings.getStringExtra("intent_params_fragment_name"));

        ArbitraryNavigationActivity host = Robolectric.buildActivity(ArbitraryNavigationActivity.class, settings).setup().get();
        ((View) withText(host.getWindow().getDecorView(), main.getString(R.string.logout)).getParent()).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(host::isFinishing);

        Intent guide = TestSupport.nextStartedActivity(main);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        assertNull(server.accounts().byToken(token));
    }

    @Test
    public void signInOnAnotherDeviceSendsThisOneToSignIn() throws Exception {
        TestSupport.signIn(server, "13956000505", "pw505");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.tokenOf("13956000505", "pw505");

        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getBottomNavigationItemView(3).performClick();
        Intent signIn = TestSupport.nextStartedActivity(main);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SignInAccountFragment.class.getName(), signIn.getStringExtra("intent_params_fragment_name"));
        assertTrue(signIn.getBundleExtra("intent_params_bundle").getBoolean("intent_boolean_key_single_login"));
        assertEquals("android", signIn.getBundleExtra("intent_params_bundle").getString("intent_string_key_single_login_platform"));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void scannedQrCodeIsShownAsTextOrOpenedAsLink() throws Exception {
        TestSupport.signIn(server, "13956000506", "pw506");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_qr);
        Intent scan = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;

        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "table 12"));
        Intent text = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TextViewFragment.class.getName(), text.getStringExtra("intent_params_fragment_name"));
        assertEquals("table 12", text.getBundleExtra("intent_params_bundle").getString("bundle_params_key_string_text"));

        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.org/menu"));
        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/menu", web.getStringExtra("bundle_params_string_key_link_address"));
    }

    /** As TestSupport.waitUntil, with the main looper's clock running: FileDownloader hands its callbacks over with a delay. */
    private static void waitWithClock(final Callable<Boolean> condition) throws Exception {
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Robolectric connects no service on bindService: FileDownloader gets its own download service, in this process. */
    private static void connectDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }

    private static Fragment tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The text of every shown TextView under v. */
    private static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** A 1x1 PNG picture. */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    }
}
