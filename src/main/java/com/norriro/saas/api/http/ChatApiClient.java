/*
 * Wraps the chat HTTP endpoints behind one shared instance and feeds their results into the local
 * ORMLite database and the event bus. Most request methods first check for a network and a service
 * built with the session token, and otherwise return null or do nothing, leaving any subscriber
 * uncalled. Message pages pass through storeMessageResult or loadMessagesAndNotify, which copy
 * creator names from stored users, queue unknown creators and hand the list to saveMessagesLocally
 * for a background batch write. Queued creator ids collect in pendingUserIds and are sent by
 * fetchUsersBatch after one second or once twenty are waiting.
 */
package com.norriro.saas.api.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.M10000ReceiveEntity;
import com.norriro.saas.entities.api.M10009Entity;
import com.norriro.saas.entities.api.ModifyShieldConfigEntity;
import com.norriro.saas.entities.api.MultipleMessageEntity;
import com.norriro.saas.entities.api.ShieldConfigEntity;
import com.norriro.saas.entities.api.SingleMessageEntity;
import com.norriro.saas.entities.api.U10002Entity;
import com.norriro.saas.entities.api.contact.M10008Entity;
import com.norriro.saas.entities.chat.C50000ResultEntity;
import com.norriro.saas.entities.chat.ChannelsListEntity;
import com.norriro.saas.entities.chat.U10001Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.StyledTextBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reachable only through getInstance, since the constructor is private and the instance is built
 * eagerly when the class loads.
 */
public class ChatApiClient {
    private static ChatApiClient instance = new ChatApiClient();

    /**
     * The only message code the handler acts on; it marks the delayed flush of pendingUserIds, and
     * hasMessages on it tells queueUserLookup whether a flush is already scheduled.
     */
    private static final int MSG_LOAD_CREATOR_USER = 0;

    /**
     * Ids waiting for a user lookup; being a set, an id queued twice before a flush is requested
     * once, and fetchUsersBatch empties it as soon as it copies the ids out.
     */
    private HashSet<String> pendingUserIds = new HashSet<>();
    /**
     * Bound to the main looper, so the delayed flush starts on the main thread; fetchUsersBatch
     * only sets up the request there and does its database work on the background scheduler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CREATOR_USER:
                    // The set can already be empty when the delayed message arrives, because
                    // reaching twenty ids in queueUserLookup flushes and clears it without
                    // removing the pending message.
                    if (pendingUserIds != null && pendingUserIds.size() > 0) {
                        fetchUsersBatch(pendingUserIds);
                    }
                    break;
            }
        }
    };

    private ChatApiClient() {
    }

    public static ChatApiClient getInstance() {
        return instance;
    }

    /**
     * Yields null when no user is logged in, and the services in this class are then built with a
     * null token.
     */
    private String getAuthToken() {
        String token = null;
        if (UserSession.isLoggedIn()) {
            token = UserSession.getToken();
        }
        return token;
    }

    /**
     * Returns null when offline or when no service can be built, so callers must check before
     * chaining; the observable is handed back without being subscribed to here.
     */
    public rx.Observable<MultipleMessageEntity> fetchMessagesObservable(String channelId, long start, long limit) {
        rx.Observable<MultipleMessageEntity> observable = null;
        if (MyApplication.hasNetwork()) {
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service != null) {
                observable = service.m10003(channelId, start, limit);
            }
        }
        return observable;
    }

    /**
     * Blocking version of the same page request: execute runs the call on the calling thread, so
     * it must not be called on the main thread. Returns null when offline, when no service is
     * built, when the response is not successful (Retrofit then leaves body null) or when any
     * Exception or Error is thrown.
     */
    public MultipleMessageEntity fetchMessagesSync(String channelId, long start, long limit) {
        MultipleMessageEntity entity = null;
        try {
            if (!MyApplication.hasNetwork()) {
                return entity;
            }
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service == null) {
                return entity;
            }
            Call<MultipleMessageEntity> meCall = service.m10003Sync(channelId, start, limit);
            Response<MultipleMessageEntity> response = meCall.execute();
            return response.body();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // Errors are caught too, so even a failure such as running out of memory ends as a
            // printed stack trace and a null result.
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The result reaches the subscriber through ApiRequester; when offline, when tseq is empty or
     * "0", or when no service is built, the subscriber is never called.
     */
    public void fetchSingleMessage(String channelId, String tseq, rx.Subscriber<SingleMessageEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            // A tseq of "0" is treated like an empty one and no request is sent.
            if (TextUtils.isEmpty(tseq) || "0".equals(tseq)) {
                return;
            }
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service != null) {
                rx.Observable observable = service.m10007(channelId, tseq);
                ApiRequester.getInstance().execute(observable, subscriber);
            }
        }
    }

    /**
     * Unlike fetchSingleMessage, any tseq is sent as given, including an empty one or "0".
     */
    public void fetchMessageReadStatus(String channelId, String tseq, rx.Subscriber<M10008Entity> subscriber) {
        if (MyApplication.hasNetwork()) {
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service != null) {
                rx.Observable observable = service.m10008(channelId, tseq);
                ApiRequester.getInstance().execute(observable, subscriber);
            }
        }
    }

    /**
     * Blocking call used by fetchUserMessages; null means offline, no service, an unsuccessful
     * response or an Exception during the call, and Errors are not caught here, unlike
     * fetchMessagesSync.
     */
    public M10009Entity fetchMessagePage(String userId, long page, long limit, String lastId) {
        M10009Entity m10009Entity = null;
        if (MyApplication.hasNetwork()) {
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service != null) {
                try {
                    Call<M10009Entity> meCall = service.m10009(userId, page, limit, lastId);
                    Response<M10009Entity> meResponse = meCall.execute();
                    m10009Entity = meResponse.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return m10009Entity;
    }

    /**
     * For type 1 the local row is removed and an M10000ReceiveEntity carrying its channel id is
     * posted to the bus before the server is asked; for any other type only the server request is
     * made. Both parts sit behind the network and service checks, so offline nothing is deleted
     * locally either.
     */
    public void deleteMessage(String msgId, int type, String requestId) {
        if (MyApplication.hasNetwork()) {
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service != null) {
                if (type == 1) {
                    M10000ReceiveEntity m10000ReceiveEntity = new M10000ReceiveEntity();
                    try {
                        Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                        QueryBuilder<Message, String> builder = messageDao.queryBuilder();
                        // The first attempt finds the row by message id; any exception here,
                        // including the NullPointerException thrown when no row matches and
                        // message is null, sends control to the same query and delete keyed by
                        // request_id.
                        builder.where().eq("id", msgId);
                        Message message = builder.queryForFirst();
                        m10000ReceiveEntity.channelId = message.channelId;
                        DeleteBuilder<Message, String> deleteBuilder = messageDao.deleteBuilder();
                        deleteBuilder.where().eq("id", msgId);
                        deleteBuilder.delete();
                    } catch (Exception e) {
                        // Fallback keyed by the request id; if this also fails both stack traces
                        // are printed and the entity's channelId stays unset.
                        try {
                            Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                            QueryBuilder<Message, String> builder = messageDao.queryBuilder();
                            builder.where().eq("request_id", requestId);
                            Message message = builder.queryForFirst();
                            m10000ReceiveEntity.channelId = message.channelId;
                            DeleteBuilder<Message, String> deleteBuilder = messageDao.deleteBuilder();
                            deleteBuilder.where().eq("request_id", requestId);
                            deleteBuilder.delete();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    // Posted whether or not either delete succeeded, so subscribers can receive an
                    // entity whose channelId was never set.
                    MyApplication.bus().post(m10000ReceiveEntity);
                }
                // The server request is skipped when msgId is empty, so such a message is at most
                // removed locally; passing null as subscriber means the server's answer is not
                // handed to anyone.
                if (!TextUtils.isEmpty(msgId))
                    ApiRequester.getInstance().execute(service.m10010(msgId, type, requestId), null);
            }
        }
    }

    /**
     * Pins a message to the channel's blackboard (POST /v3/channel/c50000); the server pushes
     * action 8 to the members. The message is named by its tseq.
     */
    public void setTopMessage(String channelId, String tseq, rx.Subscriber<C50000ResultEntity> subscriber) {
        // Offline or with no service the request is dropped and the subscriber is never called.
        if (MyApplication.hasNetwork()) {
            ChannelService service = ServiceFactory.createService(ChannelService.class, getAuthToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.setBlackBoardMsg(channelId, tseq), subscriber);
            }
        }
    }

    /**
     * Uses the ApiRequester overload without a subscriber, so the caller learns nothing about the
     * outcome.
     */
    public void sendBotMessage(String channelId, String robotUserId, String content) {
        if (MyApplication.hasNetwork()) {
            MessageServices service = ServiceFactory.createService(MessageServices.class, getAuthToken());
            if (service != null) {
                ApiRequester.getInstance().execute(service.botMesssage(channelId, robotUserId, content));
            }
        }
    }

    /**
     * Write the user ids to a buffer and send them within one second.
     */
    public void queueUserLookup(ArrayList<String> members) {
        // An empty list returns before any flush is scheduled.
        if (members != null && members.size() < 1) return;
        // Only one delayed flush is pending at a time, so ids queued within the same second join
        // the first call's batch; for example ids queued at 0 ms and 600 ms are both sent when the
        // message fires at 1000 ms.
        if (!handler.hasMessages(MSG_LOAD_CREATOR_USER)) {
            handler.sendEmptyMessageDelayed(MSG_LOAD_CREATOR_USER, 1000);
        }
        pendingUserIds.addAll(members);
        // The size threshold sends a full batch at once; for example 15 pending ids plus 8 new
        // distinct ones make 23, so all 23 go out now and the set is cleared, and the
        // still-scheduled message later finds it empty.
        if (pendingUserIds.size() >= 20) {
            fetchUsersBatch(pendingUserIds);
        }
    }

    /**
     * Sends the given ids in one u10001 request, then on the background scheduler stores each
     * returned user and rewrites avatar and fullname on that user's stored messages, and finally
     * posts to the bus on the main thread.
     */
    public void fetchUsersBatch(HashSet<String> members) {
        // Only failures while building and subscribing land in these catches; exceptions raised
        // later in the stream, other than the per-user SQLException, reach onError instead.
        try {
            // Offline, the method returns before the set is cleared, so the ids stay buffered and
            // go out with the next flush.
            if (!MyApplication.hasNetwork()) return;
            UserService service = ServiceFactory.createServiceWithAltUrl(UserService.class, getAuthToken());
            if (service != null) {
                if (members != null && members.size() < 1) return;
                ArrayList<String> users = new ArrayList<>();
                users.addAll(members);
                // The ids are copied before clearing because, when called from the handler or
                // queueUserLookup, members is pendingUserIds itself; clearing it here lets ids
                // queued while this request is in flight start a new batch.
                members.clear();
                rx.Observable<U10001Entity> userEntityRcv = service.u10001(users);
                // Runs on the background scheduler; only a response with code 1 and a non-empty
                // datas list is written, and the function returns null, so onNext receives null
                // and the users reach no subscriber.
                userEntityRcv.map(new rx.functions.Func1<U10001Entity, User>() {
                    @Override
                    public User call(U10001Entity u10001Entity) {
                        if (u10001Entity.code == 1 && u10001Entity.datas != null && u10001Entity.datas.size() > 0) {
                            int size = u10001Entity.datas.size();
                            for (int i = 0; i < size; i++) {
                                User user = u10001Entity.datas.get(i);
                                if (user != null) {
                                    try {
                                        user.labelsToString();
                                        // The user row is written before fullname is altered
                                        // below, so it keeps the name as received.
                                        MyApplication.getDataBaseHelper().getUserDao().createOrUpdate(user);
                                        UpdateBuilder<Message, String> updateBuilder = MyApplication.getDataBaseHelper().getMessageDao().updateBuilder();
                                        updateBuilder.where().eq("creator", user.userId);
                                        // Single quotes are doubled before the name is set as the
                                        // new user_fullname value, so O'Neil becomes O''Neil; the
                                        // user object itself keeps the changed name afterwards.
                                        user.fullname = user.fullname.replaceAll("'", "''");
                                        updateBuilder.updateColumnValue("user_avatar", user.avatar);
                                        updateBuilder.updateColumnValue("user_fullname", user.fullname);
                                        updateBuilder.update();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return null;
                    }
                })
                        .subscribeOn(SchedulerPools.backgroundScheduler)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<User>() {
                            @Override
                            public void onCompleted() {
                                // Runs on the main thread once the response is handled and posts a
                                // new MessageAdapter object to the bus.
                                MyApplication.bus().post(new MessageAdapter());
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(User user) {
                                handleUser(user);
                            }

                            public void handleUser(User user) {

                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking lookup of the given ids on the calling thread; an empty list returns null without a
     * request, and null also means offline, no service, an unsuccessful response or an Exception.
     */
    public U10001Entity fetchUsersSync(ArrayList<String> members) {
        U10001Entity u10001Entity = null;
        try {
            if (!MyApplication.hasNetwork()) return u10001Entity;
            // A null list is not rejected here and is passed on to u10001Sync.
            if (members == null || members.size() >= 1) {
                UserService service = ServiceFactory.createServiceWithAltUrl(UserService.class, getAuthToken());
                if (service != null) {
                    Call<U10001Entity> userEntityCall = service.u10001Sync(members);
                    Response<U10001Entity> userEntityResponse = userEntityCall.execute();
                    u10001Entity = userEntityResponse.body();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return u10001Entity;
    }

    public void searchUsers(String searchText, String channelId, int page, int limit, rx.Subscriber<U10002Entity> u10002EntityiObserver) {
        if (MyApplication.hasNetwork()) {
            UserService service = ServiceFactory.createService(UserService.class, getAuthToken());
            if (service != null) {
                rx.Observable<U10002Entity> u10002Entity = service.u10002(searchText, channelId, page, limit);
                ApiRequester.getInstance().execute(u10002Entity, u10002EntityiObserver);
            }
        }
    }

    /**
     * Same dispatch as searchUsers but through u10003, which also takes timeStamp.
     */
    public void fetchUserPage(String channelId, int page, int limit, long timeStamp, rx.Subscriber<U10002Entity> u10002EntityiObserver) {
        if (MyApplication.hasNetwork()) {
            UserService service = ServiceFactory.createService(UserService.class, getAuthToken());
            if (service != null) {
                rx.Observable<U10002Entity> u10002Entity = service.u10003(channelId, page, limit, timeStamp);
                ApiRequester.getInstance().execute(u10002Entity, u10002EntityiObserver);
            }
        }
    }

    public void fetchShieldConfig(String userId, rx.Subscriber<ShieldConfigEntity> shieldTypeiObserver) {
        if (MyApplication.hasNetwork()) {
            UserService service = ServiceFactory.createService(UserService.class, getAuthToken());
            if (service != null) {
                rx.Observable<ShieldConfigEntity> shieldTypeEntity = service.queryShieldConfig(userId);
                ApiRequester.getInstance().execute(shieldTypeEntity, shieldTypeiObserver);
            }
        }
    }

    public void modifyShieldConfig(int shield, rx.Subscriber<ModifyShieldConfigEntity> modifyShieldConfigiObserver) {
        if (MyApplication.hasNetwork()) {
            UserService service = ServiceFactory.createService(UserService.class, getAuthToken());
            if (service != null) {
                rx.Observable<ModifyShieldConfigEntity> shieldTypeEntity = service.modifyShieldConfig(shield);
                ApiRequester.getInstance().execute(shieldTypeEntity, modifyShieldConfigiObserver);
            }
        }
    }

    public void fetchChannelList(rx.Subscriber<ChannelsListEntity> mSubscriber) {
        // Any Exception or Error thrown while building the service or request is printed and
        // swallowed, so mSubscriber is then never called.
        try {
            if (!MyApplication.hasNetwork()) return;
            ChannelService channelService = ServiceFactory.createService(ChannelService.class, getAuthToken());
            if (channelService != null) {
                rx.Observable<ChannelsListEntity> channelsEntityObservable = channelService.c10008();
                ApiRequester.getInstance().execute(channelsEntityObservable, mSubscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * The write runs on the background scheduler and the method returns at once, so callers cannot
     * assume the rows exist when it returns; the list is copied first, so later changes to the
     * caller's list do not alter the batch.
     */
    public void saveMessagesLocally(List<Message> messageList, final String channelId, final long start, final boolean isFirstIn) {
        List<Message> messages = new ArrayList<>();
        messages.addAll(messageList);
        // the whole list is emitted as a single item
        rx.Observable.<List<Message>>just(messages)
                .map(new rx.functions.Func1<List<Message>, Message>() {
                    @Override
                    public Message call(List<Message> _messageList) {
                        try {
                            final Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                            // callBatchTasks groups all the createOrUpdate calls into one ORMLite
                            // batch instead of writing each row on its own.
                            messageDao.callBatchTasks(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    int msgSize = _messageList.size();
                                    for (int i = 0; i < msgSize; i++) {
                                        Message m = _messageList.get(i);
                                        // Content of messages with mediaType -1 is unescaped
                                        // before it is stored; other types are stored as received.
                                        if (m.mediaType == -1) {
                                            m.content = StyledTextBuilder.unescapeHtml(m.content);
                                        }
                                        messageDao.createOrUpdate(m);
                                    }
                                    // The last element is taken as the channel's last message: for
                                    // [a, b, c] that is c, and an empty list passes null.
                                    Message msgEnd = null;
                                    if (_messageList.size() > 0) {
                                        msgEnd = _messageList.get(_messageList.size() - 1);
                                    }

                                    IdGenerator.updateChannelLastMessage(channelId, msgEnd);
                                    return null;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The first message, or null for an empty list, becomes the single onNext
                        // value; a failed batch is only printed, so the stream still completes.
                        return (_messageList != null && _messageList.size() > 0) ? _messageList.get(0) : null;
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Message>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread after the write, whether or not the batch
                        // succeeded, because map catches its own exceptions.
                        MyApplication.bus().post(new ChannelListUpdateEvent());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Message message) {
                        handleSaved(message);
                    }

                    public void handleSaved(Message message) {
                    }
                });
    }

    /**
     * Fetches a page and stores it with isFirstIn true; the main-thread subscriber ignores both
     * result and errors, so nothing is reported back, and offline the observable is null and
     * nothing happens.
     */
    public void refreshMessages(String channelId, long start, long limit) {
        rx.Observable<MultipleMessageEntity> pendingMessageObserver
                = fetchMessagesObservable(channelId, start, limit);
        if (pendingMessageObserver != null) {
            pendingMessageObserver
                    .doOnNext(new rx.functions.Action1<MultipleMessageEntity>() {
                        @Override
                        public void call(MultipleMessageEntity multipleMessageEntity) {
                            // doOnNext runs on the background scheduler, so the user queries in
                            // storeMessageResult stay off the main thread.
                            storeRefreshed(multipleMessageEntity);
                        }

                        public void storeRefreshed(MultipleMessageEntity messageEntity) {
                            storeMessageResult(channelId, messageEntity, start, true);
                        }
                    }).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<MultipleMessageEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MultipleMessageEntity multipleMessageEntity) {
                    handleRefreshed(multipleMessageEntity);
                }

                public void handleRefreshed(MultipleMessageEntity multipleMessageEntity) {

                }
            });
        }
    }

    /**
     * On code 1 with a non-empty result, fills creator details, queues unknown creators and saves
     * the list; any other response, including null, sets the channel's last message to null and
     * then posts a ChannelListUpdateEvent on the main thread.
     */
    public void storeMessageResult(final String channelId, MultipleMessageEntity response, final long start, final boolean isFirstIn) {

        try {
            if (response != null && response.code == 1 && response.result.size() > 0) {
                // Serialises the whole response with a new Gson instance for the debug log on
                // every call.
                LogTag.SOCKET_IO.debug(new com.google.gson.Gson().toJson(response).toString());
                List<Message> messageList = response.result;
                ArrayList<Message> mesNoUserId = new ArrayList<>();
                // Walks from the last message to the first; the list order is not changed, only
                // the order in which unknown creators are queued.
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    User user = User.queryById(messageList.get(i).creator);
                    // fillField runs for every message whether or not its creator is known.
                    messageList.get(i).fillField();
                    if (user != null) {
                        messageList.get(i).userFullname = user.fullname;
                        messageList.get(i).userAvatar = user.avatar;
                    } else if (!TextUtils.isEmpty(messageList.get(i).creator)) {
                        mesNoUserId.add(messageList.get(i));
                    }
                }

                if (mesNoUserId.size() > 0) {
                    queueMissingCreators(mesNoUserId, channelId);
                }

                // Saves the whole list, including messages still missing their creator's details;
                // those are filled later when fetchUsersBatch updates rows by creator.
                saveMessagesLocally(messageList, channelId, start, isFirstIn);
            } else {
                IdGenerator.updateChannelLastMessage(channelId, null);

                // Hops to the main thread through ChannelListUpdateAction, which calls
                // postChannelListUpdate, so this path posts the event on the same thread as
                // saveMessagesLocally's onCompleted.
                rx.Observable.just(new Object())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(ChannelListUpdateAction.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so that ChannelListUpdateAction can reach it.
     */
    static void postChannelListUpdate(Object o) {
        MyApplication.bus().post(new ChannelListUpdateEvent());
    }

    //Make requests for users and fill them in missing user fields on the messages.
    //So we will do batch transfers.
    public static void queueMissingCreators(ArrayList<Message> mesNoUserId, String channelId) {
        // Removes duplicate creators, keeping first-seen order, before queueing them: creators
        // [u1, u2, u1] become [u1, u2].
        ArrayList<String> usersNeedAsk = new ArrayList<>();
        for (Message m : mesNoUserId) {
            if (!usersNeedAsk.contains(m.creator)) {
                usersNeedAsk.add(m.creator);
            }
        }
        ChatApiClient.getInstance().queueUserLookup(usersNeedAsk);
    }

    /**
     * Calls the blocking fetchMessagePage on the calling thread first, so it must not run on the
     * main thread; each returned entry is then converted and saved on the computation scheduler,
     * and nothing is reported back to the caller.
     */
    public void fetchUserMessages(String userId, long page, long limit, String lastId) {
        M10009Entity m10009Entity = fetchMessagePage(userId, page, limit, lastId);
        if (m10009Entity != null && m10009Entity.code == 1) {
            M10009Entity.ResultEntity resultEntity = m10009Entity.result;
            if (resultEntity != null && resultEntity.data != null && resultEntity.data.size() > 0) {
                rx.Observable.from(resultEntity.data)
                        .map(new rx.functions.Func1<M10009Entity.ResultEntity.DataEntity, Message>() {
                            @Override
                            public Message call(M10009Entity.ResultEntity.DataEntity dataEntity) {
                                return toMessage(dataEntity);
                            }

                            public Message toMessage(M10009Entity.ResultEntity.DataEntity entity) {
                                Message message = null;
                                try {
                                    // A Message is built and saved only when a stored channel
                                    // exists for the entry's user_id; otherwise null is passed to
                                    // onNext and nothing is saved.
                                    Channel channel = Channel.queryByUserId(entity.user_id);
                                    User user = User.queryById(entity.user_id);
                                    if (channel != null) {
                                        message = new Message();
                                        message.channelId = channel.channelId;
                                        message.messageId = entity.id;
                                        message.creator = entity.user_id;
                                        message.content = entity.content;
                                        message.mediaType = entity.media_type;
                                        message.messageType = entity.message_type;
                                        message.tseq = entity.tseq;
                                        // When tseq is null, ltseq falls back to a fresh id from
                                        // IdGenerator; otherwise both hold the same tseq.
                                        message.ltseq = entity.tseq == null ? IdGenerator.nextId() : entity.tseq;
                                        message.seq = 0;
                                        message.status = entity._status;
                                        message.createdAt = entity.created_at;
                                        // An unknown user leaves name and avatar empty, and unlike
                                        // storeMessageResult the creator is not queued for lookup.
                                        message.userFullname = user != null ? user.fullname : "";
                                        message.userAvatar = user != null ? user.avatar : "";
                                        // For media types 13, 14 and 15 the extend field is kept
                                        // as JSON text only when it is a JSON object; arrays,
                                        // primitives and null leave messagePhotoText unset.
                                        if (message.mediaType == 13 || message.mediaType == 14 || message.mediaType == 15) {
                                            if (entity.extend != null && entity.extend.isJsonObject()) {
                                                message.messagePhotoText = entity.extend.toString();
                                            }
                                        }
                                        if (message != null) {
                                            Message.saveMessage(message);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure in the queries or in saveMessage is printed, and
                                    // the message built so far, possibly null, is still returned.
                                    e.printStackTrace();
                                }
                                return message;
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.computation())
                        .observeOn(rx.schedulers.Schedulers.computation())
                        .subscribe(new rx.Subscriber<Message>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Message message) {
                                handleSaved(message);
                            }

                            public void handleSaved(Message message) {
                            }
                        });
            }
        }
    }

    /**
     * Like refreshMessages, but the caller's subscriber gets the response on the main thread; the
     * messages are prepared and handed to saveMessagesLocally with isFirstIn false, which only
     * schedules the write, so messageObserver may receive the response before the rows are stored.
     */
    public void loadMessagesAndNotify(final String channelId, final long start, final long limit, rx.Subscriber<MultipleMessageEntity> messageObserver) {
        rx.Observable<MultipleMessageEntity> pendingMessageObserver
                = fetchMessagesObservable(channelId, start, limit);
        if (pendingMessageObserver != null) {
            pendingMessageObserver
                    .doOnNext(new rx.functions.Action1<MultipleMessageEntity>() {
                        @Override
                        public void call(MultipleMessageEntity mResponse) {
                            notifyLoaded(mResponse);
                        }

                        public void notifyLoaded(MultipleMessageEntity mResponse) {
                            LogTag.SOCKET_IO.debug(new com.google.gson.Gson().toJson(mResponse));
                            // Unlike storeMessageResult, an unsuccessful or empty response leaves
                            // the channel's last message alone and posts no event.
                            if (mResponse.code == 1 && mResponse.result.size() > 0) {
                                List<Message> messageList = mResponse.result;
                                ArrayList<Message> mesNoUserId = new ArrayList<>();
                                for (int i = messageList.size() - 1; i >= 0; i--) {
                                    User user = User.queryById(messageList.get(i).creator);
                                    messageList.get(i).fillField();
                                    if (user != null) {
                                        messageList.get(i).userFullname = user.fullname;
                                        messageList.get(i).userAvatar = user.avatar;
                                    }
                                    else if (!TextUtils.isEmpty(messageList.get(i).creator)) {
                                        mesNoUserId.add(messageList.get(i));
                                    }
                                }

                                if (mesNoUserId.size() > 0) {
                                    queueMissingCreators(mesNoUserId, channelId);
                                }

                                saveMessagesLocally(messageList, channelId, start, false);


                            }
                        }
                    })
                    .subscribeOn(SchedulerPools.backgroundScheduler)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(messageObserver);
        }
    }
}
