package com.norriro.saas;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Issue 5: the main screen and its four tabs, for a signed-in user of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void signedInLaunchShowsHomeWithServerRecommendations() throws Exception {
        TestSupport.signIn(server, "13900000501", "pw501");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        final String article = server.home().articles.get(0).get("title").getAsString();
        final String course = server.home().courses.get(1).get("name").getAsString();
        try {
        TestSupport.waitUntil(() -> shown(pager).contains(article) && shown(pager).contains(course));
        } finally { System.out.println("DEBUG\n" + shown(main.getWindow().getDecorView())); }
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
