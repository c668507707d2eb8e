package com.norriro.saas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.google.gson.JsonObject;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.activities.QRCodeScanActivity;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSpecifySpeakerFragment;
import com.norriro.saas.ui.widget.message.ChannelInvitationMessageView;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.GroupFragment;
import com.norriro.saas.ui.fragment.Tab2Fragment;
import com.norriro.stubserver.ChannelRoutes;
import com.norriro.stubserver.GroupRoutes;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.norriro.saas.TestSupport.click;
import static com.norriro.saas.TestSupport.find;
import static com.norriro.saas.TestSupport.text;
import static com.norriro.saas.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Groups and channels — create, browse, settings, invite, join, roles and members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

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
    public void createGroupWithNameAndAvatarListsIt() throws Exception {
        UserRecord ann = signIn("13910100001");
        UserRecord bob = friend(ann, "13910100002", "Bob");
        sync();
        Activity groups = open(new GroupFragment(), null);
        ((ListView) groups.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Activity create = next(groups);
        click(create, create.getString(R.string.channel_name));
        edit(create, "Rowers");
        choosePicture(create, create.getString(R.string.channel_avatar));
        check(create, "Bob");
        ((View) create.findViewById(R.id.action_option_button).getParent()).performClick();
        TestSupport.waitUntil(create::isFinishing);

        ChannelRoutes.ChannelRecord made = groupNamed("Rowers");
        assertTrue(made.members.containsKey(bob.id));
        assertTrue(made.avatar.contains("/"));
        TestSupport.waitUntil(() -> Channel.queryById(made.id) != null);
        Activity list = open(new GroupFragment(), null);
        assertTrue(text(list).contains("Rowers"));
        Activity conversations = open(new Tab2Fragment(), null);
        TestSupport.waitUntil(() -> text(conversations).contains("Rowers"));
    }

    @Test
    public void groupListAndSearchShowMyGroups() throws Exception {
        UserRecord ann = signIn("13910100011");
        UserRecord bob = user("13910100012", "Bob");
        group(UserSession.getToken(), "Chess club", 0, bob.id);
        server.channels.createGroup(bob.id, "Tennis", Collections.singletonList(ann.id));
        server.channels.createDirect(ann.id, bob.id);
        sync();
        Activity groups = open(new GroupFragment(), null);
        String shown = text(groups);
        assertTrue(shown.contains("Chess club") && shown.contains("Tennis"));
        assertFalse(shown.contains("Bob"));

        menuAction(groups, R.id.action_search);
        Activity search = next(groups);
        SearchView field = find(search.getWindow().getDecorView(), SearchView.class);
        field.setQuery("ten", false);
        TestSupport.waitUntil(() -> text(search).contains("Tennis"));
        assertFalse(text(search).contains("Chess club"));
        ((ListView) search.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Intent room = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(groupNamed("Tennis").id, room.getStringExtra("intent_params_key_channel_id"));
    }

    @Test
    public void ownerChangesGroupSettings() throws Exception {
        UserRecord ann = signIn("13910100021");
        UserRecord bob = user("13910100022", "Bob");
        String id = group(UserSession.getToken(), "Choir", 0, bob.id).id;
        sync();
        Activity settings = settings(id);
        click(settings, settings.getString(R.string.channel_name));
        edit(settings, "Big choir");
        click(settings, settings.getString(R.string.channel_announcement));
        edit(settings, "Sing on Friday");
        check(settings, settings.getString(R.string.menu_top));
        check(settings, settings.getString(R.string.text_85));
        choosePicture(settings, settings.getString(R.string.channel_avatar));
        ChannelRoutes.ChannelRecord choir = server.channels.channel(id);
        TestSupport.waitUntil(() -> "Sing on Friday".equals(choir.announcement) && choir.avatar != null
                && choir.members.get(ann.id).isTop == 1 && choir.members.get(ann.id).notification == 1);
        assertEquals("Big choir", choir.name);
        assertEquals("Big choir", Channel.queryById(id).channelName);

        click(settings, settings.getString(R.string.text_76));
        Activity members = next(settings);
        TestSupport.waitUntil(() -> text(members).contains("Bob"));
        click(settings, settings.getString(R.string.menu_complaints));
        Intent report = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ComplaintFragment.class.getName(), report.getStringExtra("intent_params_fragment_name"));

        settings.findViewById(R.id.disband_btn).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> !choir.members.containsKey(ann.id) && Channel.queryById(id) == null);
    }

    @Test
    public void memberQuitsGroupAndOneToOneSettings() throws Exception {
        UserRecord ann = signIn("13910100031");
        UserRecord bob = user("13910100032", "Bob");
        ChannelRoutes.ChannelRecord club = server.channels.createGroup(bob.id, "Book club", Collections.singletonList(ann.id));
        ChannelRoutes.ChannelRecord direct = server.channels.createDirect(ann.id, bob.id);
        sync();
        Activity settings = settings(club.id);
        assertEquals(View.GONE, settings.findViewById(R.id.disband_btn).getVisibility());
        settings.findViewById(R.id.delete_btn).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> !club.members.containsKey(ann.id) && Channel.queryById(club.id) == null);

        Activity single = settings(direct.id);
        check(single, single.getString(R.string.menu_top));
        check(single, single.getString(R.string.text_94));
        TestSupport.waitUntil(() -> direct.members.get(ann.id).isTop == 1 && direct.members.get(ann.id).notification == 1);
        single.findViewById(R.id.delete_btn).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(single::isFinishing);
        assertFalse(direct.members.containsKey(ann.id));
    }

    @Test
    public void invitedUserSeesTheGroup() throws Exception {
        UserRecord ann = signIn("13910100041");
        UserRecord cat = friend(ann, "13910100043", "Cat");
        String id = group(UserSession.getToken(), "Hikers", 0).id;
        sync();
        Activity members = next(settingsClick(settings(id), R.string.text_76));
        menuAction(members, R.id.action_add);
        Activity invite = next(members);
        check(invite, "Cat");
        ((View) invite.findViewById(R.id.action_option_button).getParent()).performClick();
        TestSupport.waitUntil(invite::isFinishing);
        assertTrue(server.channels.channel(id).members.containsKey(cat.id));
        String catsList = TestSupport.http("GET", "/v3/channel/c10008", TestSupport.tokenOf("13910100043", "pw"), null);
        assertTrue(catsList.contains("Hikers"));
    }

    @Test
    public void joinPublicFromQrApplyFromChatInvitationAndPaidStaysUnpaid() throws Exception {
        UserRecord ann = signIn("13910100051");
        UserRecord bob = user("13910100052", "Bob");
        ChannelRoutes.ChannelRecord open = bobsGroup(bob, "Open door", 0, 0);
        ChannelRoutes.ChannelRecord closed = bobsGroup(bob, "Closed door", 5, 0);
        ChannelRoutes.ChannelRecord paid = bobsGroup(bob, "Paid door", 2, 9.9f);
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        Activity invitation = scan(main, open.id);
        assertTrue(text(invitation).contains("Open door"));
        invitation.findViewById(R.id.action_button).performClick();
        TestSupport.waitUntil(() -> open.members.containsKey(ann.id));

        // Bob invites Ann to his private group in their chat (a channel invitation message); she taps it.
        ChannelRoutes.ChannelRecord chat = server.channels.createDirect(ann.id, bob.id);
        sync();
        JsonObject invitationMessage = server.channels.postMessage(chat.id, bob.id, 7, "");
        invitationMessage.add("extend", Json.obj("channel_id", closed.id, "channel_name", closed.name, "special_type", 5));
        server.chat.socket().send(ann.id, "M20000", Json.obj("channel_id", chat.id, "user_id", bob.id, "content", invitationMessage));
        Activity room = launch(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("intent_params_key_channel_id", chat.id));
        TestSupport.waitUntil(() -> find(room.getWindow().getDecorView(), ChannelInvitationMessageView.class) != null);
        find(room.getWindow().getDecorView(), ChannelInvitationMessageView.class).performClick();
        next(room).findViewById(R.id.action_button).performClick();
        TestSupport.waitUntil(() -> server.groups.applications().stream().anyMatch(a -> a.channelId.equals(closed.id) && a.userId.equals(ann.id)));
        assertFalse(closed.members.containsKey(ann.id));

        int orders = server.groups.orders.size();
        scan(main, paid.id).findViewById(R.id.action_button).performClick();
        dialogItem(0);
        TestSupport.waitUntil(() -> server.groups.orders.size() == orders + 1);
        assertFalse(paid.members.containsKey(ann.id));
    }

    @Test
    public void ownerGivesAdminAndSpeakerRoles() throws Exception {
        UserRecord ann = signIn("13910100061");
        UserRecord bob = user("13910100062", "Bob");
        UserRecord cat = user("13910100063", "Cat");
        String id = group(UserSession.getToken(), "Band", 0, bob.id, cat.id).id;
        sync();
        Activity members = next(settingsClick(settings(id), R.string.text_76));
        TestSupport.waitUntil(() -> text(members).contains("Cat"));
        longClick(members, "Bob");
        dialogItem(0);
        TestSupport.waitUntil(() -> server.groups.roles(id, bob.id).contains(GroupRoutes.ADMIN)
                && ChannelRole.getAllRoles(id, bob.id).contains(ChannelRole.ADMIN));
        TestSupport.waitUntil(() -> text(members).contains("Admin"));

        // The speaker screen has no opener left in the app: it is opened as NavigationHelper would.
        Bundle args = new Bundle();
        args.putString("bundle_params_key_string_channel_id", id);
        Activity speaker = open(new ChannelSpecifySpeakerFragment(), args);
        TestSupport.waitUntil(() -> text(speaker).contains("Cat"));
        click(speaker, "Cat");
        TestSupport.waitUntil(() -> server.groups.roles(id, cat.id).contains(GroupRoutes.SPEAKER_MASTER));
        TestSupport.waitUntil(speaker::isFinishing);

        // the members of a group Ann is not in are refused: the list stops loading and shows its empty state
        args.putString("bundle_params_key_string_channel_id", server.channels.createGroup(bob.id, "Others", Collections.singletonList(cat.id)).id);
        Activity refused = open(new ChannelSpecifySpeakerFragment(), args);
        final BasicFragment list = (BasicFragment) ((FragmentActivity) refused).getSupportFragmentManager()
                .findFragmentById(R.id.layout_fragment_container);
        TestSupport.waitUntil(() -> list.getEmptyView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyNameAndMissingRightsAreRefused() throws Exception {
        UserRecord ann = signIn("13910100071");
        UserRecord bob = user("13910100072", "Bob");
        int groupsBefore = server.channels.channels().size();
        Activity groups = open(new GroupFragment(), null);
        ((ListView) groups.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Activity create = next(groups);
        ((View) create.findViewById(R.id.action_option_button).getParent()).performClick();
        assertEquals(create.getString(R.string.text_411), ShadowToast.getTextOfLatestToast());
        assertEquals(groupsBefore, server.channels.channels().size());

        String id = server.channels.createGroup(bob.id, "Bob's", Collections.singletonList(ann.id)).id;
        String mine = group(UserSession.getToken(), "Ann's", 0, bob.id).id;
        sync();
        Activity settings = settings(id);
        click(settings, settings.getString(R.string.channel_name));
        assertEquals(settings.getString(R.string.text_79), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(settings).getNextStartedActivity());

        Activity own = settings(mine);
        own.findViewById(R.id.delete_btn).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(own.getString(R.string.channel_owner_delete_tips)));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(server.channels.channel(mine).members.containsKey(ann.id));
    }

    // ---- helpers ----

    private UserRecord signIn(String phone) throws Exception {
        TestSupport.signIn(server, phone, "pw");
        return server.accounts().byPhone(phone);
    }

    private UserRecord user(String phone, String name) {
        return server.accounts().addUser(phone, null, "pw", name);
    }

    /** Another user the signed-in user follows, in the app's contacts (as the main screen syncs them). */
    private UserRecord friend(UserRecord me, String phone, String name) throws Exception {
        UserRecord other = user(phone, name);
        server.friends.follow(me.id, other.id);
        ContactApi.getInstance().syncAttentions();
        TestSupport.waitUntil(() -> MyApplication.getDataBaseHelper().getContactDao().queryForId(other.id) != null);
        return other;
    }

    /** What the main screen does on resume: the chat socket connects and the channel list is stored. */
    private void sync() throws Exception {
        com.norriro.saas.api.message.ApiClient.getInstance().sync();
        String me = UserSession.getUser().getUserId();
        for (ChannelRoutes.ChannelRecord c : server.channels.channels()) {
            if (!c.members.containsKey(me)) continue;
            boolean owner = c.type == ChannelRoutes.GROUP && me.equals(c.ownerId);
            TestSupport.waitUntil(() -> Channel.queryById(c.id) != null
                    && (!owner || ChannelRole.getAllRoles(c.id, me).contains(ChannelRole.OWNER)));
        }
        TestSupport.waitUntil(() -> server.chat.socket().isConnected(me));
    }

    /** A group made by its owner's app (POST /v3/channel/c10000), which gives the owner role. */
    private ChannelRoutes.ChannelRecord group(String token, String name, int type, String... members) throws Exception {
        StringBuilder form = new StringBuilder("name=" + java.net.URLEncoder.encode(name, "UTF-8")
                + "&special_type=" + type + "&request_id=" + name.hashCode());
        for (String id : members) form.append("&user_ids[]=").append(id);
        assertTrue(TestSupport.http("POST", "/v3/channel/c10000", token, form.toString()).contains("\"code\":1"));
        return groupNamed(name);
    }

    private ChannelRoutes.ChannelRecord bobsGroup(UserRecord bob, String name, int type, float fee) {
        ChannelRoutes.ChannelRecord c = server.channels.createGroup(bob.id, name, Collections.<String>emptyList());
        c.specialType = type;
        c.isPublic = type == 0 ? 1 : 0;
        c.joinPay = fee;
        return c;
    }

    private ChannelRoutes.ChannelRecord groupNamed(String name) {
        for (ChannelRoutes.ChannelRecord c : server.channels.channels()) {
            if (name.equals(c.name)) return c;
        }
        throw new AssertionError("no group " + name);
    }

    /** The chat room's detail button: the group's or the one-to-one chat's settings. */
    private static Activity settings(String channelId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("intent_params_key_channel_id", channelId);
        Activity room = launch(intent);
        room.findViewById(R.id.channel_detail).performClick();
        return next(room);
    }

    private static Activity settingsClick(Activity settings, int label) {
        click(settings, settings.getString(label));
        return settings;
    }

    /** The home page's QR button; the scanner (it needs the camera) answers with a code of the app's own address. */
    private static Activity scan(MainActivity main, String channelId) throws Exception {
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ;
        Shadows.shadowOf(main).clickMenuItem(R.id.action_qr);
        Intent scanner = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), scanner.getComponent().getClassName());
        Intent result = new Intent().putExtra("SCAN_RESULT", AppConfig.getInstance().getQrScanUrl() + "c" + channelId);
        Shadows.shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, result);
        return next(main);
    }

    /** A toolbar action, as its menu item's own click listener gets it. */
    private static void menuAction(Activity activity, int itemId) {
        android.support.v7.widget.Toolbar bar = find(activity.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        assertTrue(bar.getMenu().performIdentifierAction(itemId, 0));
    }

    /** The edit screen the caller started for a result: the text is entered, saved and handed back. */
    private static void edit(Activity caller, String value) throws Exception {
        Intent request = TestSupport.nextStartedActivity(caller);
        Activity editor = launch(request);
        ((EditText) editor.findViewById(R.id.edittext)).setText(value);
        editor.findViewById(R.id.action_option_button).performClick();
        if (!editor.isFinishing()) dialogButton(DialogInterface.BUTTON_POSITIVE); // "publish to all members?"
        assertTrue(editor.isFinishing());
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        TestSupport.waitUntil(() -> true);
    }

    /**
     * The picture row's sheet, its gallery tile, and the gallery and crop screens answered with a
     * picture file (those screens are other apps' / a library's and can't run here).
     */
    private static void choosePicture(Activity host, String row) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        while (Shadows.shadowOf(host).getNextStartedActivityForResult() != null) ;
        click(host, row);
        GridView tiles = find(find(host.getWindow().getDecorView(), ImagePickerSheetView.class), GridView.class);
        tiles.performItemClick(null, 0, 0);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        writePng(photo);
        Intent picked = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(host).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        writePng(new File(output.getPath()));
        Shadows.shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        TestSupport.waitUntil(() -> true);
    }

    private static void writePng(File file) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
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

    private static Activity next(Activity from) throws Exception {
        return launch(TestSupport.nextStartedActivity(from));
    }

    private static void dialogButton(int which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        TestSupport.waitUntil(() -> true);
    }

    private static void dialogItem(int position) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.waitUntil(() -> true);
    }

    private static void longClick(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
    }

    /** Clicks the check box in the row that holds this text. */
    private static void check(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        CheckBox box = null;
        while (box == null) {
            view = (View) view.getParent();
            box = find(view, CheckBox.class);
        }
        box.performClick();
    }
}
