package com.norriro.saas;

import static com.norriro.saas.TestSupport.actionView;
import static com.norriro.saas.TestSupport.instant;
import static com.norriro.saas.TestSupport.shown;
import static com.norriro.saas.TestSupport.text;
import static com.norriro.saas.TestSupport.until;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.event.WriteCommentEvent;
import com.norriro.saas.moments.entity.SearchHistoryRecord;
import com.norriro.saas.moments.view.CommentListFragment;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.moments.view.MomentDetailsFragment;
import com.norriro.saas.moments.view.MomentsFragment;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.activities.PasswordInputActivity;
import com.norriro.saas.ui.fragment.PostFragment;
import com.norriro.saas.ui.fragment.bbs.ReplyFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.BbsRoutes.ReplyRec;
import com.norriro.stubserver.BbsRoutes;
import com.norriro.stubserver.Json;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.yalantis.ucrop.UCrop;


import org.joda.time.DateTime;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Boards, posts, comments, homework, publishing, search and articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BoardsTest {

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
    public void browseBoardsOpenAPostAndTheBoardIsMarkedRead() throws Exception {
        signIn("13900014002");
        String otherToken = UserSession.getToken();
        long postId = call(otherToken, "/v3/bbs/publish-normal-post", "bbs_id=1&plate_id=1&content="
                + enc("What are you reading, 14001?")).getAsJsonObject("result").get("id").getAsLong();
        call(otherToken, "/v3/bbs/reply", "post_id=" + postId + "&message=" + enc("Dune, again"));
        signIn("13900014001");
        assertTrue(boardNews(1).get("replyNum").getAsInt() > 0);

        // as the home page's boards button opens them
        Activity boards = open(new MomentsFragment(), null);
        final View grid = boards.findViewById(R.id.layout_fragment_container);
        until(() -> item(grid, "Readers' corner") != null && item(grid, "Startup talk") != null);
        item(grid, "Readers' corner").performClick();
        final Activity board = start(TestSupport.nextStartedActivity(boards));
        until(() -> item(board.findViewById(R.id.recycler_view), "What are you reading, 14001?") != null);
        assertTrue(text(board.findViewById(R.id.recycler_view)).contains("Share what you are reading"));
        assertTrue(text(item(board.findViewById(R.id.recycler_view), "What are you reading, 14001?")).contains("Dune, again"));
        until(() -> boardNews(1).get("replyNum").getAsInt() == 0);

        item(board.findViewById(R.id.recycler_view), "What are you reading, 14001?").performClick();
        final Activity post = start(TestSupport.nextStartedActivity(board));
        until(() -> text(post.findViewById(R.id.recycler_view)).contains("What are you reading, 14001?"));
    }

    @Test
    public void commentOnAPostLikeItDeleteMyReplyAndPlayItsVoice() throws Exception {
        UserRecord author = signIn("13900014012");
        String voice = server.url() + server.files().put("note-14012.amr", new byte[]{1, 2, 3, 4});
        long postId = call(UserSession.getToken(), "/v3/bbs/publish-normal-post", "bbs_id=2&plate_id=1&content="
                + enc("Pitch deck feedback wanted") + "&audios[]=" + enc(voice)).getAsJsonObject("result").get("id").getAsLong();
        signIn("13900014011");
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // as a post on the board page opens it
        Bundle args = new Bundle();
        args.putLong("post_id", postId);
        args.putString("user_id", author.id);
        final Activity post = open(new CommentListFragment(), args);
        final View list = post.findViewById(R.id.recycler_view);
        until(() -> text(list).contains("Pitch deck feedback wanted"));

        set(post, R.id.circleEt, "Send it over");
        post.findViewById(R.id.sendTv).performClick();
        until(() -> item(list, "Send it over") != null);
        assertEquals("Send it over", server.bbs.replies.get(server.bbs.replies.size() - 1).content);

        item(list, "Pitch deck feedback wanted").findViewById(R.id.txt_live_num).performClick();
        until(() -> "1".equals(((TextView) item(list, "Pitch deck feedback wanted").findViewById(R.id.txt_live_num)).getText().toString()));
        assertEquals(1, postInfo(postId).get("likeNum").getAsInt());

        shown(post).onContextItemSelected(contextMenu(item(list, "Send it over").findViewById(R.id.root)).findItem(1));
        ShadowLooper.idleMainLooper();
        ((DialogFragment) shown(post).getChildFragmentManager().findFragmentByTag("dialog_del")).getView()
                .findViewById(R.id.btn_right).performClick();
        until(() -> item(list, "Send it over") == null);
        assertTrue(server.bbs.replies.stream().noneMatch(r -> r.postId == postId));

        // the voice is fetched, then a tap plays it
        final File fetched = new File(CommonUtils.getAppDataDir(RuntimeEnvironment.getApplication()) + "/voice/note-14012.amr");
        until(fetched::exists);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(fetched).toString()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        item(list, "Pitch deck feedback wanted").findViewById(R.id.layout_voice).performClick();
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void homeworkRepliesSortAndSubmitMine() throws Exception {
        signIn("13900014022");
        String teacherToken = UserSession.getToken();
        long homeworkId = call(teacherToken, "/v3/bbs/publish-homework-post", "bbs_id=1&title=" + enc("Essay 14021")
                + "&content=" + enc("Write about a book")).getAsJsonObject("result").get("postId").getAsLong();
        signIn("13900014023");
        call(UserSession.getToken(), "/v3/bbs/reply", "post_id=" + homeworkId + "&message=" + enc("Earlier answer"));
        call(UserSession.getToken(), "/v3/bbs/reply", "post_id=" + homeworkId + "&message=" + enc("Later answer"));
        UserRecord me = signIn("13900014021");

        // as the web page's homework_page bridge call opens it
        Bundle args = new Bundle();
        args.putLong("bbs_id", homeworkId);
        args.putString("bbs_title", "Essay 14021");
        final Activity homework = open(new HomeworkListFragment(), args);
        final View list = homework.findViewById(R.id.recycler_view);
        until(() -> text(list).contains("Earlier answer") && text(list).contains("Later answer"));
        assertTrue(text(list).indexOf("Later answer") < text(list).indexOf("Earlier answer"));

        list.findViewById(R.id.text_order).performClick();
        find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Oldest first").performClick();
        until(() -> text(list).indexOf("Earlier answer") < text(list).indexOf("Later answer"));

        homework.findViewById(R.id.btn_do_homework).performClick();
        Activity finish = start(TestSupport.nextStartedActivity(homework));
        set(finish, R.id.text_content, "My essay on a good book");
        actionView(finish, R.id.action_option_button).performClick();
        until(finish::isFinishing);
        ReplyRec mine = server.bbs.replies.get(server.bbs.replies.size() - 1);
        assertEquals(me.id, mine.fromUserId);
        assertEquals(homeworkId, mine.postId);
        assertEquals("My essay on a good book", mine.content);
        until(() -> text(list).contains("My essay on a good book"));
    }

    @Test
    public void publishANormalPostAndItsDraftIsKept() throws Exception {
        signIn("13900014031");
        Activity board = openBoard(2, "Startup talk");

        Activity composer = publishSheet(board, 0);
        set(composer, R.id.text_content, "Pricing question 14031");
        close(composer);
        composer = publishSheet(board, 0);
        assertEquals("Pricing question 14031", ((TextView) composer.findViewById(R.id.text_content)).getText().toString());

        set(composer, R.id.text_content, "Pricing question 14031: per seat or flat?");
        assertEquals("Send", ((TextView) actionView(composer, R.id.action_option_button)).getText().toString());
        actionView(composer, R.id.action_option_button).performClick();
        until(composer::isFinishing);
        assertTrue(server.bbs.posts.stream().anyMatch(p -> p.bbsId == 2 && p.type == BbsRoutes.NORMAL
                && p.content.equals("Pricing question 14031: per seat or flat?")));
        close(composer);
        controller(board).pause().resume();
        until(() -> item(board.findViewById(R.id.recycler_view), "per seat or flat?") != null);
        assertEquals("", ((TextView) publishSheet(board, 0).findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void publishAnActivityPostAsksForThePayPasswordAndStaysUnpaid() throws Exception {
        UserRecord me = signIn("13900014041");
        Activity board = openBoard(2, "Startup talk");
        final Activity composer = publishSheet(board, 1);
        choosePicture(composer, composer.findViewById(R.id.image_avatar), "run-club.jpg");
        until(() -> ((SimpleDraweeView) composer.findViewById(R.id.image_avatar)).hasController());

        set(composer, R.id.text_title, "Morning run club");
        set(composer, R.id.text_goal, "Run 3 km every morning");
        set(composer, R.id.text_fee, "30");
        set(composer, R.id.text_content, "Three mornings together");
        set(composer, R.id.text_apply_begin_at, day(1));
        set(composer, R.id.text_apply_end_at, day(1));
        set(composer, R.id.text_activity_begin_at, day(2));
        set(composer, R.id.text_activity_end_at, day(4));
        set(composer, R.id.text_task_begin_at, "07:00");
        set(composer, R.id.text_task_end_at, "08:00");
        composer.findViewById(R.id.btn_submit_activity_apply).performClick();
        Intent pay = TestSupport.nextStartedActivity(composer);
        BbsRoutes.Post post = server.bbs.posts.get(server.bbs.posts.size() - 1);
        assertEquals(BbsRoutes.ACTIVITY, post.type);
        assertEquals("Morning run club", post.title);
        assertEquals(PasswordInputActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(String.valueOf(post.id), pay.getStringExtra("order_info"));

        // my wallet has no pay password yet: the pay screen says so and closes, and nothing is paid
        Activity password = start(pay);
        until(() -> "Please set a payment password first".equals(ShadowToast.getTextOfLatestToast()) && password.isFinishing());
        close(password);
        assertTrue(composer.findViewById(R.id.btn_submit_activity_apply).isEnabled());
        assertFalse(composer.isFinishing());
        assertTrue(server.wallet.records(me.id).isEmpty());
    }

    @Test
    public void publishATaskAndAHomework() throws Exception {
        signIn("13900014051");
        Activity board = openBoard(1, "Readers' corner");
        Activity task = publishSheet(board, 2);
        set(task, R.id.text_goal, "Twenty pages a day 14051");
        set(task, R.id.text_content, "Check in every evening");
        actionView(task, R.id.action_option_button).performClick();
        until(task::isFinishing);
        assertTrue(server.bbs.posts.stream().anyMatch(p -> p.type == BbsRoutes.TASK && p.content.equals("Check in every evening")));

        Activity homework = publishSheet(board, 3);
        set(homework, R.id.text_title, "Book report 14051");
        set(homework, R.id.text_content, "One page on any novel");
        homework.findViewById(R.id.text_time).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) ((FragmentActivity) homework).getSupportFragmentManager()
                .findFragmentByTag("date_picker")).getDialog();
        DateTime due = DateTime.now().plusDays(7);
        date.updateDate(due.getYear(), due.getMonthOfYear() - 1, due.getDayOfMonth());
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((TimePickerDialog) ((DialogFragment) ((FragmentActivity) homework).getSupportFragmentManager()
                .findFragmentByTag("time_picker")).getDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(((TextView) homework.findViewById(R.id.text_time)).getText().toString().startsWith(due.toString("yyyy-MM-dd")));
        actionView(homework, R.id.action_option_button).performClick();
        until(homework::isFinishing);
        assertTrue(server.bbs.posts.stream().anyMatch(p -> p.type == BbsRoutes.HOMEWORK && p.title.equals("Book report 14051")));
    }

    @Test
    public void publishAReplyKeepingItsDraftAndAPlainComment() throws Exception {
        UserRecord author = signIn("13900014062");
        long postId = call(UserSession.getToken(), "/v3/bbs/publish-normal-post", "bbs_id=1&plate_id=1&content="
                + enc("Favourite poets 14061?")).getAsJsonObject("result").get("id").getAsLong();
        UserRecord me = signIn("13900014061");

        // the reply screen has no opener in the app: started with the arguments it reads
        Bundle args = new Bundle();
        args.putInt("post_id", (int) postId);
        args.putString("to_user_id", author.id);
        args.putString("to_user_name", author.fullname);
        Activity reply = open(new ReplyFragment(), args);
        set(reply, R.id.text_message, "Mary Oliver");
        close(reply);
        reply = open(new ReplyFragment(), args);
        assertEquals("Mary Oliver", ((TextView) reply.findViewById(R.id.text_message)).getText().toString());
        actionView(reply, R.id.action_option_button).performClick();
        until(reply::isFinishing);
        assertTrue(server.bbs.replies.stream().anyMatch(r -> r.postId == postId && r.fromUserId.equals(me.id)
                && r.content.equals("Mary Oliver")));

        // a course plan's write button asks its discussion board for a plain comment
        Activity board = openBoard(1, "Readers' corner");
        MyApplication.bus().post(new WriteCommentEvent());
        Activity comment = start(TestSupport.nextStartedActivity(board));
        set(comment, R.id.text_content, "Short note 14061");
        actionView(comment, R.id.action_option_button).performClick();
        until(() -> server.bbs.posts.stream().anyMatch(p -> p.userId.equals(me.id) && p.content.equals("Short note 14061")));
        until(() -> item(board.findViewById(R.id.recycler_view), "Short note 14061") != null);
    }

    @Test
    public void searchABoardAndTheHistoryIsKept() throws Exception {
        signIn("13900014071");
        long postId = call(UserSession.getToken(), "/v3/bbs/publish-normal-post", "bbs_id=2&plate_id=1&content="
                + enc("Cofounder equity split 14071")).getAsJsonObject("result").get("id").getAsLong();
        Activity board = openBoard(2, "Startup talk");
        Shadows.shadowOf(board).clickMenuItem(R.id.action_search);
        final Activity search = start(TestSupport.nextStartedActivity(board));
        set(search, R.id.text_search, "equity split 14071");
        ((TextView) search.findViewById(R.id.text_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> item(search.findViewById(R.id.recycler_view_result), "Cofounder equity split 14071") != null);
        assertTrue(SearchHistoryRecord.queryByField("bbs_id", 2, "time", false).stream()
                .anyMatch(r -> r.content.equals("equity split 14071")));
        item(search.findViewById(R.id.recycler_view_result), "Cofounder equity split 14071").performClick();
        Intent opened = TestSupport.nextStartedActivity(search);
        assertEquals(CommentListFragment.class.getName(), opened.getStringExtra("intent_params_fragment_name"));
        assertEquals(postId, opened.getBundleExtra("intent_params_bundle").getLong("post_id"));
        close(search);

        Shadows.shadowOf(board).clickMenuItem(R.id.action_search);
        final Activity again = start(TestSupport.nextStartedActivity(board));
        until(() -> item(again.findViewById(R.id.recycler_view_history), "equity split 14071") != null);
        item(again.findViewById(R.id.recycler_view_history), "equity split 14071").performClick();
        assertEquals("equity split 14071", ((TextView) again.findViewById(R.id.text_search)).getText().toString());
        again.findViewById(R.id.text_clear).performClick();
        assertTrue(SearchHistoryRecord.queryByField("bbs_id", 2, "time", false).isEmpty());
    }

    @Test
    public void officialAccountArticlesOpenInTheWebView() throws Exception {
        signIn("13900014081");
        // as the home page's "all posts" item opens it
        final Activity articles = open(new PostFragment(), new Bundle());
        final ListView list = (ListView) articles.findViewById(R.id.fragment_listview);
        until(() -> row(list, "Five habits of good teams") != null);
        View article = row(list, "Five habits of good teams");
        list.performItemClick(article, list.getPositionForView(article), 0);
        Intent web = TestSupport.nextStartedActivity(articles);
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Five habits of good teams", web.getStringExtra("bundle_params_string_key_title"));
        // the X5 web view can't render under Robolectric: the page it is handed is the article's
        String link = web.getStringExtra("bundle_params_string_key_link_address");
        try (Scanner page = new Scanner(new URL(link).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains("Five habits of good teams"));
        }

        // my own articles, as the Me tab's entry opens them, show the day each was published
        String me = UserSession.getUser().userId;
        server.home().articles.add(Json.obj("id", 14081, "userId", me, "title", "Notes 14081"));
        Bundle mine = new Bundle();
        mine.putString("bundle_params_string_key_user_id", me);
        mine.putInt("bundle_params_int_key_action_type", 3);
        final ListView own = (ListView) open(new PostFragment(), mine).findViewById(R.id.fragment_listview);
        until(() -> row(own, "Notes 14081") != null);
        String today = CommonUtils.formatBirthday(org.joda.time.DateTime.now(org.joda.time.DateTimeZone.forID("Asia/Shanghai")));
        assertTrue(text(row(own, "Notes 14081")).startsWith("Notes 14081\nUser 13900014081\n"));
        assertTrue(text(row(own, "Notes 14081")).contains(today));
        server.home().articles.removeIf(a -> a.get("id").getAsInt() == 14081);
    }

    @Test
    public void emptyPostsRepliesAndSearchesAreRefusedWithTheAppsMessage() throws Exception {
        signIn("13900014091");
        long postId = call(UserSession.getToken(), "/v3/bbs/publish-homework-post", "bbs_id=1&title=" + enc("Poem 14091")
                + "&content=" + enc("Write a haiku")).getAsJsonObject("result").get("postId").getAsLong();
        int posts = server.bbs.posts.size();
        int replies = server.bbs.replies.size();
        Activity board = openBoard(1, "Readers' corner");

        Activity composer = publishSheet(board, 0);
        set(composer, R.id.text_content, "   ");
        actionView(composer, R.id.action_option_button).performClick();
        assertEquals("Please enter some content", ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());

        Activity homework = publishSheet(board, 3);
        set(homework, R.id.text_content, "Some text but no title or time");
        assertFalse(actionView(homework, R.id.action_option_button).isEnabled());

        Bundle args = new Bundle();
        args.putLong("bbs_id", postId);
        Activity list = open(new HomeworkListFragment(), args);
        until(() -> text(list.findViewById(R.id.recycler_view)).contains("Write a haiku"));
        list.findViewById(R.id.btn_do_homework).performClick();
        Activity finish = start(TestSupport.nextStartedActivity(list));
        actionView(finish, R.id.action_option_button).performClick();
        assertEquals("Please enter some content", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(board).clickMenuItem(R.id.action_search);
        Activity search = start(TestSupport.nextStartedActivity(board));
        ((TextView) search.findViewById(R.id.text_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(posts, server.bbs.posts.size());
        assertEquals(replies, server.bbs.replies.size());
    }

    @Test
    public void anActivityPostNeedsACoverAndAFeeThatSuitsItsDays() throws Exception {
        signIn("13900014101");
        Activity board = openBoard(2, "Startup talk");
        final Activity composer = publishSheet(board, 1);
        set(composer, R.id.text_title, "Weekend hackathon");
        set(composer, R.id.text_goal, "Ship a prototype");
        set(composer, R.id.text_fee, "10");
        set(composer, R.id.text_content, "Three days of building");
        set(composer, R.id.text_apply_begin_at, day(1));
        set(composer, R.id.text_apply_end_at, day(1));
        set(composer, R.id.text_activity_begin_at, day(2));
        set(composer, R.id.text_activity_end_at, day(4));
        set(composer, R.id.text_task_begin_at, "09:00");
        set(composer, R.id.text_task_end_at, "18:00");
        int posts = server.bbs.posts.size();

        composer.findViewById(R.id.btn_submit_activity_apply).performClick();
        assertEquals("Please choose a cover picture", ShadowToast.getTextOfLatestToast());

        choosePicture(composer, composer.findViewById(R.id.image_avatar), "hackathon.jpg");
        until(() -> ((SimpleDraweeView) composer.findViewById(R.id.image_avatar)).hasController());
        composer.findViewById(R.id.btn_submit_activity_apply).performClick();
        until(() -> "The fee is too high".equals(ShadowToast.getTextOfLatestToast()));
        set(composer, R.id.text_fee, "0");
        ShadowLooper.idleMainLooper();
        composer.findViewById(R.id.btn_submit_activity_apply).performClick();
        until(() -> "Please enter a valid fee".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(posts, server.bbs.posts.size());
        assertNull(Shadows.shadowOf(composer).peekNextStartedActivity());
    }

    @Test
    public void onlyMyReplyOffersDeleteAndICannotAnswerMyself() throws Exception {
        UserRecord author = signIn("13900014112");
        long postId = call(UserSession.getToken(), "/v3/bbs/publish-normal-post", "bbs_id=2&plate_id=1&content="
                + enc("Hiring a first engineer 14111")).getAsJsonObject("result").get("id").getAsLong();
        call(UserSession.getToken(), "/v3/bbs/reply", "post_id=" + postId + "&message=" + enc("Author's note"));
        signIn("13900014111");
        call(UserSession.getToken(), "/v3/bbs/reply", "post_id=" + postId + "&message=" + enc("My own reply"));
        Bundle args = new Bundle();
        args.putLong("post_id", postId);
        args.putString("user_id", author.id);
        final Activity post = open(new CommentListFragment(), args);
        final View list = post.findViewById(R.id.recycler_view);
        until(() -> item(list, "Author's note") != null && item(list, "My own reply") != null);

        assertEquals(1, contextMenu(item(list, "Author's note").findViewById(R.id.root)).size());
        assertNotNull(contextMenu(item(list, "My own reply").findViewById(R.id.root)).findItem(1));
        item(list, "My own reply").findViewById(R.id.root).performClick();
        assertEquals("You cannot reply to yourself", ShadowToast.getTextOfLatestToast());
        set(post, R.id.circleEt, "Answering myself");
        post.findViewById(R.id.sendTv).performClick();
        until(() -> item(list, "Answering myself") != null);
        assertEquals(author.id, server.bbs.replies.get(server.bbs.replies.size() - 1).toUserId);
    }

    /** A board page, as a tap on a board in the list opens it. */
    private Activity openBoard(int bbsId, String name) throws Exception {
        Bundle args = new Bundle();
        args.putInt("bbs_id", bbsId);
        args.putString("bbs_name", name);
        final Activity board = open(new MomentDetailsFragment(), args);
        until(() -> board.findViewById(R.id.loading).getVisibility() == View.GONE);
        return board;
    }

    /** The board's publish action: picks a kind on its sheet and returns the composer it opens. */
    private Activity publishSheet(Activity board, int kind) throws Exception {
        Shadows.shadowOf(board).clickMenuItem(R.id.actionbar_action_item_0);
        ListView kinds = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        kinds.performItemClick(null, kind, kind);
        return start(TestSupport.nextStartedActivity(board));
    }

    // ---- helpers ----

    /** Long-presses a row and returns the context menu it offers. */
    private static ContextMenuBuilder contextMenu(View row) {
        row.performLongClick();
        ContextMenuBuilder menu = new ContextMenuBuilder(row.getContext());
        row.createContextMenu(menu);
        return menu;
    }

    private static void set(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String day(int fromToday) {
        return DateTime.now().plusDays(fromToday).toString("yyyy-MM-dd");
    }

    /** Taps a view that offers the picture sheet, picks a picture from the gallery, and the crop screen gives it back. */
    private static void choosePicture(Activity host, View tapped, String name) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "Gallery";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        ShadowLooper.idleMainLooper();
        tapped.performClick();
        TestSupport.find(((BasicActivity) host).getBottomSheetLayout(), GridView.class).performItemClick(null, 0, 0);
        Intent picked = TestSupport.nextStartedActivity(host);
        Shadows.shadowOf(host).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture(name)))));
        Intent crop = TestSupport.nextStartedActivity(host);
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(picture("cropped-" + name)).toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
    }

    /** A small JPEG file. */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == activity) return c;
        }
        throw new AssertionError("not opened here");
    }

    /** Leaves a screen (back), as the user does. */
    private void close(Activity activity) {
        ActivityController<? extends Activity> c = controller(activity);
        opened.remove(c);
        c.pause().stop().destroy();
    }

    private JsonObject postInfo(long postId) throws Exception {
        return call(UserSession.getToken(), "/v3/bbs/post-details-post?post_id=" + postId, null).getAsJsonObject("result");
    }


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

    /** The item (a direct child) of a list or grid showing the text, or null. */
    private static View item(View list, String shown) {
        if (!(list instanceof ViewGroup)) return null;
        if (!(list instanceof RecyclerView) && !(list instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = item(((ViewGroup) list).getChildAt(i), shown);
                if (found != null) return found;
            }
            return null;
        }
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (text(((ViewGroup) list).getChildAt(i)).contains(shown)) return ((ViewGroup) list).getChildAt(i);
        }
        return null;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** What the board has new for me since I last read it: {replyNum, likeNum, atNum}. */
    private JsonObject boardNews(int bbsId) throws Exception {
        return call(UserSession.getToken(), "/v3/bbs/bbs-new?bbs_id=" + bbsId, null).getAsJsonObject("result");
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
