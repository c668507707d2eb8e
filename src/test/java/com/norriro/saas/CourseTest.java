package com.norriro.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriro.saas.course.view.CoursePlanFragment;
import com.norriro.saas.course.view.CourseTotalFragment;
import com.norriro.saas.course.view.TeacherCourseListFragment;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.live.ui.LiveStreamActivity;
import com.norriro.saas.live.ui.views.LiveVideoView;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FloatingVideoManager;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.ClassRoutes;
import com.norriro.stubserver.Json;
import com.norriro.stubserver.StubServer;
import com.selvalio.common.util.Md5;
import com.selvalio.live.internal.controller.media.codec.video.CameraEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.norriro.saas.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Courses and live classes, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    private StubServer server;
    private final List<JsonObject> added = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.bindFileDownloader();
    }

    @After
    public void tearDown() {
        server.home().courses.removeAll(added);
        if (FloatingVideoManager.getInstance().getVideoView() != null) {
            FloatingVideoManager.getInstance().stopPlayback();
            FloatingVideoManager.getInstance().hide();
        }
    }

    /** A catalog course of this test's own, with a live room. */
    private JsonObject addCourse(int id, String name, int type) {
        JsonObject row = Json.obj("id", id, "name", name, "description", name + " in short lessons.", "type", type,
                "price", 30.0, "memberPrice", 20.0, "teacher", Json.obj("name", "T " + id));
        server.home().courses.add(row);
        added.add(row);
        server.classes.course(id).liveshowId = "lv" + id;
        return row;
    }

    /** Splash, then the main screen, as a signed-in user starts the app. */
    private MainActivity startMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    @Test
    public void browseCoursesByTypeFromHome() throws Exception {
        TestSupport.signIn(server, "13915160101", "pw1");
        addCourse(151601, "Speaking up", 3);
        addCourse(151617, "Open day", 6);
        final MainActivity main = startMain();
        TestSupport.waitUntil(() -> main.findViewById(R.id.text_hot_course_more) != null);
        // a course of 99 with a member price of 79 offers members 79
        TestSupport.waitUntil(() -> shown(main).contains("Member price: 79"));
        main.findViewById(R.id.text_hot_course_more).performClick();
        Intent intent = TestSupport.nextStartedActivity(main);
        assertEquals(CourseTotalFragment.class.getName(), intent.getStringExtra("intent_params_fragment_name"));

        final ArbitraryNavigationActivity list = open(ArbitraryNavigationActivity.class, intent);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return shown(rows).contains("Speaking up");
        });
        assertFalse(shown(rows).contains("Open day"));
        assertTrue(shown(row(list, "Speaking up")).contains("Member price: 20"));
        row(list, "Speaking up").performClick();
        Intent page = TestSupport.nextStartedActivity(list);
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("bundle_params_string_key_link_address").endsWith("/web/course/detail?courseId=151601"));
    }

    @Test
    public void myCoursesTabListsEnrolledCoursesAndOpensThePlan() throws Exception {
        TestSupport.signIn(server, "13915160201", "pw2");
        addCourse(151602, "Team leading", 1);
        server.classes.enrol(151602, UserSession.getUser().userId);
        final MainActivity main = startMain();
        main.findViewById(R.id.tab_course).performClick();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        TestSupport.waitUntil(() -> shown(pager.getChildAt(1)).contains("Team leading"));
        assertFalse(shown(pager.getChildAt(1)).contains("Business writing"));

        row(pager.getChildAt(1), "Team leading").performClick();
        Intent plan = TestSupport.nextStartedActivity(main);
        assertEquals(CoursePlanFragment.class.getName(), plan.getStringExtra("intent_params_fragment_name"));
        assertEquals("151602", plan.getBundleExtra("intent_params_bundle").getString("course_id"));
        assertEquals("lv151602", plan.getBundleExtra("intent_params_bundle").getString("live_show_id"));
    }

    @Test
    public void coursePlanShowsInfoTeachersScheduleTasksAndDiscussion() throws Exception {
        String teacher = server.accounts().addUser("13915160301", null, "pw3", "Mia Memo").id;
        String teacherToken = TestSupport.tokenOf("13915160301", "pw3");
        server.classes.addStaff(151603, teacher, ClassRoutes.ROLE_SPEAKER, "Leads the workshop.");
        TestSupport.http("POST", "/v3/bbs/publish-homework-post", teacherToken, "title=Draft+a+memo&bbs_id=2&content=One+page&homework_end_at="
                + (System.currentTimeMillis() + 86400000L));
        TestSupport.http("POST", "/v3/bbs/publish-normal-post", teacherToken, "bbs_id=1&content=Memo+questions+go+here");
        TestSupport.signIn(server, "13915160302", "pw3");
        addCourse(151603, "Memo workshop", 1);
        server.classes.addLesson(151603, "Short memos", System.currentTimeMillis() + 3600000L, System.currentTimeMillis() + 7200000L);

        final ArbitraryNavigationActivity host = open(ArbitraryNavigationActivity.class, navigation(CoursePlanFragment.class,
                plan(151603, "Memo workshop", "2", "1")));
        TestSupport.waitUntil(() -> shown(host).contains("Short memos") && shown(host).contains("Mia Memo"));
        assertTrue(shown(host).contains("Memo workshop"));
        final ViewPager tabs = (ViewPager) host.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getAdapter().getCount());

        tabs.setCurrentItem(1);
        TestSupport.waitUntil(() -> shown(tabs.getChildAt(1)).contains("Draft a memo"));
        row(tabs.getChildAt(1), "Draft a memo").performClick();
        Intent homework = TestSupport.nextStartedActivity(host);
        assertEquals(HomeworkListFragment.class.getName(), homework.getStringExtra("intent_params_fragment_name"));

        tabs.setCurrentItem(2);
        TestSupport.waitUntil(() -> shown(host).contains("Memo questions go here"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.float_to_write_comment).getVisibility());
    }

    @Test
    public void studentEntersLiveClassFollowsStatusChatsAndLeaves() throws Exception {
        final Lesson l = liveCourse(151604, false);
        ActivityController<LiveActivity> ctl = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().visible();
        final LiveActivity room = ctl.get();
        TestSupport.waitUntil(() -> server.live.room(l.liveId).members.contains(l.student));
        waitForChat(room);
        assertEquals(View.GONE, room.findViewById(R.id.btn_quiz).getVisibility());
        final TextView status = (TextView) room.findViewById(R.id.text_live_status);
        assertFalse(status.getText().toString().equals("Live now"));

        ((EditText) room.findViewById(R.id.edit_message)).setText("Hello class");
        room.findViewById(R.id.btn_send).performClick();
        final View messages = room.findViewById(R.id.list_messages);
        TestSupport.waitUntil(() -> shown(messages).contains("Hello class"));
        server.live.socket().emit(l.liveId, "MESSAGE", Json.obj("live_id", l.liveId, "user_id", l.teacher,
                "user_name", "Teacher", "media_type", -1, "content", "Welcome all"));
        TestSupport.waitUntil(() -> shown(messages).contains("Welcome all"));
        room.findViewById(R.id.check_staff_only).performClick();
        TestSupport.waitUntil(() -> !shown(messages).contains("Hello class"));
        assertTrue(shown(messages).contains("Welcome all"));

        lessonStatus(l, 1);
        TestSupport.waitUntil(() -> status.getText().toString().equals("Live now"));

        lessonStatus(l, 2);
        TestSupport.waitUntil(() -> status.getText().toString().contains("Starts in") || !status.getText().toString().equals("Live now"));
        ctl.pause().stop().destroy();
        TestSupport.waitUntil(() -> !server.live.room(l.liveId).members.contains(l.student));
    }

    @Test
    public void studentAnswersQuizAndSeesResult() throws Exception {
        final Lesson l = liveCourse(151605, false);
        lessonStatus(l, 1);
        ActivityController<LiveActivity> ctl = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().visible();
        waitForChat(ctl.get());

        String created = TestSupport.http("POST", "/v4/liveshow/rooms/" + l.liveId + "/sections/" + l.lessonId + "/selectors", l.teacherToken,
                "{\"type\":1,\"time_span\":60,\"items\":[\"A\",\"B\",\"C\"]}");
        String quizId = new JsonParser().parse(created).getAsJsonObject().get("id").getAsString();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog quiz = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose your answer", Shadows.shadowOf(quiz).getTitle().toString());
        Shadows.shadowOf(quiz).clickOnItem(1);
        quiz.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "Answer sent".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.http("POST", "/v4/liveshow/rooms/" + l.liveId + "/sections/" + l.lessonId + "/selectors/" + quizId, l.teacherToken, "selector_status=2");
        TestSupport.waitUntil(() -> "Quiz result".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("B: 1"));
        ctl.pause().stop().destroy();
    }

    @Test
    public void teacherInTheRoomRunsAQuizAndShowsSlides() throws Exception {
        final Lesson l = liveCourse(151606, true);
        lessonStatus(l, 1);
        String slide1 = server.url() + "/web/img/cover.png";
        String slide2 = server.url() + "/web/img/qr.png?text=two";
        server.live.room(l.liveId).resources.add(Json.obj("id", "res151606", "live_id", l.liveId, "resource_name", "Week one",
                "links", new Gson().toJsonTree(Arrays.asList(Json.obj("link", slide1), Json.obj("link", slide2)))));
        ActivityController<LiveActivity> ctl = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().visible();
        final LiveActivity room = ctl.get();
        waitForChat(room);
        assertEquals(View.VISIBLE, room.findViewById(R.id.btn_quiz).getVisibility());

        room.findViewById(R.id.btn_quiz).performClick();
        TestSupport.waitUntil(() -> dialogMessage().equals("0 answered"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> dialogMessage().startsWith("A: 0\nB: 0\nC: 0\nD: 0"));

        room.findViewById(R.id.btn_slides).performClick();
        TestSupport.waitUntil(() -> "Slides".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitUntil(() -> room.findViewById(R.id.pager_slides).getVisibility() == View.VISIBLE);
        assertEquals(slide1, server.live.room(l.liveId).resourceLink);
        // the slides are kept on the device for the class
        final File kept = new File(CommonUtils.getAppDataDir(room) + "/course/" + Md5.getMD5ofStr("res151606"));
        TestSupport.waitUntil(() -> kept.list() != null && kept.list().length == 2);
        ctl.pause().stop().destroy();
    }

    @Test
    public void finishedLessonOpensItsReplay() throws Exception {
        Lesson l = liveCourse(151607, false);
        long now = System.currentTimeMillis();
        JsonObject past = server.classes.addLesson(151607, "Warm-up", now - 3 * 3600000L, now - 2 * 3600000L);
        String recording = server.live.replayUrl(server.live.room(l.liveId), past.get("id").getAsInt());
        past.addProperty("playbackUrl", recording);
        final ArbitraryNavigationActivity host = open(ArbitraryNavigationActivity.class, navigation(CoursePlanFragment.class,
                plan(151607, "Course 151607", "", "")));
        final ViewPager tabs = (ViewPager) host.findViewById(R.id.view_pager);
        TestSupport.waitUntil(() -> shown(tabs.getChildAt(0)).contains("Warm-up"));
        row(tabs.getChildAt(0), "Warm-up").performClick();
        Intent replay = TestSupport.nextStartedActivity(host);
        assertEquals(X5WebActivity.class.getName(), replay.getComponent().getClassName());
        String url = replay.getStringExtra("bundle_params_string_key_link_address");
        assertEquals(server.url() + "/liveback?pburl=" + URLEncoder.encode(recording, "UTF-8") + "&index=1&courseId=151607&scheduleId="
                + past.get("id").getAsInt(), url);
        X5WebActivity web = open(X5WebActivity.class, replay);
        assertEquals(url, Shadows.shadowOf((android.webkit.WebView) web.getWebView().getView()).getLastLoadedUrl());
    }

    @Test
    public void leavingALiveClassKeepsItInTheMiniPlayerUntilTheClassEnds() throws Exception {
        final Lesson l = liveCourse(151608, false);
        lessonStatus(l, 1);
        ActivityController<LiveActivity> ctl = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().visible();
        final TextView status = (TextView) ctl.get().findViewById(R.id.text_live_status);
        TestSupport.waitUntil(() -> status.getText().toString().equals("Live now"));
        waitForChat(ctl.get());

        ctl.get().onBackPressed();
        ctl.pause().stop().destroy();
        LiveVideoView mini = FloatingVideoManager.getInstance().getVideoView();
        assertTrue(mini != null && mini.isPlaying());
        assertTrue(server.live.room(l.liveId).members.contains(l.student));

        lessonStatus(l, 2);
        TestSupport.waitUntil(() -> FloatingVideoManager.getInstance().getVideoView() == null);
        assertFalse(mini.isPlaying());
    }

    @Test
    public void rateAFinishedLessonThenSeeMyRating() throws Exception {
        Lesson l = liveCourse(151609, false);
        long now = System.currentTimeMillis();
        server.classes.addLesson(151609, "Warm-up", now - 3 * 3600000L, now - 2 * 3600000L);
        final ArbitraryNavigationActivity host = open(ArbitraryNavigationActivity.class, navigation(CoursePlanFragment.class,
                plan(151609, "Course 151609", "", "")));
        final ViewPager tabs = (ViewPager) host.findViewById(R.id.view_pager);
        TestSupport.waitUntil(() -> shown(tabs.getChildAt(0)).contains("Warm-up"));
        row(tabs.getChildAt(0), "Warm-up").findViewById(R.id.btn_appraise).performClick();
        final View rate = dialogView(host, "dialog_feedback");
        assertFalse(rate.findViewById(R.id.btn_submit).isShown());
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4f);
        // the label pages are laid out in the next frame, once their area is shown
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shown(rate).contains("Very good"));
        assertTrue(rate.findViewById(R.id.btn_submit).isShown());
        withText(rate, "Lively").performClick();
        tap(rate.findViewById(R.id.btn_feedback));
        ((EditText) rate.findViewById(R.id.edit_comment)).setText("Clear examples all along");
        tap(rate.findViewById(R.id.txt_complete));
        // sent offline, the rating is not lost: the next tap sends it
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        tap(rate.findViewById(R.id.btn_submit));
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        tap(rate.findViewById(R.id.btn_submit));
        final View thanks = dialogView(host, "dialog_course");
        assertTrue(shown(thanks).contains("Thank you for your rating"));
        // the prompt is as wide as its text needs, not as its icon
        ShadowLooper.idleMainLooper();
        assertTrue(thanks.findViewById(R.id.txt_msg).getWidth() > 2 * thanks.findViewById(R.id.img_title).getWidth());

        row(tabs.getChildAt(0), "Warm-up").findViewById(R.id.btn_appraise).performClick();
        View mine = dialogView(host, "dialog_result");
        assertTrue(shown(mine).contains("Very good"));
        assertTrue(shown(mine).contains("Lively"));
        assertTrue(shown(mine).contains("Clear examples all along"));
    }

    @Test
    public void teacherOpensTeachingScheduleAndStreamsALesson() throws Exception {
        final Lesson l = liveCourse(151610, true);
        MainActivity main = startMain();
        main.showToLiveBtn(true);
        main.findViewById(R.id.btn_to_teachers).performClick();
        Intent intent = TestSupport.nextStartedActivity(main);
        assertEquals(TeacherCourseListFragment.class.getName(), intent.getStringExtra("intent_params_fragment_name"));
        final ArbitraryNavigationActivity schedule = open(ArbitraryNavigationActivity.class, intent);
        TestSupport.waitUntil(() -> shown(schedule).contains("Lesson of 151610"));
        row(schedule, "Lesson of 151610").findViewById(R.id.layout_item).performClick();
        Intent stream = TestSupport.nextStartedActivity(schedule);
        assertEquals(LiveStreamActivity.class.getName(), stream.getComponent().getClassName());

        ActivityController<LiveStreamActivity> ctl = Robolectric.buildActivity(LiveStreamActivity.class, stream).setup().visible();
        final Button go = (Button) ctl.get().findViewById(R.id.btn_stream);
        TestSupport.waitUntil(go::isEnabled);
        go.performClick();
        TestSupport.waitUntil(() -> server.live.room(l.liveId).liveStatus == 1 && go.getText().toString().equals("End class"));
        // the first recorded frame starts the encoder, with the room's publish address
        CameraEngine engine = ReflectionHelpers.getField(ReflectionHelpers.getField(ctl.get(), "streamer"), "engine");
        TestSupport.waitUntil(() -> engine.encoder != null && engine.encoder.isRecording());
        assertEquals("rtmp://127.0.0.1:" + server.port() + "/live/" + l.liveId, engine.encoder.options.outputUrl);
        go.performClick();
        TestSupport.waitUntil(() -> server.live.room(l.liveId).liveStatus == 2 && go.getText().toString().equals("Start class"));
        // a second class in the same room records again, once the first has stopped (the engine's frames
        // run on the clock)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestSupport.waitUntil(() -> engine.state == CameraEngine.State.UNINITIALIZED);
        final Object first = engine.encoder;
        go.performClick();
        TestSupport.waitUntil(() -> server.live.room(l.liveId).liveStatus == 1 && go.getText().toString().equals("End class"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestSupport.waitUntil(() -> engine.encoder != first && engine.encoder.isRecording());
        go.performClick();
        TestSupport.waitUntil(() -> server.live.room(l.liveId).liveStatus == 2 && go.getText().toString().equals("Start class"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ctl.pause().stop().destroy();
    }

    @Test
    public void courseBeginsAlertOpensTheLiveRoom() throws Exception {
        final Lesson l = liveCourse(151611, false);
        MainActivity main = startMain();
        TestSupport.waitUntil(() -> server.chat.socket().isConnected(l.student));
        lessonStatus(l, 1);
        View alert = dialogView(main, "dialog_course");
        assertTrue(shown(alert).contains("\"Lesson of 151611\" has begun. Join the class now."));
        alert.findViewById(R.id.btn_right).performClick();
        Intent live = TestSupport.nextStartedActivity(main);
        while (!LiveActivity.class.getName().equals(live.getComponent().getClassName())) {
            live = TestSupport.nextStartedActivity(main);
        }
        assertEquals(l.liveId, live.getStringExtra("live_id"));
        assertEquals(String.valueOf(l.courseId), live.getStringExtra("product_id"));
        assertEquals(2, server.notifications.status(live.getStringExtra("notification_id")));
        ActivityController<LiveActivity> ctl = Robolectric.buildActivity(LiveActivity.class, live).setup().visible();
        TestSupport.waitUntil(() -> server.live.room(l.liveId).members.contains(l.student));
        ctl.pause().stop().destroy();
    }

    @Test
    public void liveRoomTurnsAwayWhoMayNotEnter() throws Exception {
        final Lesson l = liveCourse(151612, false);
        UserSession.logout(false);
        LiveActivity signedOut = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().get();
        assertTrue(signedOut.isFinishing());
        assertEquals("You cannot enter this live class", ShadowToast.getTextOfLatestToast());

        TestSupport.signIn(server, "13915161203", "pw");
        ShadowToast.reset();
        final LiveActivity outsider = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().get();
        TestSupport.waitUntil(outsider::isFinishing);
        assertEquals("You cannot enter this live class", ShadowToast.getTextOfLatestToast());
        assertTrue(server.live.room(l.liveId).members.isEmpty());
    }

    @Test
    public void teacherScheduleAsksBeforeEnteringALiveLessonAndRefusesOneWithoutRoom() throws Exception {
        final Lesson l = liveCourse(151613, true);
        lessonStatus(l, 1);
        addCourse(151614, "No room", 1);
        server.classes.course(151614).liveshowId = null;
        server.classes.addStaff(151614, l.teacher, ClassRoutes.ROLE_SPEAKER, null);
        server.classes.addLesson(151614, "Roomless", System.currentTimeMillis() + 3600000L, System.currentTimeMillis() + 7200000L);
        final ArbitraryNavigationActivity schedule = open(ArbitraryNavigationActivity.class, navigation(TeacherCourseListFragment.class, null));
        TestSupport.waitUntil(() -> shown(schedule).contains("Lesson of 151613") && shown(schedule).contains("Roomless"));

        row(schedule, "Roomless").findViewById(R.id.layout_item).performClick();
        assertEquals("You cannot enter this live class", ShadowToast.getTextOfLatestToast());
        row(schedule, "Lesson of 151613").findViewById(R.id.layout_item).performClick();
        TestSupport.waitUntil(() -> dialogMessage().equals("The class is live now. Enter the classroom?"));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(null, Shadows.shadowOf(schedule).getNextStartedActivity());
        row(schedule, "Lesson of 151613").findViewById(R.id.layout_item).performClick();
        TestSupport.waitUntil(() -> dialogMessage().equals("The class is live now. Enter the classroom?"));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(LiveStreamActivity.class.getName(), Shadows.shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingCommentMustBeEmptyOrEightCharactersOrMore() throws Exception {
        liveCourse(151615, false);
        long now = System.currentTimeMillis();
        server.classes.addLesson(151615, "Recap", now - 3 * 3600000L, now - 2 * 3600000L);
        final ArbitraryNavigationActivity host = open(ArbitraryNavigationActivity.class, navigation(CoursePlanFragment.class,
                plan(151615, "Course 151615", "", "")));
        final ViewPager tabs = (ViewPager) host.findViewById(R.id.view_pager);
        TestSupport.waitUntil(() -> shown(tabs.getChildAt(0)).contains("Recap"));
        row(tabs.getChildAt(0), "Recap").findViewById(R.id.btn_appraise).performClick();
        View rate = dialogView(host, "dialog_feedback");
        tap(rate.findViewById(R.id.btn_feedback));
        ((EditText) rate.findViewById(R.id.edit_comment)).setText("Great");
        tap(rate.findViewById(R.id.txt_complete));
        assertEquals("Enter at least 8 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.findViewById(R.id.edit_comment).isShown());
        ((EditText) rate.findViewById(R.id.edit_comment)).setText("");
        tap(rate.findViewById(R.id.txt_complete));
        assertTrue(rate.findViewById(R.id.ratingbar).isShown());
    }

    @Test
    public void withTheMiniPlayerOffLeavingALiveClassLeavesTheRoom() throws Exception {
        final Lesson l = liveCourse(151616, false);
        PreferenceStore.put("setting_float_play", false);
        lessonStatus(l, 1);
        ActivityController<LiveActivity> ctl = Robolectric.buildActivity(LiveActivity.class, live(l)).setup().visible();
        final TextView status = (TextView) ctl.get().findViewById(R.id.text_live_status);
        TestSupport.waitUntil(() -> status.getText().toString().equals("Live now") && server.live.room(l.liveId).members.contains(l.student));
        ctl.get().onBackPressed();
        ctl.pause().stop().destroy();
        assertEquals(null, FloatingVideoManager.getInstance().getVideoView());
        TestSupport.waitUntil(() -> !server.live.room(l.liveId).members.contains(l.student));
    }

    /** The view of the dialog fragment shown under the tag, once it is there: a page's dialog is in its parent fragment's manager. */
    private static View dialogView(final FragmentActivity host, final String tag) throws Exception {
        TestSupport.waitUntil(() -> dialogView(host.getSupportFragmentManager(), tag) != null);
        return dialogView(host.getSupportFragmentManager(), tag);
    }

    private static View dialogView(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) != null) {
            return manager.findFragmentByTag(tag).getView();
        }
        for (Fragment fragment : manager.getFragments() == null ? Collections.<Fragment>emptyList() : manager.getFragments()) {
            View view = fragment == null ? null : dialogView(fragment.getChildFragmentManager(), tag);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A tap, then the frame after it (ButterKnife's click listeners take one tap a frame). */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the room's chat socket is connected (the input's hint says so). */
    private static void waitForChat(final LiveActivity room) throws Exception {
        final EditText input = (EditText) room.findViewById(R.id.edit_message);
        TestSupport.waitUntil(() -> "Say something".equals(String.valueOf(input.getHint())));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    /**
     * A course (id courseId, room "lv" + id) with a teacher (its speaker) and an enrolled student, and a lesson in an hour;
     * the teacher or the student is signed in to the app, the other uses another device.
     */
    private Lesson liveCourse(int courseId, boolean teacherInApp) throws Exception {
        Lesson l = new Lesson();
        String phone = "139" + courseId + "02";
        String otherId = server.accounts().addUser(phone, null, "pw", "Other " + courseId).id;
        String otherToken = TestSupport.tokenOf(phone, "pw");
        TestSupport.signIn(server, "139" + courseId + "01", "pw");
        l.teacher = teacherInApp ? UserSession.getUser().userId : otherId;
        l.teacherToken = teacherInApp ? UserSession.getToken() : otherToken;
        l.student = teacherInApp ? otherId : UserSession.getUser().userId;
        l.studentToken = teacherInApp ? otherToken : UserSession.getToken();
        addCourse(courseId, "Course " + courseId, 1);
        server.classes.addStaff(courseId, l.teacher, ClassRoutes.ROLE_SPEAKER, "Teaches it.");
        server.classes.enrol(courseId, l.student);
        long now = System.currentTimeMillis();
        l.lessonId = server.classes.addLesson(courseId, "Lesson of " + courseId, now + 3600000L, now + 7200000L).get("id").getAsInt();
        l.courseId = courseId;
        l.liveId = "lv" + courseId;
        return l;
    }

    /** The teacher starts (1) or ends (2) the lesson. */
    private static void lessonStatus(Lesson l, int status) throws Exception {
        TestSupport.http("POST", "/v3/course/live-status", l.teacherToken, "section_id=" + l.lessonId + "&status=" + status);
    }

    private static final class Lesson {
        int courseId;
        int lessonId;
        String liveId;
        String teacher;
        String teacherToken;
        String student;
        String studentToken;
    }

    /** The intent LiveActivity.openLive builds. */
    private static Intent live(Lesson l) {
        return new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("live_id", l.liveId).putExtra("product_id", String.valueOf(l.courseId));
    }

    /** The arguments a course row gives the plan (CourseMineFragment.onItemClick). */
    private static Bundle plan(int courseId, String name, String jobId, String bbsId) {
        Bundle b = new Bundle();
        b.putString("course_id", String.valueOf(courseId));
        b.putString("course_name", name);
        b.putString("job_id", jobId);
        b.putString("bbs_id", bbsId);
        b.putString("live_show_id", "lv" + courseId);
        return b;
    }

    /** The intent NavigationHelper.startArbitrary builds for a fragment. */
    private static Intent navigation(Class<?> fragment, Bundle args) {
        return new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class)
                .putExtra("intent_params_fragment_name", fragment.getName())
                .putExtra("intent_params_bundle", args);
    }

    /** The row of a list that shows the text. */
    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    private static View row(View parent, String text) {
        RecyclerView list = (RecyclerView) parent.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under v. */
    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
