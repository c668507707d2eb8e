package com.norriro.saas;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.android.pushagent.PushReceiver;
import com.norriro.saas.api.PushDispatcher;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.CollectionService;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.CollectionFragment;
import com.norriro.saas.ui.fragment.CollectionMultiDetailFragment;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.MessageSettingFragment;
import com.norriro.saas.utils.CollectionManager;
import com.norriro.saas.utils.notification.NotificationHelper;
import com.norriro.saas.utils.receiver.HuaWeiMessageReceiver;
import com.norriro.saas.utils.receiver.MIMessageReceiver;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.ChannelRoutes;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.norriro.saas.TestSupport.click;
import static com.norriro.saas.TestSupport.tapAction;
import static com.norriro.saas.TestSupport.text;
import static com.norriro.saas.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Collections, reports, notifications and push. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void collectListSearchOpenDeleteAndForward() throws Exception {
        UserRecord me = signIn("13917017001");
        UserRecord bob = server.accounts().addUser("13917017002", null, "pw", "Bob");
        // a link and a moment, as the moment menu saves them; a chat bundle, as the chat's collect button does
        CollectionManager.collectLink(bob.id, "Bob", null, "http://news.example/1", "Big news", null);
        CollectionManager.collectMoment(new Gson().fromJson("{\"user_id\":\"" + bob.id
                + "\",\"text\":\"Morning run\",\"user\":{\"name\":\"Bob\"}}", Moment.class), 0, null, null, null);
        TestSupport.waitUntil(() -> server.collections.collections(me.id).size() == 2);
        ChannelRoutes.ChannelRecord team = server.channels.createGroup(me.id, "Team", Arrays.asList(bob.id));
        String m1 = server.channels.postMessage(team.id, bob.id, -1, "hello there").get("id").getAsString();
        saveBundle(team.id, bob.id, m1);

        Activity list = open(new CollectionFragment(), null);
        ListView rows = (ListView) list.findViewById(R.id.fragment_listview);
        TestSupport.waitUntil(() -> count(rows) == 3);
        String shown = text(rows);
        assertTrue(shown, shown.contains("Big news") && shown.contains("Morning run") && shown.contains("hello there"));

        rowWith(rows, "hello there").performClick();
        Intent detail = TestSupport.nextStartedActivity(list);
        assertEquals(CollectionMultiDetailFragment.class.getName(), detail.getStringExtra("intent_params_fragment_name"));
        Activity bundle = launch(detail);
        TestSupport.waitUntil(() -> text(bundle).contains("hello there") && text(bundle).contains("Team chat history"));

        rowWith(rows, "Morning run").performLongClick();
        sheetItem(list, "Delete");
        TestSupport.waitUntil(() -> server.collections.collections(me.id).size() == 2 && count(rows) == 2);
        assertTrue(!text(rows).contains("Morning run"));

        // multi-select from the row menu, then forward both into a chat
        rowWith(rows, "Big news").performLongClick();
        sheetItem(list, "More");
        TestSupport.waitUntil(() -> list.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        rowWith(rows, "hello there").performClick();
        list.findViewById(R.id.transmit).performClick();
        Intent forward = TestSupport.nextStartedActivity(list);
        assertEquals(ChannelSelectFragment.class.getName(), forward.getStringExtra("intent_params_fragment_name"));
        Bundle args = forward.getBundleExtra("intent_params_bundle");
        assertEquals(20, args.getInt("bundle_params_int_key_action_type"));
        assertEquals(2, args.getParcelableArrayList("result_string_key_share_multiple").size());

        search(list, "news");
        TestSupport.waitUntil(() -> count(rows) == 1);
        assertTrue(text(rows).contains("Big news"));
    }

    @Test
    public void collectionsNeedASignedInUserAndAMissingOneIsNotDeleted() throws Exception {
        UserRecord me = signIn("13917017011");
        UserSession.signOut();
        CollectionManager.collectLink(me.id, "Me", null, "http://news.example/2", "Lost", null);
        TestSupport.waitUntil(() -> true);
        assertTrue(server.collections.collections(me.id).isEmpty());
        String reply = TestSupport.http("POST", "/v3/collection/delete", TestSupport.tokenOf("13917017011", "pw"), "collection_id=nope");
        assertTrue(reply, reply.contains("No such collection"));
    }

    @Test
    public void reportEveryKindWithAReasonFromTheServer() throws Exception {
        signIn("13917017021");
        Activity from = open(new MessageSettingFragment(), null);
        String[][] kinds = {{"user", "user"}, {"channel", "channel"}, {"moment", "moment"},
                {"bbs_detail", "bbs-post"}, {"bbs_reply", "bbs-reply"}, {"post", "official-account"}};
        for (String[] kind : kinds) {
            int before = server.reports.reports().size();
            ComplaintFragment.open(from, "target-" + kind[0], kind[0]);
            Activity report = launch(TestSupport.nextStartedActivity(from));
            TestSupport.waitUntil(() -> withText(report.getWindow().getDecorView(), "Fraud") != null);
            click(report, "Fraud");
            tapAction(report);
            TestSupport.waitUntil(() -> server.reports.reports().size() == before + 1
                    && report.findViewById(R.id.root_layout1).getVisibility() == View.VISIBLE);
            JsonObject made = last(server.reports.reports());
            assertEquals(kind[1], made.get("kind").getAsString());
            assertEquals("target-" + kind[0], made.get("target_id").getAsString());
            assertEquals("Fraud", made.get("content").getAsString());
        }
    }

    @Test
    public void reportWithoutReasonOrTextIsRefusedAndTextAloneIsSent() throws Exception {
        signIn("13917017031");
        Activity from = open(new MessageSettingFragment(), null);
        int before = server.reports.reports().size();
        ComplaintFragment.open(from, "u-31", "user");
        Activity report = launch(TestSupport.nextStartedActivity(from));
        TestSupport.waitUntil(() -> withText(report.getWindow().getDecorView(), "Fraud") != null);
        ((TextView) report.findViewById(R.id.edittext)).setText("   ");
        tapAction(report);
        TestSupport.waitUntil(() -> true);
        assertEquals(report.getString(R.string.report_null_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.reports.reports().size());

        ((TextView) report.findViewById(R.id.edittext)).setText(" Spams me ");
        tapAction(report);
        TestSupport.waitUntil(() -> server.reports.reports().size() == before + 1);
        assertEquals("Spams me", last(server.reports.reports()).get("extra").getAsString());
        assertEquals("", last(server.reports.reports()).get("content").getAsString());
    }

    @Test
    public void pushOpensTheRightScreenAndRegistersTheToken() throws Exception {
        UserRecord me = signIn("13917017041");
        Context app = RuntimeEnvironment.getApplication();
        MiPushCommandMessage command = new MiPushCommandMessage();
        command.setCommandArguments(Collections.singletonList("mi-token-41"));
        new MIMessageReceiver().onReceive(app, PushMessageReceiver.commandIntent(PushMessageReceiver.TYPE_REGISTER_RESULT, command));
        TestSupport.waitUntil(() -> server.pushes.devices(me.id).size() == 1);
        assertEquals("mi-token-41", server.pushes.devices(me.id).get(0).get("device_token").getAsString());
        assertEquals("mi-token-41", PreferenceStore.getString("xiaomi_push", ""));
        new HuaWeiMessageReceiver().onReceive(app, new Intent(PushReceiver.ACTION_TOKEN)
                .putExtra(PushReceiver.DEVICE_TOKEN, "hw-token-41".getBytes("UTF-8")));
        TestSupport.waitUntil(() -> "hw-token-41".equals(server.pushes.devices(me.id).get(0).get("device_token").getAsString()));

        Intent live = miClick(app, "liveshow_id", "L1", "product_id", "P1");
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("L1", live.getStringExtra("live_id"));
        Intent article = miClick(app, "article_id", "77");
        assertEquals(X5WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(AppConfig.getInstance().getPostDetailUrl() + "?post_id=77",
                article.getStringExtra("bundle_params_string_key_link_address"));
        assertEquals(SplashActivity.class.getName(), miClick(app, "other", "x").getComponent().getClassName());

        new HuaWeiMessageReceiver().onReceive(app, new Intent(PushReceiver.ACTION_NOTIFICATION_OPENED).putExtra("article_id", "88"));
        assertEquals(AppConfig.getInstance().getPostDetailUrl() + "?post_id=88",
                started().getStringExtra("bundle_params_string_key_link_address"));
        new HuaWeiMessageReceiver().onReceive(app, new Intent(PushReceiver.ACTION_NOTIFICATION_OPENED).putExtra("x", "y"));
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aTokenWhileSignedOutIsOnlyKeptOnTheDevice() throws Exception {
        UserRecord me = signIn("13917017051");
        UserSession.logout(true);
        Context app = RuntimeEnvironment.getApplication();
        MiPushCommandMessage command = new MiPushCommandMessage();
        command.setCommandArguments(Collections.singletonList("mi-token-51"));
        new MIMessageReceiver().onReceive(app, PushMessageReceiver.commandIntent(PushMessageReceiver.TYPE_REGISTER_RESULT, command));
        TestSupport.waitUntil(() -> true);
        assertEquals("mi-token-51", PreferenceStore.getString("xiaomi_push", ""));
        assertTrue(!server.pushes.devices(me.id).toString().contains("mi-token-51"));
    }

    @Test
    public void unreadAndInAppNotificationsAreFetchedShownAndMarked() throws Exception {
        UserRecord me = signIn("13917017061");
        JsonObject course = server.notifications.notify(me.id, 5, courseBegins("L61"));
        String id = course.get("id").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestSupport.waitUntil(() -> MyApplication.getDataBaseHelper().getNotificationDao().queryForId(id) != null);

        // the chat socket hands the same notification over as action 31
        PushDispatcher.getInstance().dispatch(new JSONObject("{\"action\":31,\"message_type\":5,\"notification\":" + course + "}"));
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_course") != null);
        TestSupport.waitUntil(() -> server.notifications.status(id) == 2);
        String fetched = TestSupport.http("GET", "/v3/notification/unread-person-message", UserSession.getToken(), null);
        assertTrue(fetched, !fetched.contains(id));
    }

    @Test
    public void joinRequestsAreListedAndAccepted() throws Exception {
        UserRecord me = signIn("13917017071");
        UserRecord bob = server.accounts().addUser("13917017072", null, "pw", "Bob");
        TestSupport.http("POST", "/v3/channel/c10000", UserSession.getToken(), "name=Private71&request_id=r71&special_type=5");
        ChannelRoutes.ChannelRecord group = last(server.channels.channels());
        TestSupport.http("POST", "/v3/channel/c20004", TestSupport.tokenOf("13917017072", "pw"), "channel_id=" + group.id);

        Activity settings = open(new MessageSettingFragment(), null);
        click(settings, settings.getString(R.string.channel_join_requests));
        Activity requests = launch(TestSupport.nextStartedActivity(settings));
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recycleview);
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        lay(list);
        assertTrue(text(list), text(list).contains("Bob") && text(list).contains("Private71"));
        requests.findViewById(R.id.agree).performClick();
        TestSupport.waitUntil(() -> requests.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertTrue(group.members.containsKey(bob.id));
        assertTrue(group.members.containsKey(me.id));
    }

    @Test
    public void localNotificationsOpenTheChatRoomOrTheLiveRoom() throws Exception {
        UserRecord me = signIn("13917017081");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ChannelRoutes.ChannelRecord chat = server.channels.createDirect(me.id, server.accounts().addUser("13917017082", null, "pw", "Cleo").id);
        Message message = new Message();
        message.channelId = chat.id;
        message.creator = me.id;
        message.content = "see you";
        message.mediaType = -1;
        NotificationHelper.getInstance().showNewMessageNotification(message);
        TestSupport.waitUntil(() -> Shadows.shadowOf(nm).getAllNotifications().size() == 1);
        Intent room = Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(chat.id, room.getStringExtra("intent_params_key_channel_id"));

        com.norriro.saas.entities.db.Notification course = new Gson().fromJson(
                server.notifications.notify(me.id, 5, courseBegins("L81")), com.norriro.saas.entities.db.Notification.class);
        NotificationHelper.getInstance().showLiveNotification(course, true);
        List<android.app.Notification> all = Shadows.shadowOf(nm).getAllNotifications();
        Intent live = Shadows.shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("L81", live.getStringExtra("live_id"));
    }

    // ---- helpers ----

    private UserRecord signIn(String phone) throws Exception {
        TestSupport.signIn(server, phone, "pw");
        return server.accounts().byPhone(phone);
    }

    private static JsonObject courseBegins(String liveId) {
        JsonObject n = new JsonObject();
        n.addProperty("liveshow_id", liveId);
        n.addProperty("product_id", "P-" + liveId);
        n.addProperty("name", "Class " + liveId);
        n.addProperty("online_msg", "Class begins");
        return n;
    }

    /** A chat bundle saved in the form MessageActivity.collectSelected sends it. */
    private static void saveBundle(String channelId, String creator, String messageId) throws Exception {
        String preview = "{\"name\":\"Team\",\"pre_title\":\"Team chat history\",\"list\":[{\"type\":0,\"title\":\"Bob\",\"text\":\"hello there\"},{\"type\":0,\"title\":\"Bob\",\"text\":\"more\"}]}";
        CollectWrapper w = new Gson().fromJson("{\"channel_id\":\"" + channelId + "\",\"preview\":{\"content\":"
                + new com.google.gson.JsonPrimitive(preview) + "},\"collections\":[{\"creator\":\"" + creator
                + "\",\"type\":0,\"message_id\":\"" + messageId + "\"},{\"creator\":\"" + creator + "\",\"type\":0}]}", CollectWrapper.class);
        final boolean[] saved = {false};
        ApiRequester.getInstance().execute(ServiceFactory.createService(CollectionService.class, UserSession.getToken())
                .collection(new Gson().toJson(w), 1), new rx.Subscriber<com.norriro.saas.entities.api.collection.CollectionResultBackEntity>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(com.norriro.saas.entities.api.collection.CollectionResultBackEntity e) {
                saved[0] = e.code == 1;
            }
        });
        TestSupport.waitUntil(() -> saved[0]);
    }

    /** Submits the text in the toolbar's search, as the user does. */
    private static void search(Activity host, String query) {
        Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        MenuBuilder menu = new MenuBuilder(host);
        f.onCreateOptionsMenu(menu, host.getMenuInflater());
        SearchView view = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        view.setQuery(query, true);
    }

    private static Intent miClick(Context app, String... extras) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) map.put(extras[i], extras[i + 1]);
        MiPushMessage msg = new MiPushMessage();
        msg.setExtra(map);
        new MIMessageReceiver().onReceive(app, PushMessageReceiver.messageIntent(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, msg));
        return started();
    }

    private static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the entry with this label in the bottom-sheet menu on screen. */
    private static void sheetItem(Activity host, String label) throws Exception {
        TestSupport.waitUntil(() -> host.findViewById(R.id.list) != null);
        ListView sheet = (ListView) host.findViewById(R.id.list);
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            View row = sheet.getAdapter().getView(i, null, sheet);
            if (text(row).contains(label)) {
                sheet.performItemClick(row, i, sheet.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private static int count(ListView list) {
        lay(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners()) n++;
        }
        return n;
    }

    private static View rowWith(ListView list, String text) {
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners() && text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void lay(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static Activity open(Fragment fragment, Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class);
        intent.putExtra("intent_params_fragment_name", fragment.getClass().getName());
        intent.putExtra("intent_params_bundle", args);
        return launch(intent);
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
