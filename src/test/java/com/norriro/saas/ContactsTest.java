package com.norriro.saas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.api.http.BBSService;
import com.norriro.saas.api.http.ChannelService;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.api.http.UserService;
import com.norriro.saas.entities.db.Career;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.view.CommentListFragment;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.fragment.GroupFragment;
import com.norriro.saas.ui.fragment.NameCardFragment;
import com.norriro.saas.ui.fragment.NotifyListFragment;
import com.norriro.saas.ui.fragment.Tab4Fragment;
import com.norriro.saas.ui.fragment.UserCareerCreateOrUpdateFragment;
import com.norriro.saas.ui.fragment.UserCareerFragment;
import com.norriro.saas.ui.fragment.UserCareerSelectFragment;
import com.norriro.saas.ui.fragment.account.AlipayVerifyFragment;
import com.norriro.saas.ui.fragment.bbs.ContactsSelectFragment;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.ui.fragment.contact.ContactsFragment;
import com.norriro.saas.ui.fragment.contact.UserProfileFragment;
import com.norriro.saas.ui.moment.MomentFragment;
import com.norriro.saas.ui.moment.MomentPostFragment;
import com.norriro.saas.ui.verified.UserVerifyUploadFragment;
import com.norriro.saas.ui.widget.BottomNavigationViewEx;
import com.norriro.stubserver.ProfileRoutes;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.norriro.saas.TestSupport.click;
import static com.norriro.saas.TestSupport.tapAction;
import static com.norriro.saas.TestSupport.text;
import static com.norriro.saas.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Contacts, profiles, name cards, careers and real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String[] NAMES = {"Aaron", "Bella", "Chloe", "Daniel", "Emma", "Felix", "Grace", "Henry",
            "Isla", "Jack", "Kate", "Liam", "Mia", "Noah", "Olivia", "Peter", "Quinn", "Ruby", "Sam", "Tara", "Uma",
            "Victor", "Wendy", "Xander", "Yara", "Zoe"};

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * The screens are closed after each test: the app's event bus is process-wide, and a screen left open would
     * still take the next test's events.
     */
    @After
    public void tearDown() {
        server.settings().feature.put("ali_certification", "0");
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            if (!SCREENS.get(i).get().isDestroyed()) SCREENS.get(i).pause().stop().destroy();
        }
        SCREENS.clear();
        REQUEST_CODES.clear();
    }

    @Test
    public void followListSyncsIntoContactsBrowsedByIndexBar() throws Exception {
        UserRecord me = signIn("13900012001");
        UserRecord mia = null;
        for (int i = 0; i < NAMES.length; i++) {
            UserRecord u = server.accounts().addUser("139000121" + (10 + i), null, "pw", NAMES[i]);
            server.friends.follow(me.id, u.id);
            if (NAMES[i].equals("Mia")) mia = u;
        }
        build(Robolectric.buildActivity(MainActivity.class));   // its start syncs the follow list
        TestSupport.waitUntil(() -> MyApplication.getDataBaseHelper().getContactDao().countOf() == NAMES.length);

        Activity host = open(new ContactsFragment(), null);
        final ListView list = (ListView) host.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 + 2 * NAMES.length + 1);
        assertTrue(text(list).contains("Groups"));
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertEquals("M", index.getSections()[12]);

        // touch the index bar at the right edge where "M" is drawn
        float step = (list.getHeight() - list.getPaddingTop() - list.getPaddingBottom()) / 26f;
        touch(list, list.getWidth() - 4, list.getPaddingTop() + step * 12.5f);
        TestSupport.waitUntil(() -> text(list).startsWith("M\nMia\n") || text(list).startsWith("Mia\n"));

        int row = index.getPositionForSection(12) + 1;
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        Intent profile = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(UserDetailFragment.class.getName(), profile.getStringExtra("intent_params_fragment_name"));
        assertEquals(mia.id, profile.getBundleExtra("intent_params_bundle").getString("user_id"));

        list.setSelection(0);
        TestSupport.waitUntil(() -> list.getFirstVisiblePosition() == 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent groups = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(GroupFragment.class.getName(), groups.getStringExtra("intent_params_fragment_name"));
    }

    @Test
    public void followStarAndUnfollowFromTheProfile() throws Exception {
        UserRecord me = signIn("13900012002");
        UserRecord olga = server.accounts().addUser("13900012102", null, "pw", "Olga Petrova");
        Activity profile = open(new UserDetailFragment(), userArgs(olga.id));
        final TextView operate = (TextView) profile.findViewById(R.id.button_operate);
        TestSupport.waitUntil(() -> "Follow".contentEquals(operate.getText()));
        operate.performClick();
        TestSupport.waitUntil(() -> "Unfollow".contentEquals(operate.getText()));
        assertEquals(1, server.friends.status(me.id, olga.id));
        TestSupport.waitUntil(() -> Contact.queryByUserId(olga.id) != null);

        // the star is on the older profile screen's overflow menu
        Activity older = open(new com.norriro.saas.ui.fragment.contact.UserDetailFragment(), userArgs(olga.id));
        chooseFromOverflow(older, "Star this friend");
        TestSupport.waitUntil(() -> older.findViewById(R.id.star_mark).getVisibility() == View.VISIBLE);
        assertEquals(2, server.friends.status(me.id, olga.id));
        assertEquals(2, Contact.queryByUserId(olga.id).status);

        operate.performClick();
        TestSupport.waitUntil(() -> "Follow".contentEquals(operate.getText()));
        assertEquals(0, server.friends.status(me.id, olga.id));
        assertEquals(0, Contact.queryByUserId(olga.id).status);
    }

    @Test
    public void contactsArePickedForAMention() throws Exception {
        UserRecord me = signIn("13900012003");
        server.friends.follow(me.id, server.accounts().addUser("13900012103", null, "pw", "Anna Berg").id);
        UserRecord ben = server.accounts().addUser("13900012203", null, "pw", "Ben Cole");
        server.friends.follow(me.id, ben.id);
        ContactApi.getInstance().syncAttentions();
        TestSupport.waitUntil(() -> MyApplication.getDataBaseHelper().getContactDao().countOf() == 2);

        Activity picker = openPicker();
        final ListView list = (ListView) picker.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> text(list).contains("Anna Berg") && text(list).contains("Ben Cole"));
        int row = ((SimpleUser) list.getAdapter().getItem(0)).userId.equals(ben.id) ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        TextView done = (TextView) picker.findViewById(R.id.button_complete);
        assertEquals("Done (1/10)", done.getText().toString());

        done.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        ArrayList<SimpleUser> picked = Shadows.shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selected_contacts");
        assertEquals(1, picked.size());
        assertEquals(ben.id, picked.get(0).userId);
        assertEquals("Ben Cole", picked.get(0).fullname);
    }

    @Test
    public void profileShowsDetailsPostsAndOpensChatReportAndHomework() throws Exception {
        TestSupport.signIn(server, "13900012104", "pw");
        UserRecord lena = server.accounts().byPhone("13900012104");
        lena.fullname = "Lena Fox";
        lena.username = "lenafox";
        BBSService bbs = ServiceFactory.createService(BBSService.class, UserSession.getToken());
        long activity = bbs.publishActivityPost("Spring reading camp", "http://127.0.0.1/cover.png", 1, "Read together", null, null,
                null, null, null, null, 20, "Four weeks, four books", null, null, null, null, null, null).toBlocking().first().result.get("postId").getAsLong();
        long task = bbs.publishTaskPost("Ten books", "Ten books a year", 1, 10, "Show what you read", null, null, null, null,
                null, null).toBlocking().first().result.get("postId").getAsLong();
        UserRecord me = signIn("13900012004");

        // picture-and-text posts (type 2) open their comments, type 4 the homework list
        Activity profile = open(new UserDetailFragment(), userArgs(lena.id));
        final RecyclerView posts = (RecyclerView) profile.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> text(profile).contains("Lena Fox") && text(profile).contains("ID: lenafox")
                && posts.getAdapter().getItemCount() >= 2);
        postRow(posts, task).performClick();
        Intent homework = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(HomeworkListFragment.class.getName(), homework.getStringExtra("intent_params_fragment_name"));
        assertEquals(task, homework.getBundleExtra("intent_params_bundle").getLong("bbs_id"));
        postRow(posts, activity).performClick();
        Intent comments = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(CommentListFragment.class.getName(), comments.getStringExtra("intent_params_fragment_name"));
        assertEquals(activity, comments.getBundleExtra("intent_params_bundle").getLong("post_id"));

        profile.findViewById(R.id.button_send).performClick();
        Intent chat = TestSupport.nextStartedActivity(profile);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(server.channels.createDirect(me.id, lena.id).id, chat.getStringExtra("intent_params_key_channel_id"));

        // the overflow menu (report) is offered once the user is followed
        profile.findViewById(R.id.button_operate).performClick();
        TestSupport.waitUntil(() -> server.friends.status(me.id, lena.id) == 1);
        chooseFromOverflow(profile, "Report");
        Activity report = next(profile);
        TestSupport.waitUntil(() -> withText(report.getWindow().getDecorView(), "Fraud") != null);
        click(report, "Fraud");
        tapAction(report);
        TestSupport.waitUntil(() -> server.reports.reports().size() > 0
                && lena.id.equals(last(server.reports.reports()).get("target_id").getAsString()));
        assertEquals("user", last(server.reports.reports()).get("kind").getAsString());
    }

    @Test
    public void myProfileIsEditedFromTheMePage() throws Exception {
        startApp();
        UserRecord me = signIn("13900012005");
        Activity mePage = open(new Tab4Fragment(), null);
        mePage.findViewById(R.id.user_view).performClick();
        Activity editor = next(mePage);

        Activity name = edit(editor, "Real name", "Nora Quist");
        deliver(editor, name);
        TestSupport.waitUntil(() -> "Nora Quist".equals(UserSession.getUser().fullname));
        assertEquals("Nora Quist", me.fullname);

        Activity account = edit(editor, "Norriro ID", "nora_q1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(account::isFinishing);
        deliver(editor, account);
        assertEquals("nora_q1", me.username);
        assertTrue(text(editor).contains("nora_q1"));

        Activity region = pick(editor, "Region", "Tianjin", "Nankai");
        deliver(editor, region);
        TestSupport.waitUntil(() -> "Tianjin Nankai".equals(me.city));
        Activity trade = pick(editor, "Industry", "Finance", "Insurance");
        deliver(editor, trade);
        TestSupport.waitUntil(() -> "Finance Insurance".equals(me.industry) && "Finance Insurance".equals(UserSession.getUser().industry));
        assertTrue(text(editor).contains("Insurance"));
        click(editor, "Gender");
        Activity gender = next(editor);
        chooseInList((ListView) gender.findViewById(R.id.listview), "Male");
        deliver(editor, gender);
        TestSupport.waitUntil(() -> me.gender == 1 && UserSession.getUser().getGender() == 1);

        Activity about = edit(editor, "About me", "I read on trains.");
        deliver(editor, about);
        TestSupport.waitUntil(() -> "I read on trains.".equals(me.introduce));

        // the picture picker and the crop screen are other apps' screens: the crop's result is handed back as they would
        File picture = File.createTempFile("avatar", ".png");
        java.nio.file.Files.write(picture.toPath(), png());
        shown(editor).onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        TestSupport.waitUntil(() -> me.avatar != null);
        assertEquals(me.avatar, UserSession.getUser().avatar);
    }

    @Test
    public void nameCardIsMadeFromCareersListedAndViewed() throws Exception {
        UserRecord me = signIn("13900012006");
        me.fullname = "Nils Holm";
        addCareer(1, "2015-03-01", "4001-01-01", "company", "Acme Books", "title", "Editor");
        addCareer(0, "2008-09-01", "2012-07-01", "school", "Lake University", "major", "Literature");
        Activity cards = open(new NameCardFragment(), null);
        refresh(cards);
        final ListView cardList = (ListView) cards.findViewById(R.id.fragment_listview);

        Shadows.shadowOf(cards).clickMenuItem(1);
        Activity select = next(cards);
        final ListView careerList = (ListView) select.findViewById(R.id.fragment_listview);
        TestSupport.waitUntil(() -> text(careerList).contains("Editor  Acme Books") && text(careerList).contains("Literature  Lake University"));
        rowWith(careerList, "Editor  Acme Books").findViewById(R.id.checkbox).performClick();
        tapAction(select);
        Activity desc = next(select);
        ((EditText) desc.findViewById(R.id.edittext)).setText("Books and editing");
        tapAction(desc);
        TestSupport.waitUntil(desc::isFinishing);
        deliver(select, desc);
        deliver(cards, select);
        refresh(cards);
        TestSupport.waitUntil(() -> text(cardList).contains("Books and editing"));

        cardList.performItemClick(cardList.getChildAt(0), 0, 0);
        Activity card = next(cards);
        assertTrue(shown(card) instanceof UserProfileFragment);
        TestSupport.waitUntil(() -> text(card).contains("Nils Holm") && text(card).contains("Editor  Acme Books"));
        assertFalse(text(card).contains("Literature  Lake University"));
    }

    @Test
    public void profileWithoutACardStartsAChat() throws Exception {
        UserRecord me = signIn("13900012012");
        me.verifyStatus = 1;
        UserSession.getUser().verifyStatus = 1;
        UserRecord olga = server.accounts().addUser("13900012112", null, "pw", "Olga Berg");
        // Both openers pass a card, which hides the message row: the profile is opened as NavigationHelper would.
        Bundle args = new Bundle();
        args.putString("bundle_params_string_key_user_id", olga.id);
        Activity profile = open(new UserProfileFragment(), args);
        click(profile, "Send message");
        Intent chat = TestSupport.nextStartedActivity(profile);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(server.channels.createDirect(me.id, olga.id).id, chat.getStringExtra("intent_params_key_channel_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void careersAreAddedListedEditedAndDeleted() throws Exception {
        signIn("13900012007");
        // added from the career choice of the name cards: its empty-state button offers the kinds
        Activity select = open(new UserCareerSelectFragment(), null);
        TestSupport.waitUntil(() -> select.findViewById(R.id.rl_resume).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.image_resume).performClick();
        sheetItem(select, "Add work experience");
        Activity editor = next(select);
        deliver(editor, edit(editor, "Company", "Acme Books"));
        deliver(editor, edit(editor, "Job title", "Editor"));
        click(editor, "Start date");
        pickDate(editor, "p3-select", 2015, 2, 1);
        click(editor, "End date");
        sheetItem(editor, "Present");
        editor.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(() -> idled(300) && editor.isFinishing());
        assertEquals("[Editor Acme Books 2015-03-01 4001-01-01]", careers());

        Activity list = open(new UserCareerFragment(), null);
        final ListView rows = (ListView) list.findViewById(R.id.fragment_listview);
        TestSupport.waitUntil(() -> text(rows).contains("Editor  Acme Books"));
        clickRow(rows, "Editor  Acme Books");
        Activity change = next(list);
        deliver(change, edit(change, "Job title", "Chief editor"));
        change.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(change::isFinishing);
        deliver(list, change);
        TestSupport.waitUntil(() -> text(rows).contains("Chief editor  Acme Books"));
        assertEquals("[Chief editor Acme Books 2015-03-01 4001-01-01]", careers());

        clickRow(rows, "Chief editor  Acme Books");
        Activity delete = next(list);
        delete.findViewById(R.id.delete_btn).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(delete::isFinishing);
        deliver(list, delete);
        TestSupport.waitUntil(() -> list.findViewById(R.id.rl_resume).getVisibility() == View.VISIBLE);
        assertEquals("[]", careers());
    }

    @Test
    public void alipayVerificationNeverPassesAndUnverifiedUsersAreStopped() throws Exception {
        server.settings().feature.put("ali_certification", "1");
        startApp();
        UserRecord me = signIn("13900012008");
        Activity mePage = open(new Tab4Fragment(), null);
        click(mePage, "Become a verified user");
        Activity intro = next(mePage);
        click(intro, "Identity verification");
        Activity alipay = next(intro);
        assertTrue(shown(alipay) instanceof AlipayVerifyFragment);
        List<EditText> fields = editTexts(alipay.findViewById(R.id.preference_info), new ArrayList<EditText>());
        fields.get(0).setText("Nora Quist");
        fields.get(1).setText("110101199003070011");
        click(alipay, "Submit");
        TestSupport.waitUntil(() -> "Verification failed".equals(toast()));
        assertFalse(alipay.isFinishing());
        assertEquals(-1, UserSession.getUser().verifyStatus);
        assertEquals(-1, me.verifyStatus);

        Activity moments = open(new MomentFragment(), null);
        moments.findViewById(R.id.action_btn_moment_post).performLongClick();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Only verified users can do this", Shadows.shadowOf(gate).getMessage().toString());
        assertNull(Shadows.shadowOf(moments).peekNextStartedActivity());
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent switchAccount = TestSupport.nextStartedActivity(moments);
        assertEquals(ChangeAccountFragment.class.getName(), switchAccount.getStringExtra("intent_params_fragment_name"));
    }

    @Test
    public void documentsGoToReviewAndTheVerdictPushVerifiesTheUser() throws Exception {
        UserRecord me = signIn("13900012009");
        ActivityController<MainActivity> controller = build(Robolectric.buildActivity(MainActivity.class));
        MainActivity main = controller.get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getBottomNavigationItemView(3).performClick();
        final View mePage = tab(main, Tab4Fragment.class).getView();
        click(main, "Become a verified user");
        Activity intro = next(main);
        click(intro, "Identity verification");
        Activity upload = next(intro);
        deliver(upload, edit(upload, "Name", "Nora Quist"));
        deliver(upload, edit(upload, "Document number", "110101199003070011"));
        choosePhoto(upload);
        click(upload, "Submit");
        TestSupport.waitUntil(upload::isFinishing);
        assertEquals("Submitted", toast());
        ProfileRoutes.Verification sent = server.profiles.verification(me.id);
        assertEquals("Nora Quist 1 110101199003070011 1", sent.realName + " " + sent.credentialType + " " + sent.credentialNo + " " + sent.pictures.size());
        deliver(intro, upload);
        deliver(main, intro);
        controller.pause().resume();
        TestSupport.waitUntil(() -> text(mePage).contains("Under review"));

        TestSupport.waitUntil(() -> server.chat.socket().isConnected(me.id));
        server.profiles.decide(me.id, true);
        TestSupport.waitUntil(() -> mePage.findViewById(R.id.preference2).getVisibility() == View.GONE);
        assertEquals(1, UserSession.getUser().verifyStatus);
        Activity moments = open(new MomentFragment(), null);
        moments.findViewById(R.id.action_btn_moment_post).performLongClick();
        assertEquals(MomentPostFragment.class.getName(), TestSupport.nextStartedActivity(moments).getStringExtra("intent_params_fragment_name"));
    }

    @Test
    public void applicationsToMyGroupAreListedAndAccepted() throws Exception {
        TestSupport.signIn(server, "13900012111", "pw");
        UserRecord paula = server.accounts().byPhone("13900012111");
        paula.fullname = "Paula Reyes";
        String paulasToken = UserSession.getToken();
        UserRecord me = signIn("13900012011");
        ServiceFactory.createService(ChannelService.class, UserSession.getToken())
                .createCommonChannel("Book club 11", new ArrayList<String>(), "request-11", 5, null).toBlocking().first();
        final String group = server.channels.channels().stream().filter(c -> "Book club 11".equals(c.name)).findFirst().get().id;
        assertEquals(1, ServiceFactory.createService(ChannelService.class, paulasToken).applyToJoin(group).toBlocking().first().code);

        Activity notices = open(new NotifyListFragment(), null);
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.recycleview);
        TestSupport.waitUntil(() -> text(list).contains("Paula Reyes") && text(list).contains("Book club 11"));
        list.getChildAt(0).findViewById(R.id.agree).performClick();
        TestSupport.waitUntil(() -> server.channels.channel(group).members.containsKey(paula.id));
        TestSupport.waitUntil(() -> !text(list).contains("Paula Reyes"));
    }

    @Test
    public void emptyNameIsRefusedWithTheAppsMessage() throws Exception {
        UserRecord me = signIn("13900012021");
        Activity mePage = open(new Tab4Fragment(), null);
        mePage.findViewById(R.id.user_view).performClick();
        Activity editor = next(mePage);
        deliver(editor, edit(editor, "Real name", ""));
        TestSupport.waitUntil(() -> "Please enter your real name".equals(toast()));
        assertEquals("User 13900012021", me.fullname);
        assertEquals("User 13900012021", UserSession.getUser().fullname);
    }

    @Test
    public void careerFormRefusesMissingFieldsAndEqualDates() throws Exception {
        signIn("13900012022");
        Bundle args = new Bundle();
        args.putInt("intent_params_int_key_action_type", 0);
        Activity editor = open(new UserCareerCreateOrUpdateFragment(), args);
        View save = editor.findViewById(R.id.btn_save);
        save.performClick();
        assertEquals("Please enter the company", toast());
        deliver(editor, edit(editor, "Company", "Acme Books"));
        save.performClick();
        assertEquals("Please enter the job title", toast());
        deliver(editor, edit(editor, "Job title", "Editor"));
        save.performClick();
        assertEquals("Please choose the start date", toast());
        click(editor, "Start date");
        pickDate(editor, "p3-select", 2016, 0, 4);
        save.performClick();
        assertEquals("Please choose the end date", toast());
        click(editor, "End date");
        sheetItem(editor, "Choose a date");
        pickDate(editor, "p4-select", 2016, 0, 4);
        save.performClick();
        assertEquals("The start and end dates cannot be the same", toast());
        TestSupport.waitUntil(() -> idled(300));
        assertFalse(editor.isFinishing());
        assertEquals("[]", careers());
    }

    @Test
    public void verificationFormRefusesMissingDataAndABadNumber() throws Exception {
        UserRecord me = signIn("13900012023");
        Bundle args = new Bundle();
        args.putInt("bundle_params_verify_key_tips", 0);
        Activity upload = open(new UserVerifyUploadFragment(), args);
        click(upload, "Submit");
        assertEquals("Please enter your real name first", toast());
        deliver(upload, edit(upload, "Name", "Nora Quist"));
        click(upload, "Submit");
        assertEquals("Please enter the document number first", toast());
        deliver(upload, edit(upload, "Document number", "AB-123"));
        click(upload, "Submit");
        assertEquals("Please upload the document photos", toast());
        choosePhoto(upload);
        click(upload, "Submit");
        assertEquals("Please enter a valid document number", toast());
        TestSupport.waitUntil(() -> true);
        assertNull(server.profiles.verification(me.id));
        assertEquals(-1, me.verifyStatus);
    }

    @Test
    public void userUnderReviewIsRemindedAndAddsPicturesOnly() throws Exception {
        UserRecord me = signIn("13900012024");
        me.verifyStatus = 2;
        UserSession.getUser().verifyStatus = 2;
        Activity mePage = open(new Tab4Fragment(), null);
        assertTrue(text(mePage).contains("Under review"));
        click(mePage, "Become a verified user");
        Activity intro = next(mePage);
        click(intro, "Document verification");
        Activity upload = next(intro);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(reminder).getMessage().toString().startsWith("Your verification is under review."));
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(upload, "Submit");
        assertEquals("Please upload the document photos", toast());
        choosePhoto(upload);
        click(upload, "Submit");
        TestSupport.waitUntil(upload::isFinishing);
        assertEquals("Upload succeeded", toast());
        assertEquals(1, server.profiles.verification(me.id).pictures.size());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(upload).getResultCode());
    }

    @Test
    public void atMostTenContactsArePicked() throws Exception {
        UserRecord me = signIn("13900012025");
        for (int i = 0; i < 11; i++) {
            server.friends.follow(me.id, server.accounts().addUser("139000123" + (10 + i), null, "pw", NAMES[i]).id);
        }
        ContactApi.getInstance().syncAttentions();
        TestSupport.waitUntil(() -> MyApplication.getDataBaseHelper().getContactDao().countOf() == 11);
        Activity picker = openPicker();
        final ListView list = (ListView) picker.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() >= 11);
        for (int i = 0; i < 10; i++) list.performItemClick(null, i, i);
        TextView done = (TextView) picker.findViewById(R.id.button_complete);
        assertEquals("Done (10/10)", done.getText().toString());
        list.performItemClick(null, 10, 10);
        assertEquals("You can select at most 10 contacts",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Done (10/10)", done.getText().toString());
    }

    @Test
    public void nameCardNeedsACareerAndADescription() throws Exception {
        signIn("13900012026");
        addCareer(1, "2015-03-01", "4001-01-01", "company", "Acme Books", "title", "Editor");
        Activity select = open(new UserCareerSelectFragment(), null);
        final ListView careerList = (ListView) select.findViewById(R.id.fragment_listview);
        TestSupport.waitUntil(() -> text(careerList).contains("Editor  Acme Books"));
        tapAction(select);
        assertEquals("Please select a career entry", toast());
        assertNull(Shadows.shadowOf(select).peekNextStartedActivity());
        rowWith(careerList, "Editor  Acme Books").findViewById(R.id.checkbox).performClick();
        tapAction(select);
        Activity desc = next(select);
        tapAction(desc);
        assertEquals("Not filled in", toast());
        TestSupport.waitUntil(() -> true);
        assertFalse(desc.isFinishing());
        assertEquals(0, ServiceFactory.createService(UserService.class, UserSession.getToken()).nameCardList()
                .toBlocking().first().result.namecards.size());
    }

    // ---- helpers ----

    /** The app's start, which stores the server's config; the next screen then closes the splash, as the guide's start does. */
    private static void startApp() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.nextStartedActivity(splash.get());
        splash.pause().stop().destroy();
    }

    private UserRecord signIn(String phone) throws Exception {
        TestSupport.signIn(server, phone, "pw");
        return server.accounts().byPhone(phone);
    }

    /** The fragment in a navigation host, as NavigationHelper.startArbitrary opens it. */
    private static Activity open(Fragment fragment, Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class);
        intent.putExtra("intent_params_fragment_name", fragment.getClass().getName());
        intent.putExtra("intent_params_bundle", args);
        return launch(intent);
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = build(Robolectric.buildActivity(cls, intent)).get();
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    /** Every screen a test builds, to close it afterwards. */
    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> build(ActivityController<T> screen) {
        SCREENS.add(screen);
        return screen.setup().visible();
    }

    /** Request code of each screen started for a result, by the screen. */
    private static final Map<Activity, Integer> REQUEST_CODES = new HashMap<>();

    /** The screen the activity started next, built (with the request code it was started for). */
    private static Activity next(Activity from) throws Exception {
        Intent intent = TestSupport.nextStartedActivity(from);
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(from).peekNextStartedActivityForResult();
        Activity child = launch(intent);
        if (forResult != null && forResult.intent.filterEquals(intent) && String.valueOf(forResult.intent.getExtras())
                .equals(String.valueOf(intent.getExtras()))) {
            REQUEST_CODES.put(child, Shadows.shadowOf(from).getNextStartedActivityForResult().requestCode);
        }
        return child;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(Activity host) {
        return (T) ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The row of the user's post list that shows this post, scrolled to. */
    private static View postRow(RecyclerView posts, long postId) throws Exception {
        BaseQuickAdapter adapter = (BaseQuickAdapter) posts.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((PostDetailResponse.PostDetail) adapter.getItem(i)).postId == postId) {
                final int at = i + adapter.getHeaderLayoutCount();
                posts.scrollToPosition(at);
                TestSupport.waitUntil(() -> posts.findViewHolderForAdapterPosition(at) != null);
                return posts.findViewHolderForAdapterPosition(at).itemView;
            }
        }
        throw new AssertionError("post " + postId + " not listed");
    }

    private static Bundle userArgs(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        return args;
    }

    /**
     * Opens the screen's overflow pop-up until it offers this item (its items follow what the screen has loaded,
     * e.g. the follow state), then taps the item as a finger would.
     */
    private static void chooseFromOverflow(Activity screen, String title) throws Exception {
        final int[] found = new int[1];
        final ListView[] list = new ListView[1];
        TestSupport.waitUntil(() -> {
            Shadows.shadowOf(screen).clickMenuItem(R.id.action_overflow);
            ShadowLooper.idleMainLooper();
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                list[0] = listIn(root);
                for (int i = 0; list[0] != null && i < list[0].getAdapter().getCount(); i++) {
                    if (title.equals(String.valueOf(list[0].getAdapter().getItem(i)))) {
                        found[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        int i = found[0];
        list[0].performItemClick(list[0].getAdapter().getView(i, null, list[0]), i, list[0].getAdapter().getItemId(i));
    }

    private static ListView listIn(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** My careers as the server lists them: title or major, company or school, begin and end. */
    private static String careers() {
        List<String> list = new ArrayList<>();
        for (Career c : ServiceFactory.createService(UserService.class, UserSession.getToken()).userCareers(1, 100, 0)
                .toBlocking().first().getResult().getData()) {
            list.add(c.type == 0 ? c.major + " " + c.school + " " + c.begunAt + " " + c.finishedAt
                    : c.title + " " + c.company + " " + c.begunAt + " " + c.finishedAt);
        }
        return list.toString();
    }

    /** Clicks the item with this title in the bottom sheet menu on screen. */
    private static void sheetItem(Activity host, String title) throws Exception {
        TestSupport.waitUntil(() -> true);
        ListView list = (ListView) host.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).trim().equals(title)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no sheet item " + title);
    }

    /** Picks a day in the date picker shown under this tag and confirms it. */
    private static void pickDate(Activity host, String tag, int year, int month, int day) throws Exception {
        TestSupport.waitUntil(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog picker = (DatePickerDialog) host.getFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
    }

    /** Moves the clock on, for the app's short delays (true, for use in conditions). */
    private static boolean idled(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return true;
    }

    /** A career of mine on the server, sent as the career editor sends it. */
    private static void addCareer(int type, String from, String to, String k1, String v1, String k2, String v2) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("begun_at", from);
        params.put("finished_at", to);
        params.put(k1, v1);
        params.put(k2, v2);
        assertEquals(1, ServiceFactory.createService(UserService.class, UserSession.getToken()).userCareerCreate(params)
                .toBlocking().first().code);
    }

    /**
     * Lets the screen's delayed pull-to-refresh start and waits for its load. Robolectric's clock stands still
     * while the looper runs, so the header's slide (a Scroller that re-posts itself until its time is up) would
     * never end and the looper would spin, and the header's minimum showing time would never pass: the frame
     * gets neither, then the clock is moved past the screen's 100 ms delay.
     */
    private static void refresh(Activity host) throws Exception {
        final PtrFrameLayout frame = (PtrFrameLayout) host.findViewById(R.id.ptr_frame);
        frame.setDurationToCloseHeader(0);
        frame.setDurationToClose(0);
        frame.setLoadingMinTime(0);
        final int[] completed = {0};
        frame.addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout f) {
            }

            public void onUIRefreshPrepare(PtrFrameLayout f) {
            }

            public void onUIRefreshBegin(PtrFrameLayout f) {
            }

            public void onUIRefreshComplete(PtrFrameLayout f) {
                completed[0]++;
            }

            public void onUIPositionChange(PtrFrameLayout f, boolean touched, byte status, PtrIndicator indicator) {
            }
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestSupport.waitUntil(() -> completed[0] == 1);
    }

    /** The shown row of a list that holds this text. */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The contact picker as the post editor's gallery opens it: the friends ("0"), the picks so far and the add placeholder. */
    private static Activity openPicker() throws Exception {
        Bundle args = new Bundle();
        args.putString("channel_id", "0");
        args.putParcelableArrayList("selected_contacts", new ArrayList<>(Collections.singletonList(new SimpleUser())));
        return open(new ContactsSelectFragment(), args);
    }

    /** Adds a picture to the verification form through the picker, as the user would. */
    private static void choosePhoto(Activity upload) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        upload.findViewById(R.id.default_post_button).performClick();
        TestSupport.waitUntil(() -> Shadows.shadowOf(upload).peekNextStartedActivityForResult() != null);
        // the picture picker is another app's screen: its answer is handed back as it would be
        File photo = File.createTempFile("document", ".png");
        java.nio.file.Files.write(photo.toPath(), png());
        answer(upload, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    /** Answers the outside screen (not the app's) that the activity started last for a result. */
    private static void answer(Activity from, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, from, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, Shadows.shadowOf(from).getNextStartedActivityForResult().requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private static List<EditText> editTexts(View root, List<EditText> found) {
        if (root instanceof EditText) found.add((EditText) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) editTexts(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }

    private static Fragment tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the shown row of a list that holds this text. */
    private static void clickRow(ListView list, String text) {
        View row = rowWith(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Opens the editor row with this label and submits the text, as the user would. */
    private static Activity edit(Activity editor, String label, String value) throws Exception {
        click(editor, label);
        Activity field = next(editor);
        ((EditText) field.findViewById(R.id.edittext)).setText(value);
        tapAction(field);
        return field;
    }

    /** Opens the two-level choice of this row and picks the first, then the second entry. */
    private static Activity pick(Activity editor, String label, String first, String second) throws Exception {
        click(editor, label);
        Activity choice = next(editor);
        chooseInList((ListView) choice.findViewById(R.id.listview), first);
        chooseInList((ListView) shown(choice).getView().findViewById(R.id.listview), second);
        assertTrue(choice.isFinishing());
        return choice;
    }

    private static void chooseInList(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * Hands the finished screen's result to the screen that started it, under the request code it was started
     * with (ShadowActivity.receiveResult looks the code up by the intent alone, and every navigation host's
     * intent looks the same to it).
     */
    private static void deliver(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        ReflectionHelpers.callInstanceMethod(Activity.class, from, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, REQUEST_CODES.get(child)),
                ReflectionHelpers.ClassParameter.from(int.class, Shadows.shadowOf(child).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, Shadows.shadowOf(child).getResultIntent()));
    }

    /** A 1x1 PNG picture. */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    }

    /** The latest toast's text, the app's icon toasts included. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() != null ? text(toast.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }
}
