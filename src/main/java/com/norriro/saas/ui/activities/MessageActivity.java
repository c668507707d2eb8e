package com.norriro.saas.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norriro.saas.CollectionPreviewBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.api.http.CollectionService;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.api.message.MessageSender;
import com.norriro.saas.chat.sender.ChannelMessageSender;
import com.norriro.saas.chat.sender.impl.ChannelMessageSenderImpl;
import com.norriro.saas.entities.api.M10000ReceiveEntity;
import com.norriro.saas.entities.api.MultipleMessageEntity;
import com.norriro.saas.entities.api.P10000Action5Entity;
import com.norriro.saas.entities.api.P10000Action6Entity;
import com.norriro.saas.entities.api.UserInChannelEntity;
import com.norriro.saas.entities.api.collection.CollectionResultBackEntity;
import com.norriro.saas.entities.api.contact.M10008Entity;
import com.norriro.saas.entities.chat.MessageSendEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.ChatFooter;
import com.norriro.saas.ui.chat.ui.fragment.ChannelInvitationFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelMultiDetailFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSingleDetailFragment;
import com.norriro.saas.ui.chat.ui.toolbox.OnToolBoxItemClickListener;
import com.norriro.saas.ui.chat.ui.toolbox.ToolBoxAction;
import com.norriro.saas.ui.widget.AudioRecorderButton;
import com.norriro.saas.ui.widget.MessageRecyclerView;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.MessageHelper;
import com.norriro.saas.utils.MessagePreviewUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.upload.ImageUploader;
import com.norriro.saas.utils.upload.queue.UploadQueue;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.otto.Subscribe;

import dagger.internal.MembersInjectors;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import rx.Subscriber;

/**
 * The chat room of one channel (extra intent_params_key_channel_id; with
 * intent_params_key_send_mine_namecard_to_channel the user's own name card is sent on opening).
 * Messages come from the local message table, newest at the bottom, PAGE_SIZE more each time the
 * list is pulled past its top (older ones are fetched from the server when the table has no more).
 * The footer sends text (with emoji and @mentions), pictures (uploaded through the UploadQueue
 * first) and voice clips; every sent message is stored at once with post status "sending" and goes
 * to "sent" when the server acknowledges it. Opening the room marks the channel read. A long press
 * on a message offers its actions; "check more" turns on multi-select with a bar to forward,
 * collect or delete the selected messages.
 */
public class MessageActivity extends MessageBasicActivity implements ChatFooter.FooterListener,
        AudioRecorderButton.FinishListener, OnToolBoxItemClickListener, MessageRecyclerView.LoadMoreListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_CODE_DETAIL = 1001;
    /**
     * Dialog kinds of onMessageDialogClick.
     */
    private static final int DIALOG_CHANNEL_GONE = 1;

    ChannelMessageSender messageService;
    UploadQueue queue;

    private Toolbar toolbar;
    private BottomSheetLayout bottomSheetLayout;
    private MessageRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatFooter chatFooter;
    private View selectMoreLayout;
    private View transmitButton;
    private View collectButton;
    private View deleteButton;

    private MessageAdapter adapter;
    private String channelId;
    private int pageCount = 1;
    private boolean loadingHistory;
    private boolean resumed;
    /**
     * Mentions in the text being typed: user id to the name inserted after "@".
     */
    private Map<String, String> mentions = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        recyclerView = (MessageRecyclerView) findViewById(R.id.recycler_view);
        chatFooter = (ChatFooter) findViewById(R.id.chat_footer);
        selectMoreLayout = findViewById(R.id.layout_bottom);
        transmitButton = findViewById(R.id.transmit);
        collectButton = findViewById(R.id.collect);
        deleteButton = findViewById(R.id.delete);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        findViewById(R.id.channel_detail).setOnClickListener(MessageViewClickListener.create(this));
        transmitButton.setOnClickListener(v -> transmitSelected());
        collectButton.setOnClickListener(v -> collectSelected());
        deleteButton.setOnClickListener(v -> deleteSelected());

        // Dagger's code generation does not run in this build: the generated injector is called
        // directly, with the application's one upload queue.
        MessageActivity_MembersInjector.create(MembersInjectors.<MessageBasicActivity>noOp(),
                ChannelMessageSenderImpl::new, MyApplication.getInstance().getApplicationComponent()::uploadQueue)
                .injectMembers(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAutoLoadMore(false);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy < 0 && !loadingHistory && layoutManager.findFirstVisibleItemPosition() == 0) {
                    recyclerView.loadMore();
                }
            }
        });

        chatFooter.attachToLayout((FrameLayout) findViewById(R.id.keyboard_placeholder),
                (FrameLayout) findViewById(R.id.layout_container));
        chatFooter.setChatFooterListener(this);

        MyApplication.bus().register(this);
        openChannel(getIntent());
        chatFooter.setupInput();
    }

    /**
     * Opened again on top (single-top): another channel replaces this one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newChannelId = intent.getStringExtra("intent_params_key_channel_id");
        if (newChannelId != null && !newChannelId.equals(channelId)) {
            chatFooter.saveDraft(channelId);
            setIntent(intent);
            openChannel(intent);
            chatFooter.restoreDraft();
        }
    }

    private void openChannel(Intent intent) {
        channelId = intent.getStringExtra("intent_params_key_channel_id");
        pageCount = 1;
        mentions.clear();
        channel = Channel.queryById(channelId);
        if (channel == null) {
            // Not stored yet (e.g. opened from a push): shown empty until the server's copy arrives.
            channel = new Channel();
            channel.channelId = channelId;
            Channel.pull(channelId);
        }
        adapter = new MessageAdapter(this, null, channel.userFullname);
        adapter.setShowSenderName(channel.channelType != 1);
        recyclerView.setAdapter(adapter);
        showTitle();
        loadMessages(true);
        adapter.syncPendingUsers();
        markRead();
        if (intent.getBooleanExtra("intent_params_key_send_mine_namecard_to_channel", false)) {
            MessageHelper.sendCollectMessage(UserSession.getUser().getUserId(), messageService, channel, IdGenerator.nextId());
        }
    }

    private void showTitle() {
        title = MessagePreviewUtils.getChannelDisplayName(channel);
        setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        markRead();
    }

    @Override
    protected void onPause() {
        resumed = false;
        chatFooter.saveDraft(channelId);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyApplication.bus().unregister(this);
        super.onDestroy();
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    @Override
    public Toolbar getToolBar() {
        return toolbar;
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    public ChatFooter getChatFooter() {
        return chatFooter;
    }

    // ---- the message list ----

    /**
     * Reloads the newest pageCount pages of the channel's shown messages (withdrawn and deleted
     * ones, and those the user may not read, are left out).
     */
    private void loadMessages(boolean scrollToBottom) {
        List<Message> messages = new ArrayList<>();
        try {
            QueryBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().queryBuilder();
            Where<Message, String> where = builder.where();
            where.and(where.eq("channel_id", channelId),
                    where.isNull("readLimit").or().like("readLimit", "%," + UserSession.getUser().getUserId() + ",%"),
                    where.ne("_status", -1),
                    where.ne("_status", -3));
            builder.orderBy("ltseq", false).limit((long) pageCount * PAGE_SIZE);
            messages = builder.query();
            Collections.reverse(messages);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        boolean atBottom = layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        int added = messages.size() - adapter.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        adapter.replaceMessages(messages);
        if (scrollToBottom || atBottom) {
            recyclerView.scrollToPosition(Math.max(adapter.getItemCount() - 1, 0));
        } else if (loadingHistory && added > 0) {
            layoutManager.scrollToPositionWithOffset(firstVisible + added, 0);
        }
    }

    /**
     * One page more: from the table when it has more, otherwise the page before the oldest shown
     * message is fetched from the server (GET /v3/message/m10003) and stored first.
     */
    @Override
    public void onLoadMore() {
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        int shown = adapter.getItemCount();
        pageCount++;
        int oldestSeq = 0;
        for (Message message : adapter.getMessages()) {
            if (message.seq > 0) {
                oldestSeq = message.seq;
                break;
            }
        }
        if (countStored() >= (long) pageCount * PAGE_SIZE || oldestSeq <= 1 || shown == 0) {
            loadMessages(false);
            loadingHistory = false;
            return;
        }
        long start = Math.max(1, oldestSeq - PAGE_SIZE);
        ChatApiClient.getInstance().loadMessagesAndNotify(channelId, start, oldestSeq - start, new Subscriber<MultipleMessageEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadingHistory = false;
            }

            @Override
            public void onNext(MultipleMessageEntity entity) {
                // The page is stored on the background scheduler; the list reloads on the
                // ChannelListUpdateEvent posted after that.
                if (entity == null || entity.code != 1 || entity.result == null || entity.result.isEmpty()) {
                    loadMessages(false);
                    loadingHistory = false;
                }
            }
        });
    }

    private long countStored() {
        try {
            return MyApplication.getDataBaseHelper().getMessageDao().queryBuilder().where()
                    .eq("channel_id", channelId).and().ne("_status", -1).and().ne("_status", -3).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The channel counts as read up to its newest message, here (the unread count) and on the server
     * (POST /v3/message/m10008 with the newest tseq).
     */
    private void markRead() {
        Channel stored = Channel.queryById(channelId);
        if (stored == null || !resumed) {
            return;
        }
        if (stored.latestRead < stored.messageNumber) {
            Channel.updateField(channelId, "latest_read", stored.messageNumber);
            channel.latestRead = stored.messageNumber;
            MyApplication.bus().post(new ChannelListUpdateEvent());
        }
        String tseq = stored.tseq;
        for (int i = adapter.getItemCount() - 1; TextUtils.isEmpty(tseq) && i >= 0; i--) {
            tseq = adapter.getMessage(i).tseq;
        }
        if (!TextUtils.isEmpty(tseq)) {
            ChatApiClient.getInstance().fetchMessageReadStatus(channelId, tseq, new Subscriber<M10008Entity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(M10008Entity entity) {
                }
            });
        }
    }

    @Subscribe
    public void onMessageSent(MessageSendEntity entity) {
        if (entity.channelId == null || entity.channelId.equals(channelId)) {
            loadMessages(true);
        }
    }

    @Subscribe
    public void onMessagesChanged(M10000ReceiveEntity entity) {
        if (entity.channelId == null || entity.channelId.equals(channelId)) {
            loadMessages(false);
            adapter.syncPendingUsers();
            markRead();
        }
    }

    /**
     * Channels or pages of messages were stored: the channel is read again and the list reloaded.
     */
    @Subscribe
    public void onChannelListUpdate(ChannelListUpdateEvent event) {
        Channel stored = Channel.queryById(channelId);
        if (stored != null) {
            channel = stored;
            adapter.setShowSenderName(channel.channelType != 1);
            showTitle();
        }
        loadMessages(false);
        loadingHistory = false;
    }

    /**
     * Senders' names and avatars were filled in.
     */
    @Subscribe
    public void onUsersLoaded(MessageAdapter updated) {
        loadMessages(false);
    }

    /**
     * A tapped channel invitation (GET /v3/channel/namecard): its invitation screen.
     */
    @Subscribe
    public void onInvitationChannel(UserInChannelEntity entity) {
        if (entity.code == 1 && entity.result != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundle_params_key_user_in_channel", entity.result);
            NavigationHelper.startArbitrary(this, new ChannelInvitationFragment(), args);
        }
    }

    @Subscribe
    public void onChannelDeleted(P10000Action5Entity entity) {
        if (channelId.equals(entity.cid)) {
            showChannelGone();
        }
    }

    @Subscribe
    public void onRemovedFromChannel(P10000Action6Entity entity) {
        if (channelId.equals(entity.cid) && UserSession.getUser().getUserId().equals(entity.uid)) {
            showChannelGone();
        }
    }

    private void showChannelGone() {
        String message = getString(R.string.text_177) + title;
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, MessageDialogClickListener.create(this, DIALOG_CHANNEL_GONE,
                        title, message, getString(R.string.confirm), null))
                .show();
    }

    void onMessageDialogClick(int type, String title, String message, String confirmText, String cancelText,
                              DialogInterface dialog, int which) {
        dialog.dismiss();
        if (type == DIALOG_CHANNEL_GONE) {
            finish();
        }
    }

    static void dismissDialog(MessageActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The toolbar's detail button: the group's or the one-to-one chat's settings.
     */
    static void openChannelDetail(MessageActivity activity, View view) {
        Channel channel = activity.channel;
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_channel_id", channel.channelId);
        bundle.putInt("bundle_params_string_key_is_top", channel.isTop);
        bundle.putInt("bundle_params_string_key_notify_type", channel.notification);
        if (channel.channelType == 1) {
            bundle.putString("bundle_params_string_key_user_id", channel.userId);
            NavigationHelper.startArbitraryForResult(activity, new ChannelSingleDetailFragment(), bundle, REQUEST_CODE_DETAIL);
        } else {
            bundle.putInt("bundle_params_string_key_channel_special_type", channel.specialType);
            NavigationHelper.startArbitraryForResult(activity, new ChannelMultiDetailFragment(), bundle, REQUEST_CODE_DETAIL);
        }
    }

    // ---- sending ----

    /**
     * Muted channels take messages from their managers only.
     */
    public boolean checkCanSend() {
        return channel.muteAnything != 1 || ChannelRole.canManage(channelId);
    }

    /**
     * A local notice in the room that sending is not allowed here.
     */
    public void addSystemMsg() {
        messageService.sendMediaMessage(channel, getString(R.string.send_msg_forbid), null, IdGenerator.nextId(), 0);
    }

    /**
     * An empty or blank text is not sent.
     */
    @Override
    public void onSendMsgButtonClick(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (!checkCanSend()) {
            addSystemMsg();
            return;
        }
        String requestId = IdGenerator.nextId();
        String atUserIds = mentionedUserIds(text);
        mentions.clear();
        if (atUserIds == null) {
            MessageHelper.sendTextMessage(text, messageService, channel, requestId);
        } else {
            messageService.sendTextWithMentions(channel, text, atUserIds, requestId, false);
            MessageSender.sendText(channelId, text, -1, 1, atUserIds, requestId);
        }
    }

    /**
     * The ids of the mentions whose "@name" is still in the text, comma-separated; null for none.
     */
    private String mentionedUserIds(String text) {
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<String, String> mention : mentions.entrySet()) {
            if (text.contains("@" + mention.getValue())) {
                ids.append(ids.length() > 0 ? "," : "").append(mention.getKey());
            }
        }
        return ids.length() > 0 ? ids.toString() : null;
    }

    /**
     * A local picture: stored at once as "sending", then uploaded (POST /v3/upload/picture) and sent
     * with its address.
     */
    public void sendPicture(String path) {
        if (!checkCanSend()) {
            addSystemMsg();
            return;
        }
        final String requestId = IdGenerator.nextId();
        int[] size = FileUtils.getImageSize(path);
        messageService.sendImage(channel, size[0], size[1], path, requestId, false);
        queue.enqueue(new MessagePictureUploader(channel, path, requestId));
    }

    /**
     * A picture upload whose message goes to "failed" when the upload fails.
     */
    static class MessagePictureUploader extends ImageUploader {
        private final String requestId;

        MessagePictureUploader(Channel channel, String path, String requestId) {
            super(channel, path, requestId, 3332223);
            this.requestId = requestId;
        }

        @Override
        public void execute(final UploadCallback callback) {
            super.execute(new UploadCallback() {
                @Override
                public void onSuccess(String url, int width, int height) {
                    callback.onSuccess(url, width, height);
                }

                @Override
                public void onFailure() {
                    IdGenerator.markFailed(requestId);
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * A recorded voice clip: stored at once, then uploaded and sent with its address.
     */
    @Override
    public void onFinish(float seconds, String filePath) {
        if (!checkCanSend()) {
            addSystemMsg();
            return;
        }
        String requestId = IdGenerator.nextId();
        messageService.sendVoice(channel, filePath, seconds, requestId, false);
        Message message = new Message();
        message.channelId = channelId;
        message.mediaType = 0;
        message.messageType = 1;
        message.voiceFilePath = filePath;
        message.voiceSecs = seconds;
        message.requestId = requestId;
        IdGenerator.sendMessage(message);
    }

    @Override
    public void onToolBoxItemClick(ToolBoxAction toolBoxAction) {
        if (toolBoxAction == ToolBoxAction.CHOOSE_PICTURE) {
            showPhotoPicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null) {
                for (String photo : photos) {
                    sendPicture(photo);
                }
            }
        } else if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            // The channel was left or deleted from its settings.
            finish();
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatFooter.getInput(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatFooter.getInput());
    }

    // ---- @mentions ----

    /**
     * "@" was typed in a group: the members to mention are offered (from the local member list,
     * fetched first when there is none).
     */
    @Override
    public void onAtSomeone() {
        if (channel.channelType == 1) {
            return;
        }
        List<UserInChannel> members = storedMembers();
        if (members.isEmpty()) {
            ChannelManager.getInstance().fetchChannelUsers(channelId, 1, 100, 0, new Subscriber<List<UserInChannel>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(List<UserInChannel> users) {
                    showMentionPicker(users);
                }
            });
        } else {
            showMentionPicker(members);
        }
    }

    private List<UserInChannel> storedMembers() {
        try {
            return MyApplication.getDataBaseHelper().getUserInChannelDao().queryBuilder()
                    .where().eq("channel_id", channelId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private void showMentionPicker(List<UserInChannel> users) {
        final List<UserInChannel> others = new ArrayList<>();
        for (UserInChannel user : users) {
            if (!user.userId.equals(UserSession.getUser().getUserId())) {
                others.add(user);
            }
        }
        if (others.isEmpty()) {
            return;
        }
        String[] names = new String[others.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = others.get(i).userFullname;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle))
                .setItems(names, (dialog, which) -> {
                    // "@" is already typed: only the name follows.
                    mentions.put(others.get(which).userId, others.get(which).userFullname);
                    chatFooter.appendText(others.get(which).userFullname + " ");
                })
                .show();
    }

    /**
     * A long press on someone's avatar in a group mentions them.
     */
    public void onChatAvatarLongClick(String userId, String name) {
        if (channel.channelType == 1 || TextUtils.isEmpty(name)) {
            return;
        }
        mentions.put(userId, name);
        chatFooter.appendText("@" + name + " ");
    }

    @Override
    public void onAction() {
        recyclerView.scrollToPosition(Math.max(adapter.getItemCount() - 1, 0));
    }

    @Override
    public void onIdle() {
    }

    // ---- multi-select ----

    /**
     * Called when multi-select starts or its selection changes: the bar replaces the footer, its
     * buttons work while something is selected.
     */
    public void updateSelectionBar() {
        boolean selecting = adapter.selectionMode;
        selectMoreLayout.setVisibility(selecting ? View.VISIBLE : View.GONE);
        chatFooter.setVisibility(selecting ? View.GONE : View.VISIBLE);
        boolean any = !adapter.selectedMessages.isEmpty();
        transmitButton.setEnabled(any);
        collectButton.setEnabled(any);
        deleteButton.setEnabled(any);
        if (selecting) {
            chatFooter.hideKeyboard();
            chatFooter.hidePlaceHolder();
        }
    }

    private void exitSelection() {
        adapter.selectionMode = false;
        adapter.clearCheckedItems();
        adapter.selectedMessages.clear();
        adapter.forwardMessages.clear();
        adapter.notifyDataSetChanged();
        updateSelectionBar();
    }

    /**
     * The selected messages that can be forwarded go to the chosen channel, one by one.
     */
    private void transmitSelected() {
        adapter.buildCollectWrapper(919121);
        if (!adapter.forwardMessages.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_params_int_key_action_type", 919121);
            bundle.putParcelableArrayList("transmit_message_single_content", new ArrayList<>(adapter.forwardMessages));
            NavigationHelper.startArbitrary(this, new ChannelSelectFragment(), bundle);
        }
        exitSelection();
    }

    /**
     * The selected messages that can be collected are saved as one collection
     * (POST /v3/collection).
     */
    private void collectSelected() {
        CollectWrapper wrapper = adapter.buildCollectWrapper(191901);
        if (wrapper == null && adapter.forwardMessages.size() == 1) {
            Message message = adapter.forwardMessages.get(0);
            int type = MessageHelper.mapContentType(message.mediaType);
            wrapper = new CollectWrapper();
            wrapper.channelId = channelId;
            wrapper.preview = CollectionPreviewBuilder.buildPreview(adapter.forwardMessages,
                    MessagePreviewUtils.getChannelDisplayName(channel), channel.avatar, this);
            wrapper.collections = new ArrayList<Collection>();
            wrapper.collections.add(CollectionPreviewBuilder.newCollection(message.creator, type, message.messageId,
                    type == 0 ? null : message.content, message.createdAt));
        }
        if (wrapper != null && MyApplication.hasNetwork()) {
            CollectionService service = ServiceFactory.createService(CollectionService.class, UserSession.getToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.collection(new Gson().toJson(wrapper), 1),
                        new Subscriber<CollectionResultBackEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(CollectionResultBackEntity entity) {
                                if (entity.code == 1) {
                                    MyApplication.st(R.string.collect_success);
                                }
                            }
                        });
            }
        }
        exitSelection();
    }

    private void deleteSelected() {
        for (Message message : new ArrayList<>(adapter.selectedMessages)) {
            ChatApiClient.getInstance().deleteMessage(message.messageId, 1, message.requestId);
        }
        exitSelection();
    }

    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.selectionMode) {
            exitSelection();
        } else if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            super.onBackPressed();
        }
    }
}
