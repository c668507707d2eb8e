package com.norriro.saas.live.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.base.ApiResult;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.CourseCountResponse;
import com.norriro.saas.course.presenter.QuestionnairePresenter;
import com.norriro.saas.live.adapter.BannerPagerAdapter;
import com.norriro.saas.live.adapter.MessageAdapter2;
import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.live.entity.ImageListEntity;
import com.norriro.saas.live.entity.LiveResourceEntity;
import com.norriro.saas.live.entity.LiveRoomEntity;
import com.norriro.saas.live.entity.LiveStatisticsEntity;
import com.norriro.saas.live.entity.LiveStatusEntity;
import com.norriro.saas.live.entity.ProductSectionEntity;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.entity.SelectorEntity;
import com.norriro.saas.live.entity.StatusHolder;
import com.norriro.saas.live.entity.UploadResultEntity;
import com.norriro.saas.live.listener.LiveEventListener;
import com.norriro.saas.live.listener.LiveResourceListener;
import com.norriro.saas.live.presenter.LiveResourcePresenter;
import com.norriro.saas.live.presenter.LiveRoomPresenter;
import com.norriro.saas.live.presenter.LiveSectionPresenter;
import com.norriro.saas.live.ui.views.LiveVideoView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.DateTimeUtils;
import com.norriro.saas.utils.FloatingVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.iwf.photopicker.PhotoPicker;
import rx.Subscriber;

/**
 * The live classroom: the class video (LiveVideoView), the slides the teacher shows, and the class
 * chat over the live socket (LiveSocketClient), with a "teachers only" filter. Staff of the room
 * (speakers, admins, assistants) also pick and upload slides and run quizzes; everyone answers
 * quizzes and, when a lesson ends, rates it. Leaving while the class is live keeps the video in
 * the floating window (FloatingVideoManager). Extras: live_id, product_id (the course), and
 * notification_id when opened from the "course begins" alert.
 */
public class LiveActivity extends BasicActivity implements LiveEventListener, LiveResourceListener,
        MessageAdapter2.ResendListener {

    private static final String[] QUIZ_ITEMS = {"A", "B", "C", "D"};
    private static final int QUIZ_TIME_SPAN = 60;

    private String liveId;
    private String productId;
    private int role;
    private RoomInfoEntity.RoomDetail room;
    private int liveStatus = -1;
    private boolean videoOn = true;
    private String playUrl;
    private boolean staff;
    private boolean floating;
    private boolean registered;
    private boolean destroyed;
    private boolean pickingSlides;
    private boolean showingPage;
    private boolean resumed;

    private UploadResultEntity.UploadResourceEntity shownResource;
    private String selectedLink;
    private LiveStatisticsEntity quiz;
    private AlertDialog quizDialog;

    private LiveRoomPresenter roomPresenter;
    private LiveResourcePresenter resourcePresenter;
    private LiveSectionPresenter sectionPresenter = new LiveSectionPresenter();
    private MessageAdapter2 messageAdapter;
    private BannerPagerAdapter bannerAdapter = new BannerPagerAdapter();

    private LiveVideoView videoView;
    private TextView statusText;
    private ViewPager slidesPager;
    private RecyclerView messageList;
    private EditText messageEdit;
    private View quizButton;
    private View slidesButton;

    public static void openLive(Context context, String liveId) {
        openLive(context, liveId, null, null);
    }

    public static void openLive(Context context, String liveId, String productId, String notificationId) {
        context.startActivity(liveIntent(context, liveId, productId, notificationId));
    }

    /**
     * From outside an activity (push receivers, the floating window).
     */
    public static void openLiveNewTask(Context context, String liveId, String productId, String notificationId) {
        Intent intent = liveIntent(context, liveId, productId, notificationId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent liveIntent(Context context, String liveId, String productId, String notificationId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_id", liveId);
        intent.putExtra("product_id", productId);
        intent.putExtra("notification_id", notificationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        liveId = getIntent().getStringExtra("live_id");
        productId = getIntent().getStringExtra("product_id");
        String notificationId = getIntent().getStringExtra("notification_id");
        if (TextUtils.isEmpty(liveId) || !UserSession.isLoggedIn()) {
            MyApplication.st(R.string.can_not_enter_live);
            finish();
            return;
        }
        // The floating window of an earlier visit gives way to this room.
        if (FloatingVideoManager.getInstance().getVideoView() != null) {
            FloatingVideoManager.getInstance().stopPlaybackIfShowing();
            FloatingVideoManager.getInstance().hide();
        }

        videoView = (LiveVideoView) findViewById(R.id.video_live);
        statusText = (TextView) findViewById(R.id.text_live_status);
        slidesPager = (ViewPager) findViewById(R.id.pager_slides);
        messageList = (RecyclerView) findViewById(R.id.list_messages);
        messageEdit = (EditText) findViewById(R.id.edit_message);
        quizButton = findViewById(R.id.btn_quiz);
        slidesButton = findViewById(R.id.btn_slides);

        messageAdapter = new MessageAdapter2(false);
        messageAdapter.setListener(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(messageAdapter);
        ((CheckBox) findViewById(R.id.check_staff_only)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                messageAdapter.setFilterEnabled(isChecked);
            }
        });
        slidesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSlideSelected(position);
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingSlides = false;
                showPhotoPicker();
            }
        });
        quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createQuiz();
            }
        });
        slidesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resourcePresenter.loadResourceList(liveId);
            }
        });

        MyApplication.bus().register(this);
        registered = true;
        roomPresenter = new LiveRoomPresenter(this);
        resourcePresenter = new LiveResourcePresenter(this, this, liveId);
        if (!TextUtils.isEmpty(notificationId)) {
            CourseApi.getInstance().skipMessage(notificationId);
        }
        enterRoom();
    }

    /**
     * Joins with the user's role in the course (when the course is known).
     */
    private void enterRoom() {
        if (TextUtils.isEmpty(productId)) {
            roomPresenter.enterRoom(liveId, 1, role);
            return;
        }
        roomPresenter.subscribeProduct(productId, new Subscriber<CourseCountResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!destroyed) roomPresenter.enterRoom(liveId, 1, role);
            }

            @Override
            public void onNext(CourseCountResponse response) {
                if (response != null && response.code == 1) {
                    role = response.count;
                }
                if (!destroyed) roomPresenter.enterRoom(liveId, 1, role);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the room: catch up with its state and reconnect the chat if it dropped.
        if (resumed && room != null) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(liveId);
            roomPresenter.loadRoomList(ids);
        }
        resumed = true;
    }

    /**
     * While the class is live, leaving keeps the video playing in the floating window.
     */
    @Override
    public void onBackPressed() {
        if (room != null && liveStatus == 1 && videoView.isPlaying()) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            FloatingVideoManager.LiveTag tag = new FloatingVideoManager.LiveTag();
            tag.liveId = liveId;
            tag.liveType = productId;
            videoView.setTag(tag);
            FloatingVideoManager.getInstance().show(videoView, videoOn ? liveStatus : 0);
            floating = FloatingVideoManager.getInstance().getVideoView() == videoView;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (registered) {
            MyApplication.bus().unregister(this);
        }
        if (quizDialog != null) {
            quizDialog.dismiss();
        }
        if (roomPresenter != null && !floating) {
            videoView.destroy();
            roomPresenter.enterRoom(liveId, 2, role);
            roomPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public Toolbar getToolBar() {
        return null;
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return null;
    }

    //region room

    @Override
    public void refreshJoinInfo(RoomInfoEntity entity) {
        if (entity == null || entity.code != 1 || entity.data == null) {
            MyApplication.st(entity != null && !TextUtils.isEmpty(entity.message) ? entity.message
                    : getString(R.string.can_not_enter_live));
            finish();
            return;
        }
        showRoom(entity.data);
    }

    @Override
    public void refreshLiveInfo(RoomListEntity entity) {
        if (entity != null && entity.code == 1 && entity.data != null && entity.data.size() > 0) {
            showRoom(entity.data.get(0));
        }
    }

    private void showRoom(RoomInfoEntity.RoomDetail detail) {
        room = detail;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(detail.name);
        }
        messageAdapter.setStaffIds(detail.speakers, detail.admins, detail.assistants);
        String userId = UserSession.getUser().userId;
        staff = contains(detail.speakers, userId) || contains(detail.admins, userId) || contains(detail.assistants, userId);
        quizButton.setVisibility(staff ? View.VISIBLE : View.GONE);
        slidesButton.setVisibility(staff ? View.VISIBLE : View.GONE);
        if (detail.feature != null) {
            videoOn = detail.feature.videoboardStatus == 1;
            showSlides(detail.feature.blackboardStatus == 1);
        }
        if (detail.liveResourceSel != null) {
            selectedLink = detail.liveResourceSel.link;
        }
        showLiveStatus(detail.liveStatus, detail.liveSchema);
    }

    private static boolean contains(List<RoomInfoEntity.UserRef> users, String userId) {
        if (users != null) {
            for (RoomInfoEntity.UserRef user : users) {
                if (user.id != null && user.id.equals(userId)) return true;
            }
        }
        return false;
    }

    /**
     * Status 1 is live: the stream plays (under the cover while the teacher's camera is off).
     * Otherwise the cover tells when the next lesson starts.
     */
    private void showLiveStatus(int status, RoomInfoEntity.StreamUrls schema) {
        if (schema != null && !TextUtils.isEmpty(schema.flvPlayUrl)) {
            playUrl = schema.flvPlayUrl;
        }
        boolean changed = status != liveStatus;
        liveStatus = status;
        if (liveStatus == 1 && !TextUtils.isEmpty(playUrl)) {
            statusText.setText(R.string.string_state_stream);
            if (!videoView.isPlaying()) {
                videoView.play(playUrl);
            }
            if (videoOn) {
                videoView.hideNoVideo();
            } else {
                videoView.setNoVideoText(getString(R.string.live_no_video));
                videoView.showNoVideo();
            }
        } else {
            videoView.destroy();
            videoView.showNoVideo();
            statusText.setText(R.string.live_not_started);
            if (changed && !TextUtils.isEmpty(productId)) {
                roomPresenter.loadSchedule(productId);
            }
        }
    }

    @Override
    public void nextLessionTime(int index, long start, long end) {
        if (destroyed) return;
        String text;
        if (end <= System.currentTimeMillis()) {
            text = getString(R.string.live_no_lesson);
        } else {
            text = CommonUtils.formatCountdown(start, end);
            if (TextUtils.isEmpty(text)) {
                text = getString(R.string.live_next_lesson, DateTimeUtils.formatDateTime(new Date(start)));
            }
        }
        videoView.setNoVideoText(text);
        if (liveStatus != 1) {
            statusText.setText(text);
        }
    }

    @Override
    public void showProgressDialog(boolean show) {
        if (destroyed) return;
        if (show) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Subscribe
    public void onLiveInfo(RoomInfoEntity info) {
        if (info != null && info.data != null && liveId.equals(info.data.id)) {
            showRoom(info.data);
        }
    }

    @Subscribe
    public void onLiveSchema(LiveRoomEntity entity) {
        if (entity != null && liveId.equals(entity.liveId)) {
            videoOn = entity.videoboardStatus == 1;
            showLiveStatus(entity.liveStatus, entity.liveSchema);
        }
    }

    /**
     * Kind 1 is the blackboard (slides), kind 2 the teacher's camera.
     */
    @Subscribe
    public void onFeatureStatus(LiveStatusEntity status) {
        if (status == null || !liveId.equals(status.liveId)) return;
        if (status.kind == 1) {
            showSlides(status.status == 1);
        } else if (status.kind == 2) {
            videoOn = status.status == 1;
            showLiveStatus(liveStatus, null);
        }
    }

    @Subscribe
    public void onSocketStatus(StatusHolder status) {
        if (status != null) {
            messageEdit.setHint(status.status == 1 ? R.string.live_chat_hint : R.string.live_chat_offline);
        }
    }

    /**
     * A lesson ended: students rate it.
     */
    @Subscribe
    public void onLessonEnded(ProductSectionEntity section) {
        if (section != null && !staff && !destroyed) {
            QuestionnairePresenter.showQuestionnaire(getSupportFragmentManager(), section.productId,
                    section.productName, section.sectionName, section.sectionId);
        }
    }

    //endregion

    //region chat

    private void sendText() {
        String text = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        roomPresenter.sendTextMessage(text);
        messageEdit.setText("");
    }

    /**
     * The picture shows at once while it uploads; its send time identifies it when the room echoes
     * it back.
     */
    private void sendPicture(String path) {
        ChatMessage message = new ChatMessage();
        message.messageId = liveId;
        message.msgType = 4;
        message.content = Uri.fromFile(new File(path)).toString();
        message.userName = UserSession.getUser().userId;
        message.userAvatar = UserSession.getUser().fullname;
        message.sendTime = System.currentTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        message.readFlag = options.outHeight;
        message.sendStatus = options.outWidth;
        message.visible = 3;
        addMessage(message);
        roomPresenter.uploadFile(message);
    }

    @Override
    public void fileUploadResult(ChatMessage msg, String result) {
        if (destroyed) return;
        if (TextUtils.isEmpty(result)) {
            HashSet<Long> failed = new HashSet<>();
            failed.add(msg.sendTime);
            messageAdapter.markRequested(failed);
            return;
        }
        msg.content = result;
        msg.visible = 1;
        messageAdapter.notifyDataSetChanged();
        roomPresenter.sendMessage(msg);
    }

    @Override
    public void onResend(ChatMessage resendFile) {
        roomPresenter.uploadFile(resendFile);
    }

    @Subscribe
    public void onChatMessage(ChatMessage message) {
        if (message != null && liveId.equals(message.messageId)) {
            addMessage(message);
        }
    }

    private void addMessage(ChatMessage message) {
        messageAdapter.addMessages(Collections.singletonList(message));
        if (messageAdapter.getItemCount() > 0) {
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (paths == null || paths.isEmpty()) return;
            if (pickingSlides) {
                resourcePresenter.uploadPhotos(liveId, paths);
            } else {
                for (String path : paths) {
                    sendPicture(path);
                }
            }
        }
    }

    //endregion

    //region slides

    private void showSlides(boolean show) {
        slidesPager.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void resourceLoaded(ResourceListEntity entity) {
        if (destroyed || entity == null || entity.code != 1 || entity.data == null || entity.data.isEmpty()) return;
        shownResource = entity.data.get(0);
        List<ImageListEntity.ImageItem> pages = new ArrayList<>();
        if (shownResource.links != null) {
            for (UploadResultEntity.ResourceLinkItem link : shownResource.links) {
                ImageListEntity.ImageItem page = new ImageListEntity.ImageItem();
                page.url = link.link;
                pages.add(page);
            }
        }
        showingPage = true;
        bannerAdapter.setCourseId(shownResource.id);
        bannerAdapter.setBanners(pages, slidesPager);
        showingPage = false;
        showSelectedPage();
    }

    @Subscribe
    public void onResourceSelected(LiveResourceEntity resource) {
        if (resource == null || !liveId.equals(resource.liveId)) return;
        selectedLink = resource.link;
        if (shownResource == null || !TextUtils.equals(shownResource.id, resource.resourceId)) {
            roomPresenter.loadResources(liveId, resource.resourceId);
        } else {
            showSelectedPage();
        }
    }

    private void showSelectedPage() {
        if (shownResource == null || shownResource.links == null) return;
        for (int i = 0; i < shownResource.links.size(); i++) {
            if (TextUtils.equals(shownResource.links.get(i).link, selectedLink)) {
                showingPage = true;
                slidesPager.setCurrentItem(i, false);
                showingPage = false;
                bannerAdapter.refreshItem(i, slidesPager);
                return;
            }
        }
    }

    /**
     * A page the staff turn to becomes the room's slide.
     */
    private void onSlideSelected(int position) {
        bannerAdapter.refreshItem(position, slidesPager);
        if (staff && !showingPage && shownResource != null && shownResource.links != null
                && position < shownResource.links.size()) {
            selectedLink = shownResource.links.get(position).link;
            resourcePresenter.selectResource(liveId, shownResource.id, selectedLink);
        }
    }

    /**
     * The room's uploaded slide sets; one is shown to the class, or more pictures are uploaded.
     */
    @Override
    public void resourceListLoaded(ResourceListEntity entity) {
        if (destroyed) return;
        final List<UploadResultEntity.UploadResourceEntity> resources = entity != null && entity.data != null
                ? entity.data : new ArrayList<UploadResultEntity.UploadResourceEntity>();
        String[] names = new String[resources.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = resources.get(i).resourceName;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.live_slides)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UploadResultEntity.UploadResourceEntity resource = resources.get(which);
                        if (resource.links != null && !resource.links.isEmpty()) {
                            resourcePresenter.selectResource(liveId, resource.id, resource.links.get(0).link);
                        }
                    }
                })
                .setPositiveButton(R.string.live_upload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickingSlides = true;
                        showPhotoPicker();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void resourceSelError() {
        MyApplication.st(R.string.live_slides_fail);
    }

    /**
     * A single picture is shown at once (by the presenter); a set of pages is chosen from the list.
     */
    @Override
    public void filesUploaded(UploadResultEntity result) {
        if (result == null || result.code != 1 || result.data == null) {
            MyApplication.st(R.string.live_upload_fail);
        } else if (result.data.links != null && result.data.links.size() > 1) {
            resourcePresenter.loadResourceList(liveId);
        }
    }

    //endregion

    //region quizzes

    private String sectionId() {
        return room == null ? null : String.valueOf(room.sectionId);
    }

    /**
     * Staff: a single-choice quiz (A-D) for the current lesson.
     */
    private void createQuiz() {
        try {
            JSONObject body = new JSONObject();
            body.put("type", 1);
            body.put("time_span", QUIZ_TIME_SPAN);
            JSONArray items = new JSONArray();
            for (String item : QUIZ_ITEMS) {
                items.put(item);
            }
            body.put("items", items);
            sectionPresenter.submitSectionJson(liveId, sectionId(), body, new ResultSubscriber(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onQuizCreated(LiveStatisticsEntity created) {
        if (created == null || !liveId.equals(created.liveId) || destroyed) return;
        quiz = created;
        if (staff) {
            showQuizProgress(0);
        } else {
            showQuizQuestion();
        }
    }

    private void showQuizQuestion() {
        final String[] items = new String[quiz.items == null ? 0 : quiz.items.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = quiz.items.get(i).item;
        }
        final int[] chosen = {-1};
        showQuizDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.live_quiz_answer)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = which;
                    }
                })
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (chosen[0] < 0) return;
                        ArrayList<String> keys = new ArrayList<>();
                        keys.add(items[chosen[0]]);
                        sectionPresenter.submitSelector(liveId, quiz.sectionId, quiz.id,
                                UserSession.getUser().userId, keys, null, new ResultSubscriber(R.string.live_quiz_sent));
                    }
                }));
    }

    /**
     * Staff: how many answered so far, and the button that ends the quiz.
     */
    private void showQuizProgress(int answered) {
        showQuizDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.live_quiz)
                .setMessage(getString(R.string.live_quiz_answered, answered))
                .setPositiveButton(R.string.live_quiz_end, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sectionPresenter.submitSelector(liveId, quiz.sectionId, quiz.id,
                                UserSession.getUser().userId, null, 2, new ResultSubscriber(0));
                    }
                }));
    }

    private void showQuizDialog(AlertDialog.Builder builder) {
        if (quizDialog != null) {
            quizDialog.dismiss();
        }
        quizDialog = builder.setCancelable(false).show();
    }

    /**
     * Someone answered (status 1) or the staff ended the quiz (status 2, everyone sees the result).
     */
    @Subscribe
    public void onQuizAnswered(SelectorEntity selected) {
        if (selected == null || quiz == null || !TextUtils.equals(quiz.id, selected.id) || destroyed) return;
        if (selected.selectorStatus == 2) {
            if (quizDialog != null) {
                quizDialog.dismiss();
            }
            sectionPresenter.loadSelector(liveId, quiz.sectionId, quiz.id, new Subscriber<LiveStatisticsEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    MyApplication.st(e.getMessage());
                }

                @Override
                public void onNext(LiveStatisticsEntity result) {
                    showQuizResult(result);
                }
            });
        } else if (staff) {
            int answered = 0;
            try {
                answered = Integer.parseInt(selected.userSum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            showQuizProgress(answered);
        }
    }

    private void showQuizResult(LiveStatisticsEntity result) {
        if (destroyed || result == null) return;
        StringBuilder sb = new StringBuilder();
        if (result.items != null) {
            for (LiveStatisticsEntity.ItemStat stat : result.items) {
                sb.append(stat.item).append(": ").append(stat.sum).append('\n');
            }
        }
        sb.append(getString(R.string.live_quiz_answered, result.userSum));
        showQuizDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.live_quiz_result)
                .setMessage(sb.toString())
                .setPositiveButton(R.string.confirm, null));
    }

    /**
     * Shows the server's message when a quiz call fails, and the given text (if any) when it works.
     */
    private class ResultSubscriber extends Subscriber<ApiResult> {
        private final int okText;

        ResultSubscriber(int okText) {
            this.okText = okText;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            MyApplication.st(e.getMessage());
        }

        @Override
        public void onNext(ApiResult result) {
            if (result == null || result.code != 1) {
                MyApplication.st(result != null && !TextUtils.isEmpty(result.message) ? result.message
                        : getString(R.string.request_fail));
            } else if (okText != 0) {
                MyApplication.st(okText);
            }
        }
    }

    //endregion
}
