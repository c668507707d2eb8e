package com.norriro.saas;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.course.view.CoursePlanFragment;
import com.norriro.saas.entities.db.AliPayResult;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.UserInChannelStatus;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.activities.QRCodeScanActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.chat.ui.fragment.ChannelInvitationFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.AboutFragment;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.Md5Utils;
import com.norriro.saas.x5.X5JSBridge;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.AdRoutes;
import com.norriro.stubserver.Json;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.WebRoutes;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The in-app web view, its JS bridge, links and QR codes. The X5 web view runs on the system web view, which
 * Robolectric records without running pages: the bridge is called as the pages call it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.bindFileDownloader();
    }

    /** Splash, then the main screen, as a signed-in user starts the app. */
    private MainActivity startMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    @Test
    public void articleFromHomeOpensInTheWebViewWithTheAppsCookies() throws Exception {
        TestSupport.signIn(server, "13916160101", "pw1");
        final MainActivity main = startMain();
        final String title = server.home().articles.get(0).get("title").getAsString();
        final RecyclerView home = (RecyclerView) ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> {
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return withText(home, title) != null;
        });
        clickRow(withText(home, title));
        Intent intent = TestSupport.nextStartedActivity(main);
        assertEquals(X5WebActivity.class.getName(), intent.getComponent().getClassName());

        X5WebActivity web = Robolectric.buildActivity(X5WebActivity.class, intent).setup().visible().get();
        String url = server.url() + "/web/post/detail?post_id=" + server.home().articles.get(0).get("id").getAsString();
        assertEquals(url, page(web).getLastLoadedUrl());
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains("_app_token=" + UserSession.getToken()));
        page(web).getWebChromeClient().onReceivedTitle((android.webkit.WebView) web.getWebView().getView(), title);
        assertTrue(titleOf(web).endsWith(title));
        assertTrue(menu(web).findItem(R.id.action_overflow).isVisible());
    }

    @Test
    public void homeBannerOpensItsLinkAndTheTermsKeepTheirOwnTitleWithoutShare() throws Exception {
        TestSupport.signIn(server, "13916160201", "pw2");
        String link = server.url() + "/web/h/member";
        server.ads.add(AdRoutes.HOME, "Become a member", "/web/img/cover.png", link);
        try {
            final MainActivity main = startMain();
            TestSupport.waitUntil(() -> main.getWindow().getDecorView().findViewWithTag("pos:0") != null);
            main.getWindow().getDecorView().findViewWithTag("pos:0").performClick();
            Intent banner = TestSupport.nextStartedActivity(main);
            assertEquals(link, banner.getStringExtra("bundle_params_string_key_link_address"));
            assertFalse(banner.getBooleanExtra("bundle_params_string_key_hidden_share", true));
        } finally {
            server.ads.clear(AdRoutes.HOME);
        }

        Intent about = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class)
                .putExtra("intent_params_fragment_name", AboutFragment.class.getName());
        ArbitraryNavigationActivity host = Robolectric.buildActivity(ArbitraryNavigationActivity.class, about).setup().visible().get();
        tapOn(withText(host.getWindow().getDecorView(), "Terms of service"));
        Intent terms = TestSupport.nextStartedActivity(host);
        X5WebActivity web = Robolectric.buildActivity(X5WebActivity.class, terms).setup().visible().get();
        assertEquals(server.url() + "/web/protocol", page(web).getLastLoadedUrl());
        assertTrue(titleOf(web).endsWith("Terms of service"));
        page(web).getWebChromeClient().onReceivedTitle((android.webkit.WebView) web.getWebView().getView(), "User agreement");
        assertTrue(titleOf(web).endsWith("Terms of service"));
        assertFalse(menu(web).findItem(R.id.action_overflow).isVisible());
    }

    @Test
    public void pageSetsTitleShareCardAndMoreButtonThroughTheBridge() throws Exception {
        TestSupport.signIn(server, "13916160301", "pw3");
        X5WebActivity web = openPage(server.url() + "/web/course/detail?courseId=2");
        X5JSBridge page = bridge(web);
        page.updateTitle("{\"title\": \"Business writing\"}");
        page.hideMoreButton("{\"hidden\": 1}");
        ShadowLooper.idleMainLooper();
        assertTrue(titleOf(web).endsWith("Business writing"));
        assertFalse(menu(web).findItem(R.id.action_overflow).isVisible());
        page.hideMoreButton("{\"hidden\": 0}");
        assertTrue(menu(web).findItem(R.id.action_overflow).isVisible());

        page.updateWebInfo("{\"title\": \"Write well\", \"description\": \"A course\", \"cover\": \"" + server.url() + "/web/img/cover.png\"}");
        Shadows.shadowOf(web).clickMenuItem(R.id.action_overflow);
        sheetItem(web, "Send to a friend");
        Intent forward = TestSupport.nextStartedActivity(web);
        assertEquals(ChannelSelectFragment.class.getName(), forward.getStringExtra("intent_params_fragment_name"));
        assertEquals("Write well", forward.getBundleExtra("intent_params_bundle").getString("collection_type_title"));
        assertEquals(server.url() + "/web/img/cover.png", forward.getBundleExtra("intent_params_bundle").getString("collection_type_cover"));

        page.shareToWX("{\"title\": \"Write well\", \"url\": \"" + server.url() + "/web/course/detail?courseId=2\", \"scene\": 1}");
        ShadowLooper.idleMainLooper();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensProfilePhotoCameraAndTheBoughtCourseAndKnowsMembership() throws Exception {
        TestSupport.signIn(server, "13916160401", "pw4");
        X5WebActivity web = openPage(server.url() + "/web/post/detail?post_id=1");
        X5JSBridge page = bridge(web);
        page.getPostUserId("000000000000000000000001");
        Intent profile = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(UserDetailFragment.class.getName(), profile.getStringExtra("intent_params_fragment_name"));
        assertEquals("000000000000000000000001", profile.getBundleExtra("intent_params_bundle").getString("user_id"));

        page.imgSingleTap(server.url() + "/web/img/cover.png");
        Intent photo = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(MessagePhotoFragment.class.getName(), photo.getStringExtra("intent_params_fragment_name"));
        assertEquals(server.url() + "/web/img/cover.png", photo.getBundleExtra("intent_params_bundle").getString("bundle_params_string_key_image_uri"));

        page.openCamera(1, 3);
        Intent camera = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(2, camera.getIntExtra("MAX_COUNT", 0));

        // Alipay's answer (its SDK's stand-in: cancelled) goes on the bus for the paying screens
        final List<AliPayResult> answers = new ArrayList<>();
        Object payer = new Object() {
            @Subscribe
            public void answer(AliPayResult result) {
                answers.add(result);
            }
        };
        MyApplication.bus().register(payer);
        page.payforbyNative("{\"platform\": \"1\", \"orderInfo\": \"{\\\"product\\\": \\\"member\\\"}\"}");
        TestSupport.waitUntil(() -> !answers.isEmpty());
        MyApplication.bus().unregister(payer);
        assertEquals("6001", answers.get(0).getResultStatus());
        assertEquals(0, UserSession.getUser().isMember);
        page.purchasedVIP();
        assertEquals(1, UserSession.getUser().isMember);

        page.purchasedCourse("{\"course_id\": 2}");
        Intent plan = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(CoursePlanFragment.class.getName(), plan.getStringExtra("intent_params_fragment_name"));
        assertEquals("2", plan.getBundleExtra("intent_params_bundle").getString("course_id"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void jumpToNativePageOpensEachNamedPage() throws Exception {
        TestSupport.signIn(server, "13916160501", "pw5");
        String me = UserSession.getUser().userId;
        String chat = server.channels.createGroup(me, "Course chat", Arrays.asList(me)).id;
        com.norriro.saas.api.message.ApiClient.getInstance().sync();
        TestSupport.waitUntil(() -> Channel.exists(chat));
        X5WebActivity web = openPage(server.url() + "/web/course/detail?courseId=2");
        X5JSBridge page = bridge(web);

        Bundle plan = jump(web, page, "course_detail_page", "{course_id: '2', course_name: 'Business writing', job_id: '3', bbs_id: '4', live_show_id: 'lv2'}", CoursePlanFragment.class);
        assertEquals("2", plan.getString("course_id"));
        assertEquals("lv2", plan.getString("live_show_id"));
        assertEquals(5L, jump(web, page, "homework_page", "{homework_id: 5, title: 'Memo'}", HomeworkListFragment.class).getLong("bbs_id"));
        assertEquals(me, jump(web, page, "user_detail", "{userId: '" + me + "'}", UserDetailFragment.class).getString("user_id"));
        assertEquals(1112, jump(web, page, "bind_phone_page", "{}", ChangeAccountFragment.class).getInt("intent_int_key_action_type"));
        assertEquals("post", jump(web, page, "report_page", "{type: 'post', id: '7'}", ComplaintFragment.class).getString("bundle_key_type"));

        page.jumptoNativePage("{\"pname\": \"channel_chat\", \"options\": {\"channelId\": \"" + chat + "\"}}");
        assertEquals(chat, Shadows.shadowOf(web).getNextStartedActivity().getStringExtra("intent_params_key_channel_id"));
        page.jumptoNativePage("{\"pname\": \"channel_chat\", \"options\": {\"channelId\": \"nochat\"}}");
        assertEquals(null, Shadows.shadowOf(web).getNextStartedActivity());
        assertEquals("You are not a member of this group", ShadowToast.getTextOfLatestToast());
        page.jumptoNativePage("{\"pname\": \"channel_group\", \"options\": {\"channelId\": \"" + chat + "\"}}");
        Intent group = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(chat, group.getStringExtra("intent_params_key_channel_id"));
        page.jumptoNativePage("{\"pname\": \"meiqia_page\", \"options\": {}}");
        Intent service = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, service.getAction());
        assertTrue(service.getStringExtra(Intent.EXTRA_TEXT).contains("User 13916160501"));
    }

    /** The page asks for a native page by name: the screen opened, and its arguments. */
    private static Bundle jump(X5WebActivity web, X5JSBridge page, String name, String options, Class<?> fragment) {
        page.jumptoNativePage("{\"pname\": \"" + name + "\", \"options\": " + options + "}");
        Intent intent = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra("intent_params_fragment_name"));
        return intent.getBundleExtra("intent_params_bundle");
    }

    @Test
    public void longPressOnAPictureForwardsSharesSavesAndScansItsQrCode() throws Exception {
        TestSupport.signIn(server, "13916160601", "pw6");
        String author = server.accounts().addUser("13916160602", null, "pw", "Ada Author").id;
        server.home().articles.add(Json.obj("id", 161606, "userId", author, "title", "A page with a code"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String url = server.url() + "/web/post/detail?post_id=161606";
            String html = TestSupport.http("GET", "/web/post/detail?post_id=161606", null, null);
            String qr = html.substring(html.indexOf("src=\"data:") + 5, html.indexOf("\"", html.indexOf("src=\"data:") + 5));
            X5WebActivity web = openPage(url);

            longPressImage(web, qr);
            sheetItem(web, "Send to a friend");
            Bundle forward = Shadows.shadowOf(web).getNextStartedActivity().getBundleExtra("intent_params_bundle");
            assertEquals(74324, forward.getInt("bundle_params_int_key_action_type"));
            assertEquals(qr, forward.getString("result_string_key_share_image"));

            longPressImage(web, qr);
            sheetItem(web, "Send to WeChat");
            assertTrue(new File(CommonUtils.getAppDataDir(web), "temp/" + Md5Utils.md5(qr) + ".png").exists());

            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            longPressImage(web, qr);
            sheetItem(web, "Save picture");
            TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to "));

            longPressImage(web, qr);
            sheetItem(web, "Scan QR code in picture");
            Intent profile = TestSupport.nextStartedActivity(main);
            assertEquals(UserDetailFragment.class.getName(), profile.getStringExtra("intent_params_fragment_name"));
            assertEquals(author, profile.getBundleExtra("intent_params_bundle").getString("user_id"));
        } finally {
            server.home().articles.removeIf(a -> a.get("id").getAsInt() == 161606);
        }
    }

    /** A long press on a web-hosted picture: it is downloaded first, the downloader reports a few milliseconds later. */
    private static ListView downloadedAndPressed(X5WebActivity web, String src) throws Exception {
        web.getBottomSheetLayout().dismissSheet();
        ShadowLooper.idleMainLooper();
        longPressImage(web, src);
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return web.getBottomSheetLayout().isSheetShowing();
        });
        return TestSupport.find(web.getBottomSheetLayout(), ListView.class);
    }

    /** A long press on the page where it shows a picture with this address. */
    private static void longPressImage(X5WebActivity web, String src) {
        android.webkit.WebView view = (android.webkit.WebView) web.getWebView().getView();
        Shadows.shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE, src));
        // the system web view hands a long press to its listener (Robolectric's web view has no touch handling)
        Shadows.shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    @Test
    public void linkInScannedTextOpensTheWebViewWithCookiesForTheAppsDomain() throws Exception {
        TestSupport.signIn(server, "13916160701", "pw7");
        MainActivity main = startMain();
        String help = server.url() + "/web/help";
        Intent textPage = scanned(main, "Questions? See " + help + " or ask us.");
        assertEquals(TextViewFragment.class.getName(), textPage.getStringExtra("intent_params_fragment_name"));
        ArbitraryNavigationActivity host = Robolectric.buildActivity(ArbitraryNavigationActivity.class, textPage).setup().visible().get();
        TextView text = (TextView) host.findViewById(R.id.textview);
        assertEquals("Questions? See  Link  or ask us.", text.getText().toString());
        tapLink(text);
        Intent intent = TestSupport.nextStartedActivity(host);
        assertEquals(help, intent.getStringExtra("bundle_params_string_key_link_address"));

        X5WebActivity web = Robolectric.buildActivity(X5WebActivity.class, intent).setup().visible().get();
        assertEquals(help, page(web).getLastLoadedUrl());
        String cookies = android.webkit.CookieManager.getInstance().getCookie(help);
        assertTrue(cookies.contains("_app_id=" + AppConfig.appId));
        assertTrue(cookies.contains("_app_token=" + UserSession.getToken()));
        assertTrue(cookies.contains("_user_id=" + UserSession.getUser().userId));
    }

    @Test
    public void scanAProfileCodeFromAGalleryPicture() throws Exception {
        TestSupport.signIn(server, "13916160801", "pw8");
        String friend = server.accounts().addUser("13916160802", null, "pw", "Fay Friend").id;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (InputStream in = new URL(server.url() + "/web/img/qr.png?text=" + URLEncoder.encode(server.url() + "/r/u" + friend, "UTF-8")).openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity main = startMain();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_qr);
        Intent scan = Shadows.shadowOf(main).getNextStartedActivity();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan).setup().visible().get();
        scanner.findViewById(R.id.gallery).performClick();
        GridView tiles = TestSupport.find(scanner.getBottomSheetLayout(), GridView.class);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        Intent picker = Shadows.shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        Shadows.shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scanner.isFinishing());
        Intent read = Shadows.shadowOf(scanner).getResultIntent();
        assertEquals(server.url() + "/r/u" + friend, read.getStringExtra("SCAN_RESULT"));

        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, read);
        Intent profile = TestSupport.nextStartedActivity(main);
        assertEquals(UserDetailFragment.class.getName(), profile.getStringExtra("intent_params_fragment_name"));
        assertEquals(friend, profile.getBundleExtra("intent_params_bundle").getString("user_id"));
    }

    @Test
    public void scannedAppCodesOpenAnInvitationOrAPage() throws Exception {
        TestSupport.signIn(server, "13916160901", "pw9");
        String owner = server.accounts().addUser("13916160902", null, "pw", "Gus Group").id;
        String group = server.channels.createGroup(owner, "Readers", Arrays.asList(owner)).id;
        MainActivity main = startMain();

        Intent invitation = scanned(main, server.url() + "/r/c" + group);
        assertEquals(ChannelInvitationFragment.class.getName(), invitation.getStringExtra("intent_params_fragment_name"));
        UserInChannelStatus status = invitation.getBundleExtra("intent_params_bundle").getParcelable("bundle_params_key_user_in_channel");
        assertEquals("Readers", status.getName());

        Intent article = scanned(main, server.url() + "/r/a1");
        assertEquals(X5WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(server.url() + "/web/post/detail?post_id=1", article.getStringExtra("bundle_params_string_key_link_address"));
    }

    @Test
    public void approveOneComputerSignInAndCancelAnother() throws Exception {
        TestSupport.signIn(server, "13916161001", "pw10");
        MainActivity main = startMain();
        WebRoutes.SignIn mac = server.web.newSignIn("macOS");
        Intent approve = scanned(main, WebRoutes.qrText(server.url(), mac.code));
        ArbitraryNavigationActivity screen = Robolectric.buildActivity(ArbitraryNavigationActivity.class, approve).setup().visible().get();
        assertEquals("Mac", ((TextView) screen.findViewById(R.id.signin_platform)).getText().toString());
        screen.findViewById(R.id.signin_confirm).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals(WebRoutes.CONFIRMED, mac.status);
        assertEquals(UserSession.getUser().userId, mac.userId);

        WebRoutes.SignIn web = server.web.newSignIn("web");
        ArbitraryNavigationActivity other = Robolectric.buildActivity(ArbitraryNavigationActivity.class,
                scanned(main, WebRoutes.qrText(server.url(), web.code))).setup().visible().get();
        other.findViewById(R.id.signin_cancel).performClick();
        TestSupport.waitUntil(other::isFinishing);
        assertEquals(WebRoutes.CANCELLED, web.status);
    }

    @Test
    public void scansThatAreNotAppCodesShowTextOrAMessage() throws Exception {
        TestSupport.signIn(server, "13916161101", "pw11");
        MainActivity main = startMain();
        Intent unreadable = scanned(main, null);
        assertEquals("This QR code cannot be recognised", unreadable.getBundleExtra("intent_params_bundle").getString("bundle_params_key_string_text"));
        Intent text = scanned(main, "WIFI:S:Office;P:secret;;");
        assertEquals(TextViewFragment.class.getName(), text.getStringExtra("intent_params_fragment_name"));
        assertEquals("WIFI:S:Office;P:secret;;", text.getBundleExtra("intent_params_bundle").getString("bundle_params_key_string_text"));
        Intent link = scanned(main, "https://docs.example.org/guide");
        assertEquals(X5WebActivity.class.getName(), link.getComponent().getClassName());

        Shadows.shadowOf(main).clickMenuItem(R.id.action_qr);
        Intent scan = Shadows.shadowOf(main).getNextStartedActivity();
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", server.url() + "/r/u0000"));
        TestSupport.waitUntil(() -> "This QR code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void longPressOnAWebPictureScansOnlyItsOwnCodeAndGifsGetNoMenu() throws Exception {
        TestSupport.signIn(server, "13916161201", "pw12");
        String author = server.accounts().addUser("13916161202", null, "pw", "Wes Web").id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebActivity web = openPage(server.url() + "/web/post/detail?post_id=1");
        downloadedAndPressed(web, server.url() + "/web/img/qr.png?text=" + URLEncoder.encode(server.url() + "/r/u" + author, "UTF-8"));
        sheetItem(web, "Scan QR code in picture");
        assertEquals(author, TestSupport.nextStartedActivity(main).getBundleExtra("intent_params_bundle").getString("user_id"));

        ListView menu = downloadedAndPressed(web, server.url() + "/web/img/cover.png");
        assertTrue(withText(menu, "Save picture") != null);
        assertEquals(null, withText(menu, "Scan QR code in picture"));
        web.getBottomSheetLayout().dismissSheet();
        ShadowLooper.idleMainLooper();

        longPressImage(web, server.url() + "/web/img/moving.gif");
        ShadowLooper.idleMainLooper();
        assertFalse(web.getBottomSheetLayout().isSheetShowing());
    }

    @Test
    public void cookiesGoOnlyToTheAppsDomainAndOnlyForASignedInUser() throws Exception {
        TestSupport.signIn(server, "13916161301", "pw13");
        openPage("https://docs.example.org/guide");
        assertEquals(null, android.webkit.CookieManager.getInstance().getCookie("https://docs.example.org/guide"));
        UserSession.logout(false);
        openPage(server.url() + "/web/help");
        String cookies = android.webkit.CookieManager.getInstance().getCookie(server.url() + "/web/help");
        assertTrue(cookies == null || !cookies.contains("_app_token"));
    }

    /** The scanner hands the main screen what it read (the QR button of the home page started it). */
    private static Intent scanned(MainActivity main, String contents) throws Exception {
        Shadows.shadowOf(main).clickMenuItem(R.id.action_qr);
        Intent scan = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        return TestSupport.nextStartedActivity(main);
    }

    /** A tap on the first link of the text, where the text's layout shows it. */
    private static void tapLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(spanned.getSpanStart(link));
        int x = 0;
        while (layout.getOffsetForHorizontal(line, x) < spanned.getSpanStart(link)) {
            x++;
        }
        x += text.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The web view's screen for a link, opened as CommonUtils.startX5WebActivity opens it. */
    private X5WebActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebActivity.class)
                .putExtra("bundle_params_string_key_link_address", url)
                .putExtra("bundle_params_string_key_hidden_share", false);
        return Robolectric.buildActivity(X5WebActivity.class, intent).setup().visible().get();
    }

    /** Taps the item of the bottom sheet's menu that shows the title. */
    private static void sheetItem(X5WebActivity web, String title) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) web.getBottomSheetLayout().findViewById(R.id.list);
        View row = withText(list, title);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static ShadowWebView page(X5WebActivity web) {
        return Shadows.shadowOf((android.webkit.WebView) web.getWebView().getView());
    }

    /** The title the toolbar shows (with the environment's prefix outside production). */
    private static String titleOf(X5WebActivity web) {
        return ((TextView) web.getToolBar().findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static X5JSBridge bridge(X5WebActivity web) {
        return (X5JSBridge) page(web).getJavascriptInterface(X5WebActivity.JS_BRIDGE_NAME);
    }

    /** The toolbar's menu, once the page's changes to it are drawn. */
    private static Menu menu(X5WebActivity web) {
        ShadowLooper.idleMainLooper();
        return web.getToolBar().getMenu();
    }

    /** Taps the view, or the nearest view around it that takes taps. */
    private static void tapOn(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks the list row that holds the view. */
    private static void clickRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown view under root whose text is the text. */
    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
