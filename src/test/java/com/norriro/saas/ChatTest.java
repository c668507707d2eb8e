package com.norriro.saas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.ArbitraryPopActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.fragment.contact.UserProfileFragment;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.ChannelRoutes;
import com.norriro.stubserver.ChatRoutes;
import com.norriro.stubserver.Json;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import static com.norriro.saas.TestSupport.click;
import static com.norriro.saas.TestSupport.find;
import static com.norriro.saas.TestSupport.text;
import static com.norriro.saas.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat — the conversation list, the chat room, sending and receiving, message actions and server pushes. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private StubServer server;
    /** Every screen a test built; they are destroyed after it, so none stays on the app's event bus. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
    }

    @Test
    public void conversationListShowsUnreadCountsAndNewMessages() throws Exception {
        UserRecord ann = signIn("13910900001");
        UserRecord bob = user("13910900002", "Bob");
        ChannelRoutes.ChannelRecord direct = server.channels.createDirect(ann.id, bob.id);
        server.channels.postMessage(direct.id, bob.id, ChannelRoutes.TEXT, "hello Ann");
        ChannelRoutes.ChannelRecord team = server.channels.createGroup(bob.id, "Team", Collections.singletonList(ann.id));
        server.channels.postMessage(team.id, bob.id, ChannelRoutes.TEXT, "first");
        server.channels.postMessage(team.id, bob.id, ChannelRoutes.TEXT, "group hi");

        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleview);
        // the rows come with the channels, their last messages with the sync after them
        TestSupport.waitUntil(() -> list.getChildCount() == 2 && server.chat.socket().isConnected(ann.id)
                && text(rowOf(list, "Team")).contains("group hi") && text(rowOf(list, "Bob")).contains("hello Ann"));
        View teamRow = rowOf(list, "Team");
        assertEquals("Team\nBob: group hi\n", text(teamRow));
        assertEquals(2, badge(teamRow));
        assertEquals("Bob\nhello Ann\n", text(rowOf(list, "Bob")));
        assertEquals(1, badge(rowOf(list, "Bob")));

        say(direct, bob, ChannelRoutes.TEXT, "second", null);
        TestSupport.waitUntil(() -> text(list.getChildAt(0)).equals("Bob\nsecond\n"));
        assertEquals(2, badge(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Intent room = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(direct.id, room.getStringExtra("intent_params_key_channel_id"));
    }

    @Test
    public void sendsTextWithMentionAndEmojiPictureVoiceLinkAndCard() throws Exception {
        UserRecord ann = signIn("13910900011");
        UserRecord bob = user("13910900012", "Bob");
        ChannelRoutes.ChannelRecord crew = server.channels.createGroup(bob.id, "Crew", Collections.singletonList(ann.id));
        say(crew, bob, ChannelRoutes.TEXT, "welcome", null);
        sync();
        MessageActivity room = room(crew.id, false);
        EditText input = room.getChatFooter().getInput();
        input.append("@");
        dialogItem(0);
        room.findViewById(R.id.btnemoji).performClick();
        TestSupport.waitUntil(() -> find(room.findViewById(R.id.box_container), GridView.class) != null);
        GridView emoji = find(room.findViewById(R.id.box_container), GridView.class);
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        input.append(" see you");
        String typed = input.getText().toString();
        assertTrue(typed.startsWith("@Bob "));
        room.getChatFooter().sendButton.performClick();
        List<Message> shown = adapter(room).getMessages();
        assertEquals(typed, shown.get(shown.size() - 1).content);
        assertEquals(2, shown.get(shown.size() - 1).postStatus);

        room.findViewById(R.id.toolbox).performClick();
        TestSupport.waitUntil(() -> withText(room.findViewById(R.id.box_container), room.getString(R.string.text_119)) != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(room.findViewById(R.id.box_container), room.getString(R.string.text_119));
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(png("photo.png").getPath()));
        Intent picker = Shadows.shadowOf(room).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // Recording needs the microphone: the recorder button's callback gets a recorded clip.
        room.onFinish(3f, png("clip.amr").getPath());

        Bundle link = new Bundle(); // as the web page's "send to a chat" passes it
        link.putInt("bundle_params_int_key_action_type", 4);
        link.putString("collection_type_url", "http://example.org/page");
        link.putString("collection_type_title", "A page");
        Activity select = open(new ChannelSelectFragment(), link);
        TestSupport.waitUntil(() -> text(select).contains("Crew"));
        click(select, "Crew");
        room(crew.id, true);

        TestSupport.waitUntil(() -> crew.messages.size() == 6);
        JsonObject text = sent(crew, ChannelRoutes.TEXT, ann);
        assertEquals(typed, text.get("content").getAsString());
        assertEquals(bob.id, text.getAsJsonObject("extend").get("atUserIds").getAsString());
        assertTrue(sent(crew, 4, ann).get("content").getAsString().startsWith(server.url()));
        assertEquals(3f, sent(crew, 0, ann).getAsJsonObject("extend").get("seconds").getAsFloat(), 0);
        assertEquals("A page", sent(crew, 10, ann).getAsJsonObject("extend").get("title").getAsString());
        assertEquals(ann.id, sent(crew, 9, ann).getAsJsonObject("extend").get("card_id").getAsString());
        String bobSees = TestSupport.http("GET", "/v3/message/m10003?channel_id=" + crew.id + "&seq=1&limit=10",
                TestSupport.tokenOf("13910900012", "pw"), null);
        assertEquals(6, Json.parse(bobSees).getAsJsonObject().getAsJsonArray("result").size());
        TestSupport.waitUntil(() -> MyApplication.getDataBaseHelper().getMessageDao().queryForEq("post_status", 0).size() == 6);
    }

    @Test
    public void historyPagesBackReadStateAndRecalledMessageDisappears() throws Exception {
        UserRecord ann = signIn("13910900021");
        ChannelRoutes.ChannelRecord direct = fromBob(ann, "13910900022", 130, "message");
        server.channels.markRead(direct.id, ann.id, 110);
        sync();
        MessageActivity room = room(direct.id, false);
        assertEquals(20, adapter(room).getItemCount());
        assertEquals("message 111", adapter(room).getMessage(0).content);
        TestSupport.waitUntil(() -> direct.members.get(ann.id).latestRead == 130 && Channel.queryById(direct.id).latestRead == 130);

        room.onLoadMore();
        TestSupport.waitUntil(() -> adapter(room).getItemCount() == 40);
        assertEquals("message 91", adapter(room).getMessage(0).content);

        String last = direct.messages.get(129).get("id").getAsString();
        TestSupport.http("POST", "/v3/message/m10010", TestSupport.tokenOf("13910900022", "pw"), "message_id=" + last + "&type=2&request_id=1");
        TestSupport.waitUntil(() -> adapter(room).getItemCount() == 39);
        assertEquals("message 129", adapter(room).getMessage(38).content);
        assertEquals(ChatRoutes.STATUS_WITHDRAWN, direct.messages.get(129).get("_status").getAsInt());

        // a message only Bob may read is kept from Ann's room; the one after it shows
        UserRecord bob = server.accounts().byPhone("13910900022");
        JsonObject secret = server.channels.postMessage(direct.id, bob.id, ChannelRoutes.TEXT, "for Bob only");
        secret.add("readLimit", Json.tree(Collections.singletonList(bob.id)));
        server.chat.socket().send(ann.id, "M20000", Json.obj("channel_id", direct.id, "user_id", bob.id, "content", secret));
        say(direct, bob, ChannelRoutes.TEXT, "for all", null);
        TestSupport.waitUntil(() -> "for all".equals(adapter(room).getMessage(adapter(room).getItemCount() - 1).content));
        assertEquals("message 129", adapter(room).getMessage(adapter(room).getItemCount() - 2).content);
    }

    @Test
    public void longPressCopiesForwardsPinsCollectsAndDeletes() throws Exception {
        UserRecord ann = signIn("13910900031");
        UserRecord bob = user("13910900032", "Bob");
        ChannelRoutes.ChannelRecord deck = group("Deck", bob.id);
        String hello = say(deck, bob, ChannelRoutes.TEXT, "hello deck", null).get("id").getAsString();
        sync();
        MessageActivity room = room(deck.id, false);
        room.getChatFooter().getInput().setText("my note");
        room.getChatFooter().sendButton.performClick();
        TestSupport.waitUntil(() -> deck.messages.size() == 2 && adapter(room).getMessage(1).postStatus == 0);

        menu(room, "hello deck", R.id.copy_to_clipboard);
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello deck", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(room, "hello deck", R.id.transmit_to_friend);
        Intent forward = TestSupport.nextStartedActivity(room);
        assertEquals(ChannelSelectFragment.class.getName(), forward.getStringExtra("intent_params_fragment_name"));
        assertEquals("hello deck", forward.getBundleExtra("intent_params_bundle").getString("collection_type_text"));
        menu(room, "hello deck", R.id.send_to_top);
        TestSupport.waitUntil(() -> Channel.queryById(deck.id).getBlackboardMessageIds().contains(hello));

        menu(room, "hello deck", R.id.check_more);
        assertEquals(View.VISIBLE, room.findViewById(R.id.layout_bottom).getVisibility());
        // a tap on the ticked box unticks the message: nothing is left to save; a second tap picks it again
        touch(row(room, 0), R.id.checkbox);
        assertFalse(room.findViewById(R.id.collect).isEnabled());
        touch(row(room, 0), R.id.checkbox);
        assertTrue(room.findViewById(R.id.collect).isEnabled());
        room.findViewById(R.id.collect).performClick();
        TestSupport.waitUntil(() -> server.collections.collections(ann.id).size() == 1);
        assertTrue(server.collections.collections(ann.id).get(0).toString().contains(hello));
        // ticked newest first, the two messages are forwarded once each, in the order they were said
        menu(room, "my note", R.id.check_more);
        touch(row(room, 0), R.id.checkbox);
        room.findViewById(R.id.transmit).performClick();
        List<Message> sent = TestSupport.nextStartedActivity(room).getBundleExtra("intent_params_bundle").getParcelableArrayList("transmit_message_single_content");
        assertEquals(2, sent.size());
        assertEquals("hello deck|my note", sent.get(0).content + "|" + sent.get(1).content);

        menu(room, "my note", R.id.delete);
        TestSupport.waitUntil(() -> deck.messages.get(1).get("_status").getAsInt() == ChatRoutes.STATUS_DELETED);
        assertEquals(1, adapter(room).getItemCount());
    }

    @Test
    public void clearingTheHistoryLeavesNoneOnAReload() throws Exception {
        UserRecord ann = signIn("13910900041");
        ChannelRoutes.ChannelRecord direct = fromBob(ann, "13910900042", 3, "old");
        sync();
        MessageActivity room = room(direct.id, false);
        assertEquals(3, adapter(room).getItemCount());
        room.findViewById(R.id.channel_detail).performClick();
        Activity detail = launch(TestSupport.nextStartedActivity(room));
        click(detail, "Clear chat history");
        TestSupport.waitUntil(() -> direct.members.get(ann.id).clearedUpTo == 3
                && MyApplication.getDataBaseHelper().getMessageDao().queryForEq("channel_id", direct.id).isEmpty());
        MessageActivity reloaded = room(direct.id, false);
        assertEquals(0, adapter(reloaded).getItemCount());
        // paging back from a new message asks the server for the older ones: the cleared ones don't come back
        say(direct, server.accounts().byPhone("13910900042"), ChannelRoutes.TEXT, "new 4", null);
        TestSupport.waitUntil(() -> adapter(reloaded).getItemCount() == 1);
        reloaded.onLoadMore();
        TestSupport.waitUntil(() -> !(Boolean) ReflectionHelpers.getField(reloaded, "loadingHistory"));
        assertEquals(1, adapter(reloaded).getItemCount());
    }

    @Test
    public void tappingMessagesOpensPhotoTextLinkAndCard() throws Exception {
        UserRecord ann = signIn("13910900041");
        UserRecord bob = user("13910900042", "Bob");
        ChannelRoutes.ChannelRecord direct = server.channels.createDirect(ann.id, bob.id);
        sync();
        MessageActivity room = room(direct.id, false);
        StringBuilder longText = new StringBuilder();
        for (int i = 1; i <= 40; i++) longText.append("line ").append(i).append('\n');
        say(direct, bob, 4, server.url() + "/v3/files/photo.png", Json.obj("img_w", 8, "img_h", 8));
        say(direct, bob, ChannelRoutes.TEXT, longText.toString().trim(), null);
        say(direct, bob, 10, "http://example.org/page", Json.obj("title", "A page"));
        say(direct, bob, 9, "", Json.obj("card_id", bob.id));
        TestSupport.waitUntil(() -> adapter(room).getItemCount() == 4);

        row(room, 0).findViewById(R.id.msg_view_picture).performClick();
        Intent photo = TestSupport.nextStartedActivity(room);
        assertEquals(ArbitraryPopActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(MessagePhotoFragment.class.getName(), photo.getStringExtra("intent_params_fragment_name"));
        doubleTap(row(room, 1).findViewById(R.id.msg_view_plain_text));
        Intent text = TestSupport.nextStartedActivity(room);
        assertEquals(TextViewFragment.class.getName(), text.getStringExtra("intent_params_fragment_name"));
        assertTrue(text.getBundleExtra("intent_params_bundle").getString("bundle_params_key_string_text").endsWith("line 40"));
        row(room, 2).findViewById(R.id.msg_view_web_link).performClick();
        Intent page = TestSupport.nextStartedActivity(room);
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.org/page", page.getExtras().getString("bundle_params_string_key_link_address"));
        // saved, the link keeps its own title
        menu(room, "http://example.org/page", R.id.check_more);
        room.findViewById(R.id.collect).performClick();
        TestSupport.waitUntil(() -> server.collections.collections(ann.id).size() == 1);
        assertTrue(server.collections.collections(ann.id).get(0).toString().contains("A page"));
        find(row(room, 3), com.norriro.saas.ui.widget.message.NameCardMessageView.class).performClick();
        Intent card = TestSupport.nextStartedActivity(room);
        assertEquals(UserProfileFragment.class.getName(), card.getStringExtra("intent_params_fragment_name"));
        assertEquals(bob.id, card.getBundleExtra("intent_params_bundle").getString("bundle_params_string_key_name_card_id"));
    }

    @Test
    public void serverPushesUpdateChannelsNotificationsAndKickTheOldDevice() throws Exception {
        UserRecord ann = signIn("13910900051");
        UserRecord bob = user("13910900052", "Bob");
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleview);
        TestSupport.waitUntil(() -> server.chat.socket().isConnected(ann.id));

        ChannelRoutes.ChannelRecord club = server.channels.createGroup(bob.id, "Club", Collections.singletonList(ann.id));
        server.chat.push(ann.id, Json.obj("action", 1, "channel", server.chat.channelJson(club.id, ann.id)));
        TestSupport.waitUntil(() -> text(list).contains("Club"));
        club.name = "Golf club";
        server.chat.push(ann.id, Json.obj("action", 3, "channel", server.chat.channelJson(club.id, ann.id)));
        TestSupport.waitUntil(() -> text(list).contains("Golf club"));
        server.chat.push(ann.id, Json.obj("action", 20, "channel_id", club.id, "live_mic_status", 1, "live_device_id", "pad"));
        TestSupport.waitUntil(() -> Channel.queryById(club.id).micStatus == 1);
        server.chat.push(ann.id, Json.obj("action", 5, "cid", club.id));
        TestSupport.waitUntil(() -> !text(list).contains("Golf club") && Channel.queryById(club.id) == null);

        int count = PreferenceStore.getInt("prefs_notification_count", 0);
        server.chat.push(ann.id, Json.obj("action", 2));
        server.chat.push(ann.id, Json.obj("action", 16, "resultType", 1));
        TestSupport.waitUntil(() -> PreferenceStore.getInt("prefs_notification_count", 0) == count + 1
                && UserSession.getUser().verifyStatus == 1);

        TestSupport.tokenOf("13910900051", "pw"); // the same user signs in on another device
        Intent signIn = TestSupport.nextStartedActivity(main);
        while (!SignInAccountFragment.class.getName().equals(signIn.getStringExtra("intent_params_fragment_name"))) {
            signIn = TestSupport.nextStartedActivity(main);
        }
        assertTrue(signIn.getBundleExtra("intent_params_bundle").getBoolean("intent_boolean_key_single_login"));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void blankTextAndFailedUploadAreNotSent() throws Exception {
        UserRecord ann = signIn("13910900061");
        UserRecord bob = user("13910900062", "Bob");
        ChannelRoutes.ChannelRecord direct = server.channels.createDirect(ann.id, bob.id);
        sync();
        MessageActivity room = room(direct.id, false);
        room.getChatFooter().getInput().setText("   ");
        assertEquals(View.GONE, room.getChatFooter().sendButton.getVisibility());
        room.getChatFooter().sendButton.performClick();
        assertEquals(0, adapter(room).getItemCount());
        assertEquals("", room.getChatFooter().getInput().getText().toString());

        ConnectivityManager network = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        room.sendPicture(png("offline.png").getPath());
        TestSupport.waitUntil(() -> adapter(room).getItemCount() == 1 && adapter(room).getMessage(0).postStatus == 1);
        assertEquals(View.VISIBLE, row(room, 0).findViewById(R.id.resend).getVisibility());
        assertTrue(direct.messages.isEmpty());
    }

    @Test
    public void messageMenuOffersOnlyWhatTheUserMayDo() throws Exception {
        UserRecord ann = signIn("13910900071");
        UserRecord bob = user("13910900072", "Bob");
        ChannelRoutes.ChannelRecord club = server.channels.createGroup(bob.id, "Club", Collections.singletonList(ann.id));
        say(club, bob, ChannelRoutes.TEXT, "from Bob", null);
        sync();
        MessageActivity room = room(club.id, false);
        room.getChatFooter().getInput().setText("from Ann");
        room.getChatFooter().sendButton.performClick();
        TestSupport.waitUntil(() -> club.messages.size() == 2 && adapter(room).getMessage(1).postStatus == 0);

        List<Integer> others = menuItems(room, "from Bob");
        assertTrue(others.contains(R.id.copy_to_clipboard) && others.contains(R.id.transmit_to_friend));
        assertFalse(others.contains(R.id.withdrawn) || others.contains(R.id.delete) || others.contains(R.id.send_to_top));
        List<Integer> mine = menuItems(room, "from Ann");
        assertTrue(mine.contains(R.id.withdrawn) && mine.contains(R.id.delete));
        assertFalse(mine.contains(R.id.send_to_top));
    }

    // ---- helpers ----

    private UserRecord signIn(String phone) throws Exception {
        TestSupport.signIn(server, phone, "pw");
        return server.accounts().byPhone(phone);
    }

    private UserRecord user(String phone, String name) {
        return server.accounts().addUser(phone, null, "pw", name);
    }

    /** A one-to-one channel of the user with Bob, who has sent it this many messages ("text 1", "text 2", ...). */
    private ChannelRoutes.ChannelRecord fromBob(UserRecord me, String bobPhone, int count, String text) {
        UserRecord bob = user(bobPhone, "Bob");
        ChannelRoutes.ChannelRecord direct = server.channels.createDirect(me.id, bob.id);
        for (int i = 1; i <= count; i++) server.channels.postMessage(direct.id, bob.id, ChannelRoutes.TEXT, text + " " + i);
        return direct;
    }

    /** A group the signed-in user made (POST /v3/channel/c10000, which gives the owner role). */
    private ChannelRoutes.ChannelRecord group(String name, String member) throws Exception {
        TestSupport.http("POST", "/v3/channel/c10000", UserSession.getToken(), "name=" + name + "&user_ids[]=" + member + "&request_id=" + name.hashCode());
        for (ChannelRoutes.ChannelRecord c : server.channels.channels()) {
            if (name.equals(c.name)) return c;
        }
        throw new AssertionError("no group " + name);
    }

    /** The message of this media type the user sent, as the server stored it. */
    private static JsonObject sent(ChannelRoutes.ChannelRecord channel, int mediaType, UserRecord by) {
        for (JsonObject m : channel.messages) {
            if (m.get("media_type").getAsInt() == mediaType && by.id.equals(m.get("creator").getAsString())) return m;
        }
        throw new AssertionError("nothing of media type " + mediaType);
    }

    /** Another user sends a message: the server stores it and hands it to every member's socket (M20000). */
    private JsonObject say(ChannelRoutes.ChannelRecord channel, UserRecord from, int mediaType, String content, JsonObject extend) {
        JsonObject message = server.channels.postMessage(channel.id, from.id, mediaType, content);
        if (extend != null) message.add("extend", extend);
        for (String member : channel.members.keySet()) {
            server.chat.socket().send(member, "M20000", Json.obj("channel_id", channel.id, "user_id", from.id, "content", message));
        }
        return message;
    }

    /** What the main screen does on resume: the chat socket connects and the channel list is stored. */
    private void sync() throws Exception {
        com.norriro.saas.api.message.ApiClient.getInstance().sync();
        String me = UserSession.getUser().getUserId();
        for (ChannelRoutes.ChannelRecord c : server.channels.channels()) {
            if (c.members.containsKey(me)) TestSupport.waitUntil(() -> Channel.queryById(c.id) != null);
        }
        TestSupport.waitUntil(() -> server.chat.socket().isConnected(me));
    }

    /** The chat room as the conversation list opens it (sendCard: the own name card is sent on opening). */
    private MessageActivity room(String channelId, boolean sendCard) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("intent_params_key_channel_id", channelId);
        intent.putExtra("intent_params_key_send_mine_namecard_to_channel", sendCard);
        return (MessageActivity) launch(intent);
    }

    private static MessageAdapter adapter(MessageActivity room) {
        return (MessageAdapter) ((RecyclerView) room.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The room's row of this position, scrolled into view. */
    private static View row(MessageActivity room, int position) throws Exception {
        RecyclerView list = (RecyclerView) room.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            TestSupport.waitUntil(() -> true);
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Long-presses the text message and picks the item of its sheet. */
    private static void menu(MessageActivity room, String message, int itemId) throws Exception {
        CustomMenuSheetView sheet = longPress(room, message);
        ListView items = find(sheet, ListView.class);
        String title = sheet.getMenu().findItem(itemId).getTitle().toString();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text(items.getAdapter().getView(i, null, items)).contains(title)) {
                items.performItemClick(null, i, i);
                TestSupport.waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError(title + " is not offered");
    }

    private static List<Integer> menuItems(MessageActivity room, String message) throws Exception {
        CustomMenuSheetView sheet = longPress(room, message);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < sheet.getMenu().size(); i++) {
            if (sheet.getMenu().getItem(i).isVisible()) ids.add(sheet.getMenu().getItem(i).getItemId());
        }
        room.getBottomSheetLayout().dismissSheet();
        return ids;
    }

    private static CustomMenuSheetView longPress(MessageActivity room, String message) throws Exception {
        List<Message> messages = adapter(room).getMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (message.equals(messages.get(i).content)) {
                View view = row(room, i).findViewById(messages.get(i).mediaType == 10 ? R.id.msg_view_web_link : R.id.msg_view_plain_text);
                assertTrue(view.performLongClick());
                return find(room.getBottomSheetLayout(), CustomMenuSheetView.class);
            }
        }
        throw new AssertionError("no message " + message);
    }

    /** A finger's tap on the row's child view, as the screen delivers it. */
    private static void touch(View row, int childId) throws Exception {
        View child = row.findViewById(childId);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.waitUntil(() -> true);
    }

    private static void doubleTap(View view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60 * i, actions[i], 10, 10, 0));
        }
        TestSupport.waitUntil(() -> true);
    }

    /** The conversation list's row that shows this name. */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(name + "\n")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The number the badge on this row draws. */
    private static int badge(View row) throws Exception {
        java.lang.reflect.Field number = q.rorbin.badgeview.QBadgeView.class.getDeclaredField("badgeNumber");
        number.setAccessible(true);
        return number.getInt(find(row, q.rorbin.badgeview.QBadgeView.class));
    }

    private static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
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
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        TestSupport.waitUntil(() -> true);
        return screen.get();
    }

    private static void dialogItem(int position) throws Exception {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        dialog.dismiss();
        TestSupport.waitUntil(() -> true);
    }
}
