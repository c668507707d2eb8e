package com.norriro.saas;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norriro.saas.course.view.CoursePlanFragment;
import com.norriro.saas.course.view.CourseTotalFragment;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.Json;
import com.norriro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 15: courses and live classes, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    private StubServer server;
    private final List<JsonObject> added = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.home().courses.removeAll(added);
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
        final MainActivity main = startMain();
        TestSupport.waitUntil(() -> main.findViewById(R.id.text_hot_course_more) != null);
        main.findViewById(R.id.text_hot_course_more).performClick();
        Intent intent = TestSupport.nextStartedActivity(main);
        assertEquals(CourseTotalFragment.class.getName(), intent.getStringExtra("intent_params_fragment_name"));

        final ArbitraryNavigationActivity list = open(ArbitraryNavigationActivity.class, intent);
        TestSupport.waitUntil(() -> shown(list).contains("Speaking up"));
        assertTrue(shown(list).contains("Business writing"));
        assertFalse(shown(list).contains("Getting started"));
        row(list, "Speaking up").performClick();
        Intent page = TestSupport.nextStartedActivity(list);
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("bundle_params_string_key_link_address").endsWith("/web/course/detail?courseId=151601"));
    }

    /** The row of a list that shows the text. */
    private static View row(Activity activity, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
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
