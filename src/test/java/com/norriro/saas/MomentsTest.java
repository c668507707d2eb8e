package com.norriro.saas;

import static com.norriro.saas.TestSupport.actionView;
import static com.norriro.saas.TestSupport.instant;
import static com.norriro.saas.TestSupport.shown;
import static com.norriro.saas.TestSupport.text;
import static com.norriro.saas.TestSupport.until;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.moment.MomentFragment;
import com.norriro.saas.ui.moment.MomentPostFragment;
import com.norriro.saas.ui.moment.MomentUserHomeFragment;
import com.norriro.stubserver.MomentRoutes;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.yalantis.ucrop.UCrop;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Moments, the friend-circle feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MomentsTest {

    private StubServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Screens left open would stay on the app's bus and hear the next test's events. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void streamIsReadCachedAndRefreshed() throws Exception {
        UserRecord me = signIn("13900013001");
        UserRecord friend = server.accounts().addUser("13900013002", null, "pw", "Friend One");
        server.friends.follow(me.id, friend.id);
        server.moments.post(me.id, MomentRoutes.PLAIN_TEXT, "My first moment", new ArrayList<String>(), null);
        String theirs = server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "Hello from a friend", new ArrayList<String>(), null);

        Activity host = open(new MomentFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.moment_listview);
        until(() -> row(list, "Hello from a friend") != null && row(list, "My first moment") != null);
        assertTrue(text(row(list, "Hello from a friend")).contains("Friend One"));
        assertNotNull(MyApplication.getDataBaseHelper().getMomentDao().queryForId(theirs));
        assertEquals(2, MyApplication.getDataBaseHelper().getMomentDBAllDao().countOf());

        server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "A newer one", new ArrayList<String>(), null);
        ((PtrFrameLayout) host.findViewById(R.id.ptr_layout)).autoRefresh();
        until(() -> row(list, "A newer one") != null);
        assertEquals(3, MyApplication.getDataBaseHelper().getMomentDBAllDao().countOf());
    }

    @Test
    public void likeCommentReplyDeleteCommentAndDeleteMyMoment() throws Exception {
        UserRecord friend = signIn("13900013012");
        String friendToken = UserSession.getToken();
        UserRecord me = signIn("13900013011");
        server.friends.follow(me.id, friend.id);
        String theirs = server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "Friend's news", new ArrayList<String>(), null);
        String mine = server.moments.post(me.id, MomentRoutes.PLAIN_TEXT, "My news", new ArrayList<String>(), null);
        call(friendToken, "/v3/moments/comment/create", "post_id=" + mine + "&text=Well+done");

        Activity host = open(new MomentFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.moment_listview);
        until(() -> row(list, "Friend's news") != null && row(list, "Well done") != null);

        sns(row(list, "Friend's news"), 0);
        until(() -> text(row(list, "Friend's news")).contains(me.fullname));

        sns(row(list, "Friend's news"), 1);
        ((TextView) host.findViewById(R.id.circleEt)).setText("Nice one");
        host.findViewById(R.id.sendTv).performClick();
        until(() -> row(list, me.fullname + ": Nice one") != null);

        find(row(list, "My news"), friend.fullname + ": Well done").performClick();
        ((TextView) host.findViewById(R.id.circleEt)).setText("Thanks");
        host.findViewById(R.id.sendTv).performClick();
        until(() -> row(list, me.fullname + "Reply" + friend.fullname + ": Thanks") != null);

        find(row(list, "Friend's news"), me.fullname + ": Nice one").performLongClick();
        pickSheet(((BasicActivity) host).getBottomSheetLayout(), R.id.delete);
        until(() -> call(UserSession.getToken(), "/v3/moments/detail?post_id=" + theirs, null)
                .getAsJsonObject("result").getAsJsonArray("comment").size() == 0);
        assertEquals(1, call(UserSession.getToken(), "/v3/moments/detail?post_id=" + theirs, null)
                .getAsJsonObject("result").getAsJsonArray("like").size());

        row(list, "My news").findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the app drops its stored copy once the server's answer is in, on a background thread
        until(() -> server.moments.momentCount(me.id) == 0 && MyApplication.getDataBaseHelper().getMomentDao().queryForId(mine) == null);
        assertNull(row(list, "My news"));
    }

    @Test
    public void postTextWebPageAndPhotoMoments() throws Exception {
        UserRecord me = signIn("13900013021");
        Activity host = open(new MomentFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.moment_listview);
        until(() -> text(list).contains("No more items"));

        // a long press on the post button writes a text moment
        actionView(host, R.id.action_btn_moment_post).performLongClick();
        Intent intent = TestSupport.nextStartedActivity(host);
        Activity composer = start(intent);
        ((TextView) composer.findViewById(R.id.input_edittext)).setText("Posted from the app");
        actionView(composer, R.id.action_option_button).performClick();
        Shadows.shadowOf(host).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(composer).getResultIntent());
        until(() -> row(list, "Posted from the app") != null);
        assertEquals(1, server.moments.momentCount(me.id));

        // a web page moment (its composer has no opener in the app: started with the arguments it reads)
        Bundle link = new Bundle();
        link.putInt("intent_params_string_key_moment_type", 3);
        link.putString("intent_params_string_key_moment_link_url", server.url() + "/web/post/detail?post_id=1");
        link.putString("intent_params_string_key_moment_link_title", "An article worth reading");
        Activity linkComposer = open(new MomentPostFragment(), link);
        assertEquals("An article worth reading", ((TextView) linkComposer.findViewById(R.id.urlContentTv)).getText().toString());
        ((TextView) linkComposer.findViewById(R.id.input_edittext)).setText("Read this");
        actionView(linkComposer, R.id.action_option_button).performClick();
        until(() -> row(list, "An article worth reading") != null);

        // a tap on the post button asks for the camera and storage, then picks photos; they are posted once uploaded
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        actionView(host, R.id.action_btn_moment_post).performClick();
        Activity photoComposer = start(TestSupport.nextStartedActivity(host));
        Intent picker = TestSupport.nextStartedActivity(photoComposer);
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picture("first.jpg"));
        photos.add(picture("second.jpg"));
        Shadows.shadowOf(photoComposer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        ((TextView) photoComposer.findViewById(R.id.input_edittext)).setText("Two pictures");
        actionView(photoComposer, R.id.action_option_button).performClick();
        until(() -> server.moments.photos(me.id).size() == 2);
        until(() -> row(list, "Two pictures") != null);
    }

    @Test
    public void timelineOfAFriendAndChangingMyCover() throws Exception {
        UserRecord me = signIn("13900013041");
        UserRecord friend = server.accounts().addUser("13900013042", null, "pw", "Friend Four");
        server.friends.follow(me.id, friend.id);
        server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "Friend's older news", new ArrayList<String>(), null);
        server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "Friend's latest news", new ArrayList<String>(), null);
        Activity feed = open(new MomentFragment(), null);
        final ListView list = (ListView) feed.findViewById(R.id.moment_listview);
        until(() -> row(list, "Friend's latest news") != null);

        row(list, "Friend's latest news").findViewById(R.id.nameTv).performClick();
        Activity theirs = start(TestSupport.nextStartedActivity(feed));
        final ListView timeline = (ListView) theirs.findViewById(R.id.fragment_listview);
        until(() -> row(timeline, "Friend's older news") != null && row(timeline, "Friend's latest news") != null);
        assertTrue(text(timeline).contains("Friend Four"));

        // my own timeline: a tap on the cover offers to change it; the picked picture is cropped, then uploaded
        feed.findViewById(R.id.header_user_avatar).performClick();
        Activity mine = start(TestSupport.nextStartedActivity(feed));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "Gallery";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        mine.findViewById(R.id.header_backgroud).performClick();
        pickSheet(((BasicActivity) mine).getBottomSheetLayout(), R.id.change_cover);
        TestSupport.find(((BasicActivity) mine).getBottomSheetLayout(), GridView.class).performItemClick(null, 0, 0);
        Intent picked = TestSupport.nextStartedActivity(mine);
        Shadows.shadowOf(mine).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("cover.jpg")))));
        Intent crop = TestSupport.nextStartedActivity(mine);
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(picture("cropped.jpg")).toPath(), new File(cropped.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        until(() -> call(UserSession.getToken(), "/v3/moments/user?limit=1&user_id=" + me.id, null)
                .getAsJsonObject("result").getAsJsonObject("page").has("cover"));
    }

    @Test
    public void notificationsAreListedDeletedAndCleared() throws Exception {
        signIn("13900013052");
        String friendToken = UserSession.getToken();
        UserRecord me = signIn("13900013051");
        String mine = server.moments.post(me.id, MomentRoutes.PLAIN_TEXT, "Notify me", new ArrayList<String>(), null);
        call(friendToken, "/v3/moments/like", "post_id=" + mine);
        call(friendToken, "/v3/moments/comment/create", "post_id=" + mine + "&text=Lovely");

        Activity home = open(new MomentUserHomeFragment(), null);
        actionView(home, R.id.action_btn_moment_notify).performClick();
        Activity notes = start(TestSupport.nextStartedActivity(home));
        final ListView list = (ListView) notes.findViewById(R.id.fragment_listview);
        until(() -> row(list, "Lovely") != null && rows(list, "Notify me") == 2);

        row(list, "Lovely").performLongClick();
        // the sheet is drawn on a plain opaque ground; the toolbar's Clear in the bar's text colour
        ViewGroup layout = (ViewGroup) shown(notes).getView().findViewById(R.id.bottomsheet);
        assertEquals(255, ((ColorDrawable) sheet(layout).getChildAt(0).getBackground()).getAlpha());
        assertEquals(((TextView) notes.findViewById(R.id.toolbar_title)).getCurrentTextColor(),
                ((TextView) actionView(notes, R.id.action_option_button)).getCurrentTextColor());
        pickSheet(layout, R.id.delete);
        until(() -> row(list, "Lovely") == null);
        assertEquals(1, notifies().size());

        actionView(notes, R.id.action_option_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> notes.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, notifies().size());
    }

    @Test
    public void photoPagerLikesAndComments() throws Exception {
        signIn("13900013061");
        UserRecord friend = server.accounts().addUser("13900013062", null, "pw", "Friend Six");
        String first = server.url() + server.files().put("holiday-1.jpg", bytes(picture("h1.jpg")));
        String second = server.url() + server.files().put("holiday-2.jpg", bytes(picture("h2.jpg")));
        String post = server.moments.post(friend.id, MomentRoutes.PHOTO, "Holiday", Arrays.asList(first, second), null);
        Bundle args = new Bundle();
        args.putString("bundle_params_key_string_user_id", friend.id);
        Activity home = open(new MomentUserHomeFragment(), args);
        final ListView timeline = (ListView) home.findViewById(R.id.fragment_listview);
        until(() -> row(timeline, "Holiday") != null);

        row(timeline, "Holiday").findViewById(R.id.moment_picture).performClick();
        final Activity pager = start(TestSupport.nextStartedActivity(home));
        until(() -> "Holiday".equals(((TextView) pager.findViewById(R.id.tvMyWords)).getText().toString()));
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.tvSizeCurrent)).getText().toString());
        ViewPager photos = (ViewPager) pager.findViewById(R.id.mViewPager);
        assertEquals(2, photos.getAdapter().getCount());
        photos.setCurrentItem(1);
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.tvSizeCurrent)).getText().toString());

        pager.findViewById(R.id.linearLikeOrNotLayout).performClick();
        until(() -> "1".equals(((TextView) pager.findViewById(R.id.tvLikeAmounts)).getText().toString()));
        pager.findViewById(R.id.tvCommentMyslef).performClick();
        Intent edit = TestSupport.nextStartedActivity(pager);
        Activity editor = start(edit);
        ((TextView) editor.findViewById(R.id.edittext)).setText("Great view");
        actionView(editor, R.id.action_option_button).performClick();
        Shadows.shadowOf(pager).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
        assertEquals("1", ((TextView) pager.findViewById(R.id.tvCommentAmounts)).getText().toString());
        until(() -> call(UserSession.getToken(), "/v3/moments/detail?post_id=" + post, null)
                .getAsJsonObject("result").getAsJsonArray("comment").size() == 1);
    }

    @Test
    public void reportAMoment() throws Exception {
        UserRecord me = signIn("13900013071");
        UserRecord friend = server.accounts().addUser("13900013072", null, "pw", "Friend Seven");
        server.friends.follow(me.id, friend.id);
        String theirs = server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "Buy cheap watches", new ArrayList<String>(), null);
        Activity feed = open(new MomentFragment(), null);
        final ListView list = (ListView) feed.findViewById(R.id.moment_listview);
        until(() -> row(list, "Buy cheap watches") != null);

        find(row(list, "Buy cheap watches"), "Buy cheap watches").performLongClick();
        pickSheet(((BasicActivity) feed).getBottomSheetLayout(), R.id.complaint);
        final Activity report = start(TestSupport.nextStartedActivity(feed));
        until(() -> find(report.getWindow().getDecorView(), "Spam or advertising") != null);
        assertFalse(actionView(report, R.id.action_option_button).isEnabled());
        ((View) find(report.getWindow().getDecorView(), "Spam or advertising").getParent()).performClick();
        assertTrue(actionView(report, R.id.action_option_button).isEnabled());
        ((View) actionView(report, R.id.action_option_button).getParent()).performClick();
        until(() -> server.reports.reports().stream().anyMatch(r -> r.get("target_id").getAsString().equals(theirs)));
        JsonObject made = server.reports.reports().stream().filter(r -> r.get("target_id").getAsString().equals(theirs)).findFirst().get();
        assertEquals("moment", made.get("kind").getAsString());
        assertEquals("Spam or advertising", made.get("content").getAsString());
        until(() -> report.findViewById(R.id.root_layout1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyMomentAndEmptyCommentAreNotSent() throws Exception {
        UserRecord me = signIn("13900013081");
        server.moments.post(me.id, MomentRoutes.PLAIN_TEXT, "Something to comment on", new ArrayList<String>(), null);
        Activity host = open(new MomentFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.moment_listview);
        until(() -> row(list, "Something to comment on") != null);

        actionView(host, R.id.action_btn_moment_post).performLongClick();
        Activity composer = start(TestSupport.nextStartedActivity(host));
        assertFalse(actionView(composer, R.id.action_option_button).isEnabled());
        ((TextView) composer.findViewById(R.id.input_edittext)).setText("   ");
        assertFalse(actionView(composer, R.id.action_option_button).isEnabled());

        sns(row(list, "Something to comment on"), 1);
        host.findViewById(R.id.sendTv).performClick();
        assertEquals("Content cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.findViewById(R.id.editTextBodyLl).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, server.moments.momentCount(me.id));
        assertEquals(0, call(UserSession.getToken(), "/v3/moments/user?limit=1&user_id=" + me.id, null).getAsJsonObject("result")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("comment").size());
    }

    @Test
    public void onlyTheAuthorIsOfferedToDelete() throws Exception {
        UserRecord friend = signIn("13900013092");
        String friendToken = UserSession.getToken();
        UserRecord me = signIn("13900013091");
        server.friends.follow(me.id, friend.id);
        server.moments.post(friend.id, MomentRoutes.PLAIN_TEXT, "Not mine", new ArrayList<String>(), null);
        String mine = server.moments.post(me.id, MomentRoutes.PLAIN_TEXT, "Mine", new ArrayList<String>(), null);
        call(friendToken, "/v3/moments/comment/create", "post_id=" + mine + "&text=From+a+friend");
        Activity host = open(new MomentFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.moment_listview);
        until(() -> row(list, "Not mine") != null && row(list, "From a friend") != null);

        assertEquals(View.GONE, row(list, "Not mine").findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Mine").findViewById(R.id.deleteBtn).getVisibility());
        find(row(list, "Mine"), friend.fullname + ": From a friend").performLongClick();
        assertFalse(sheet(((BasicActivity) host).getBottomSheetLayout()).getMenu().findItem(R.id.delete).isVisible());
    }

    @Test
    public void reportNeedsAReasonOrWords() throws Exception {
        signIn("13900013101");
        UserRecord other = server.accounts().addUser("13900013102", null, "pw", "Someone Else");
        String theirs = server.moments.post(other.id, MomentRoutes.PLAIN_TEXT, "Questionable", new ArrayList<String>(), null);
        Bundle args = new Bundle();
        args.putString("bundle_key_id", theirs);
        args.putString("bundle_key_type", "moment");
        final Activity report = open(new ComplaintFragment(), args);
        until(() -> find(report.getWindow().getDecorView(), "Spam or advertising") != null);

        ((TextView) report.findViewById(R.id.edittext)).setText("   ");
        assertTrue(actionView(report, R.id.action_option_button).isEnabled());
        ((View) actionView(report, R.id.action_option_button).getParent()).performClick();
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.reports.reports().stream().noneMatch(r -> r.get("target_id").getAsString().equals(theirs)));
    }

    @Test
    public void postingFromMyTimelineWhileTheFeedIsOpen() throws Exception {
        UserRecord me = signIn("13900013111");
        Activity feed = open(new MomentFragment(), null);
        final ListView list = (ListView) feed.findViewById(R.id.moment_listview);
        until(() -> text(list).contains("No more items"));
        feed.findViewById(R.id.header_user_avatar).performClick();
        Activity home = start(TestSupport.nextStartedActivity(feed));
        final ListView timeline = (ListView) home.findViewById(R.id.fragment_listview);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.default_post_button).performClick();
        Intent intent = TestSupport.nextStartedActivity(home);
        Activity composer = start(intent);
        Intent picker = TestSupport.nextStartedActivity(composer);
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picture("one.jpg"));
        Shadows.shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        ((TextView) composer.findViewById(R.id.input_edittext)).setText("From my timeline");
        actionView(composer, R.id.action_option_button).performClick();
        Shadows.shadowOf(home).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(composer).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        until(() -> row(timeline, "From my timeline") != null && row(list, "From my timeline") != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A small JPEG file, as the picker hands back. */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    // ---- helpers ----

    /** A user made on the server and signed in through the app, real-name verified (posting and replying need it). */
    private UserRecord signIn(String phone) throws Exception {
        TestSupport.signIn(server, phone, "pw");
        UserRecord me = server.accounts().byPhone(phone);
        me.verifyStatus = 1;
        User user = UserSession.getUser();
        user.verifyStatus = 1;
        UserSession.setUser(user);
        return me;
    }

    /** Opens a fragment in the navigation host, as NavigationHelper.startArbitrary does. */
    private Activity open(Fragment fragment, Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class)
                .putExtra("intent_params_fragment_name", fragment.getClass().getName())
                .putExtra("intent_params_bundle", args);
        return start(intent);
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(0, controller);
        instant(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** The row of a list showing the text, or null. */
    private static View row(ListView list, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) return list.getChildAt(i);
        }
        return null;
    }

    /** The visible text view inside a view showing exactly this text. */
    private static TextView find(View view, String shown) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), shown);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int rows(ListView list, String shown) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) count++;
        }
        return count;
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** My moment notifications on the server, read and unread. */
    private JsonArray notifies() throws Exception {
        return call(UserSession.getToken(), "/v3/moments/notify?type=0&limit=20", null).getAsJsonObject("result").getAsJsonArray("data");
    }

    /** Opens a moment row's like / comment popup and taps its item. */
    private static void sns(View row, int item) {
        row.findViewById(R.id.snsBtn).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
    }

    private static CustomMenuSheetView sheet(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CustomMenuSheetView) return (CustomMenuSheetView) layout.getChildAt(i);
        }
        throw new AssertionError("no menu sheet shown");
    }

    /** Picks an item of the menu sheet a bottom sheet layout shows. */
    private static void pickSheet(ViewGroup layout, int itemId) {
        CustomMenuSheetView sheet = sheet(layout);
        String title = sheet.getMenu().findItem(itemId).getTitle().toString();
        ListView items = (ListView) sheet.findViewById(R.id.list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text(items.getAdapter().getView(i, null, items)).contains(title)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no sheet item " + title);
    }

    /** A request to the stand-in server as the app makes it, for what the screens don't show. */
    private JsonObject call(String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("x-app-id", AppConfig.appId);
        c.setRequestProperty("x-access-token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
