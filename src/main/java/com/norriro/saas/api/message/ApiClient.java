package com.norriro.saas.api.message;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.PushDispatcher;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.api.M10000ReceiveEntity;
import com.norriro.saas.entities.chat.ChannelsListEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.notification.NotificationHelper;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The message client. It keeps the chat socket (socket.io at the server root, signed in by the
 * session token): messages are sent on it ("M10000" with an ack, see MessageSender), new messages
 * arrive as "M20000" ({channel_id, user_id, content: the message}) and server pushes as "P10000"
 * ({action, ...}, handed to PushDispatcher). sync() brings the local channel table up to date with the server's channel
 * list (GET /v3/channel/c10008): each channel is stored, its unread messages are fetched
 * (Channel.firstTimeSync), and a ChannelListUpdateEvent is posted on the main thread at the end.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    private Socket socket;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Does nothing when signed out; a failed request leaves the stored channels as they are.
     */
    public void sync() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        getSocket();
        ChatApiClient.getInstance().fetchChannelList(new Subscriber<ChannelsListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ChannelsListEntity entity) {
                if (entity != null && entity.code == 1 && entity.channels != null) {
                    saveChannels(entity.channels);
                }
            }
        });
    }

    private void saveChannels(List<Channel> channels) {
        Observable.just(channels)
                .map(new Func1<List<Channel>, Object>() {
                    @Override
                    public Object call(List<Channel> channels) {
                        ArrayList<String> groupIds = new ArrayList<>();
                        for (Channel channel : channels) {
                            saveChannel(channel);
                            Channel.firstTimeSync(channel);
                            if (channel.getChannelType() == 0) groupIds.add(channel.channelId);
                        }
                        // The members' roles of the groups (owner, admin, speaker) come with them.
                        if (!groupIds.isEmpty()) ChannelManager.getInstance().syncChannelRoles(groupIds);
                        return channels;
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        MyApplication.bus().post(new ChannelListUpdateEvent());
                    }
                });
    }

    /**
     * The server's attributes replace the stored ones; the columns that only this device keeps
     * (read position, draft, visibility, row id) stay.
     */
    private void saveChannel(Channel channel) {
        channel.fixChannelAttrs();
        try {
            Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
            Channel localChannel = channelDao.queryForId(channel.channelId);
            if (localChannel != null) {
                channel.latestReadTseq = localChannel.latestReadTseq;
                channel.tempMsgCache = localChannel.tempMsgCache;
                channel.userInChannelUpdatedAt = localChannel.userInChannelUpdatedAt;
                channel.visible = localChannel.visible;
                channel.idDb = localChannel.idDb;
                channelDao.update(channel);
            } else {
                channelDao.create(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Channel.updateField(channel.channelId, "is_vip", 1);
    }

    /**
     * The chat socket, connecting on first use; null when signed out.
     */
    public synchronized Socket getSocket() {
        if (socket == null && UserSession.isLoggedIn()) {
            try {
                IO.Options opts = new IO.Options();
                opts.forceNew = true;
                opts.reconnection = true;
                opts.query = "token=" + UserSession.getToken() + "&app_id=" + AppConfig.appId;
                opts.transports = new String[]{"websocket"};
                socket = IO.socket(AppConfig.getInstance().getApiBaseUrl(), opts);
                socket.on(Socket.EVENT_CONNECT, ConnectCallback.create(this));
                socket.on(Socket.EVENT_DISCONNECT, DisconnectCallback.create(this));
                socket.on(Socket.EVENT_CONNECT_ERROR, ConnectErrorCallback.create(this));
                socket.on(Socket.EVENT_ERROR, ErrorCallback.create(this));
                socket.on("M20000", NewMessageCallback.create(this));
                socket.on("P10000", PushCallback.create(this));
                socket.on(Socket.EVENT_RECONNECT, ReconnectCallback.create(this));
                socket.connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return socket;
    }

    /**
     * Signing out closes the socket; the next user gets a new one.
     */
    public synchronized void clear() {
        if (socket != null) {
            socket.off();
            socket.close();
            socket = null;
        }
    }

    void onConnect(Object... args) {
        LogTag.SOCKET_IO.info("message socket connected");
    }

    void onDisconnect(Object... args) {
        LogTag.SOCKET_IO.info("message socket disconnected");
    }

    void onConnectError(Object... args) {
        LogTag.SOCKET_IO.error("message socket connect error " + (args.length > 0 ? args[0] : ""));
    }

    void onError(Object... args) {
        LogTag.SOCKET_IO.error("message socket error " + (args.length > 0 ? args[0] : ""));
    }

    /**
     * A new message ("M20000"). One's own message (same request id as a stored row) takes the
     * server's id, sequence and content; any other is stored. The channel follows its newest
     * message, an unknown channel is fetched, and M10000ReceiveEntity / ChannelListUpdateEvent are
     * posted on the main thread.
     */
    void onNewMessage(Object... args) {
        try {
            JSONObject json = (JSONObject) args[0];
            Message message = Message.objectFromData(json.getJSONObject("content").toString());
            if (TextUtils.isEmpty(message.channelId)) {
                message.channelId = json.optString("channel_id");
            }
            boolean own = saveReceivedMessage(message);
            IdGenerator.updateChannelLastMessage(message.channelId, message);
            if (!Channel.exists(message.channelId)) {
                Channel.pull(message.channelId);
            }
            if (own) {
                // One's own message counts as read.
                Channel channel = Channel.queryById(message.channelId);
                if (channel != null && channel.latestRead < message.seq) {
                    Channel.updateField(message.channelId, "latest_read", message.seq);
                }
            } else {
                NotificationHelper.getInstance().showNewMessageNotification(message);
            }
            M10000ReceiveEntity received = new M10000ReceiveEntity();
            received.channelId = message.channelId;
            post(received);
            post(new ChannelListUpdateEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean saveReceivedMessage(Message message) throws java.sql.SQLException {
        Dao<Message, String> dao = MyApplication.getDataBaseHelper().getMessageDao();
        if (!TextUtils.isEmpty(message.requestId)
                && dao.queryBuilder().where().eq("request_id", message.requestId).countOf() > 0) {
            UpdateBuilder<Message, String> updater = dao.updateBuilder();
            updater.where().eq("request_id", message.requestId);
            updater.updateColumnValue("id", message.messageId);
            updater.updateColumnValue("seq", message.seq);
            updater.updateColumnValue("tseq", message.tseq);
            updater.updateColumnValue("ltseq", message.ltseq);
            updater.updateColumnValue("created_at", message.createdAt);
            updater.updateColumnValue("content", message.content);
            updater.updateColumnValue("post_status", 0);
            updater.update();
            return true;
        }
        dao.createOrUpdate(message);
        return false;
    }

    /**
     * A server push ("P10000").
     */
    void onPush(Object... args) {
        PushDispatcher.getInstance().dispatch((JSONObject) args[0]);
    }

    /**
     * Back after a lost connection: what was missed is fetched.
     */
    void onReconnect(Object... args) {
        sync();
    }

    private static void post(Object event) {
        Observable.just(event).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                MyApplication.bus().post(o);
            }
        });
    }
}
