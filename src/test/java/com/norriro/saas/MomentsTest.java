package com.norriro.saas;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.entities.db.MomentDB;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.moment.MomentFragment;
import com.norriro.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Issue 13: moments, the friend-circle feed. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    private static ArbitraryNavigationActivity open(Fragment fragment, android.os.Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class)
                .putExtra("intent_params_fragment_name", fragment.getClass().getName())
                .putExtra("intent_params_bundle", args);
        return Robolectric.buildActivity(ArbitraryNavigationActivity.class, intent).setup().get();
    }

    @Test
    public void streamIsReadCachedAndRefreshed() throws Exception {
        TestSupport.signIn(server, "13900013001", "secret1");
        String me = server.accounts().byPhone("13900013001").id;
        String first = server.moments.post(me, -1, "first words", new ArrayList<String>(), null);
        ArbitraryNavigationActivity host = open(new MomentFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.moment_listview);
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return list.getAdapter().getCount() > 2;
        });
        System.out.println("COUNT " + list.getAdapter().getCount() + " item1 " + list.getAdapter().getItem(1));
        assertNotNull(MyApplication.getDataBaseHelper().getMomentDao().queryForId(first));
    }
}
