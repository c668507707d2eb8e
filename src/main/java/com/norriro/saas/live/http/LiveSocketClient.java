/*
 * Keeps one Socket.io connection for a live room and turns its events into entity objects posted
 * on the application bus. The socket is static, so building a new client closes whatever socket an
 * earlier client opened. getSocket creates the socket lazily, with a query string carrying the
 * user's id, name, first label, token and the live id, and registers every listener. closeSocket
 * removes those listeners and drops the socket. Room, chat and LIVESHOW payloads are parsed and
 * posted on the main thread, while connection events post a StatusHolder code directly.
 * sendMessage emits chat messages on the same socket.
 */
package com.norriro.saas.live.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.db.Label;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.live.entity.LiveStatisticsEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.SelectorEntity;
import com.norriro.saas.live.entity.StatusHolder;
import com.norriro.saas.NetworkMonitor.ConnectionState;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 直播间Socket.io相关事件监听
 */
public class LiveSocketClient {

    public static String SOCKET_HOST = "http://liveshow-socket.example";
    /**
     * Used as IO.Options.path; the host part of the socket URL comes from AppConfig.
     */
    public static String SOCKET_PATH = "/v1/live";

    private String liveId;

    /**
     * Static and shared by all instances; only one room connection exists at a time.
     */
    private static Socket socket;

    /**
     * Created on first use in onMessage and reused for later label parsing.
     */
    private Gson gson;

    /**
     * The old socket is closed before liveId is set and connect runs. Otherwise getSocket would
     * return the previous room's socket instead of building a new one.
     */
    public LiveSocketClient(String lId) {
        closeSocket();
        liveId = lId;
        connect();
    }

    /**
     * Returns the existing socket if there is one. Returns null when liveId is empty or no user is
     * logged in. If the URL cannot be parsed, the error is printed and the socket stays null.
     */
    public Socket getSocket() {
        try {
            if (socket == null && !TextUtils.isEmpty(liveId)) {
                User user = UserSession.getUser();
                if (user == null) {
                    return socket;
                }
                // only the first label is sent
                StringBuilder label = new StringBuilder();
                // Produces text such as {name:"A",color:"B"} with unquoted keys and unescaped
                // values. With no labels, labels= is sent empty.
                if (user.mLabels != null && user.mLabels.size() > 0) {
                    label.append("{");
                    for (Label l : user.mLabels) {
                        label.append("name:\"").append(l.mName).append("\",");
                        label.append("color:\"").append(l.mColor).append("\"");
                        break;
                    }
                    label.append("}");
                }
                StringBuilder args = new StringBuilder();
                // Escapes a percent sign only when it is not followed by two hex digits. "50%off"
                // becomes "50%25off", while "a%2F" is kept as it is. No other characters are
                // encoded here.
                String newName = user.fullname.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                args.append("user_id=").append(user.userId).append("&user_name=");
                args.append(newName).append("&");
                args.append("labels=").append(label).append("&");
                args.append("token=").append(UserSession.getToken()).append("&");
                args.append("live_id=").append(String.valueOf(liveId));

                IO.Options opts = new IO.Options();
                // forceNew false lets the Socket.io client reuse a cached connection for the same
                // URL. Reconnection is left on, and only the websocket transport is allowed.
                opts.forceNew = false;
                opts.reconnection = true;
                opts.path = SOCKET_PATH;
                opts.query = args.toString();
                opts.transports = new String[]{"websocket"};

                socket = IO.socket(AppConfig.getInstance().getLiveSocketUrl(), opts);
                // Each event name registered here is removed again in closeSocket, so the two
                // lists must stay in step.
                socket.on("connect_error", connectErrorListener);
                socket.on("error", initErrorListener);
                socket.on("connect_timeout", connectTimeoutListener);
                socket.on("connect", connectListener);
                socket.on("disconnect", disconnectListener);

                socket.on("MESSAGE", messageListener);
                socket.on("LIVESHOW", liveShowListener);
                socket.on("LIVE_INFO", liveInfoListener);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return socket;
    }

    public void connect() {
        if (getSocket() != null) {
            // getSocket only builds the socket; this call is what starts connecting.
            socket.connect();
        }
    }

    public static void closeSocket() {
        if (socket != null) {
            // off(event) removes every listener for that event name. The socket is then closed and
            // set to null, so the next getSocket builds a new one.
            socket.off("connect_error");
            socket.off("error");
            socket.off("connect_timeout");
            socket.off("connect");
            socket.off("disconnect");

            socket.off("MESSAGE");
            socket.off("LIVESHOW");
            socket.off("LIVE_INFO");

            socket.close();
            socket = null;
        }
    }

    /**
     * Each listener is a field that forwards to a method, so the same objects are registered in
     * getSocket and the handling logic stays in plain methods.
     */
    private Emitter.Listener liveInfoListener = args -> onLiveInfo(args);

    private Emitter.Listener messageListener = args -> onMessage(args);

    private Emitter.Listener liveShowListener = args -> onLiveShow(args);

    /**
     * [Socket.io服务器连接错误]
     */
    private Emitter.Listener connectErrorListener = args -> onConnectError(args);

    /**
     * [错误]
     */
    private Emitter.Listener initErrorListener = args -> onInitError(args);

    /**
     * [连接超时]
     */
    private Emitter.Listener connectTimeoutListener = args -> onConnectTimeout(args);

    /**
     * [连接成功]
     */
    private Emitter.Listener connectListener = args -> onConnect(args);

    /**
     * [断开连接]
     */
    private Emitter.Listener disconnectListener = args -> onDisconnect(args);

    final void onLiveInfo(Object[] args) {
        try {
            // The payload may be either a JSON array or a single object; the array form is tried
            // first.
            LogTag.SOCKET_IO.info("live-socket liveInfo : " + args[0]);
            JSONArray jsonArray = (JSONArray) args[0];

            Gson gsonTmp = new Gson();
            // Only the first element of the array is parsed and posted.
            RoomInfoEntity result = gsonTmp.fromJson(jsonArray.getJSONObject(0).toString(), RoomInfoEntity.class);
            post(result);

        } catch (Exception e) {
            // Any failure in the array path, such as the payload being an object or the array
            // being empty, falls back to reading args[0] as one JSON object.
            try {
                JSONObject obj = (JSONObject) args[0];
                Gson gsonTmp = new Gson();
                RoomInfoEntity result = gsonTmp.fromJson(obj.toString(), RoomInfoEntity.class);
                post(result);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }
        }
    }

    final void onMessage(Object[] args) {
        try {
            LogTag.SOCKET_IO.error("live-socket message : " + args[0]);
            // live_id, user_id, user_name, media_type and content are required. If any is missing,
            // a JSONException drops the message after printing it.
            JSONObject jsonObject = (JSONObject) args[0];
            ChatMessage msg = new ChatMessage();
            msg.messageId = jsonObject.getString("live_id");
            msg.userName = jsonObject.getString("user_id");
            msg.userAvatar = jsonObject.getString("user_name");
            msg.msgType = jsonObject.getInt("media_type");
            msg.content = jsonObject.getString("content");
            if (jsonObject.has("labels")) {
                // labels arrives as JSON text and is parsed into a single Label; an empty string
                // leaves msg.label unset.
                String labels = jsonObject.getString("labels");
                if (!TextUtils.isEmpty(labels)) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    msg.label = gson.fromJson(labels, Label.class);
                }
            }
            if (jsonObject.has("extend")) {
                // extend arrives as a string holding JSON, so it is parsed again. Each of its keys
                // is optional.
                JSONObject extend = new JSONObject(jsonObject.getString("extend"));
                if (extend.has("request_id")) {
                    msg.sendTime = extend.getLong("request_id");
                }
                if (extend.has("img_h")) {
                    msg.readFlag = extend.getInt("img_h");
                }
                if (extend.has("img_w")) {
                    msg.sendStatus = extend.getInt("img_w");
                }
            }

            post(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onLiveShow(Object[] args) {
        try {
            JSONObject jsonObject = (JSONObject) args[0];
            LogTag.SOCKET_IO.error("live-socket live show : " + jsonObject.toString());
            // An action that is not listed keeps cmdType at -1, matches no case below, and nothing
            // is posted.
            int cmdType = -1;
            String action = jsonObject.getString("action");
            switch (action) {
                case "FEATURESTATUS":
                    cmdType = 0;
                    break;
                case "RESOURCE-SEL":
                    cmdType = 1;
                    break;
                case "LIVE-INFO":
                    cmdType = 2;
                    break;
                case "LIVE-EVENT":
                    cmdType = 3;
                    break;
                case "SELECTOR-CREATE":
                    cmdType = 4;
                    break;
                case "SELECTOR-SELECTED":
                    cmdType = 5;
                    break;
            }
            switch (cmdType) {
                case 0:
                    // Each action parses the whole payload into its own entity class, so bus
                    // subscribers tell the events apart by type.
                    com.norriro.saas.live.entity.LiveStatusEntity feature = new Gson()
                            .fromJson(jsonObject.toString(), com.norriro.saas.live.entity.LiveStatusEntity.class);
                    post(feature);
                    break;
                case 1:
                    com.norriro.saas.live.entity.LiveResourceEntity selectResource =
                            new Gson().fromJson(jsonObject.toString(), com.norriro.saas.live.entity.LiveResourceEntity.class);
                    post(selectResource);
                    break;
                case 2:
                    com.norriro.saas.live.entity.LiveRoomEntity liveSchema =
                            new Gson().fromJson(jsonObject.toString(), com.norriro.saas.live.entity.LiveRoomEntity.class);
                    post(liveSchema);
                    break;
                case 3:
                    com.norriro.saas.live.entity.ProductSectionEntity event =
                            new Gson().fromJson(jsonObject.toString(), com.norriro.saas.live.entity.ProductSectionEntity.class);
                    post(event);
                    break;
                case 4:
                    LiveStatisticsEntity selectorCreate =
                            new Gson().fromJson(jsonObject.toString(), LiveStatisticsEntity.class);
                    post(selectorCreate);
                    break;
                case 5:
                    SelectorEntity selected =
                            new Gson().fromJson(jsonObject.toString(), SelectorEntity.class);
                    post(selected);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void post(final Object event) {
        // Observes on the main thread so bus subscribers always receive chat and room events
        // there; the captured event is posted when the dummy item arrives.
        Observable.just(new Object()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> postToBus(event, o));
    }

    /**
     * o is only the trigger item and is ignored.
     */
    static void postToBus(Object event, Object o) {
        MyApplication.bus().post(event);
    }

    static void onConnectError(Object[] args) {
        // connect_error, error and connect_timeout all post code 3; connect posts 1 and disconnect
        // posts 2. These handlers post straight from the socket's callback thread, not through
        // post().
        StatusHolder event = new StatusHolder(3);
        MyApplication.bus().post(event);
        LogTag.SOCKET_IO.error("live-socket onConnectError");
    }

    static void onInitError(Object[] args) {
        StatusHolder event = new StatusHolder(3);
        MyApplication.bus().post(event);
        // Reads args[0], so the error event is expected to carry at least one argument.
        LogTag.SOCKET_IO.error("live-socket onInitError : " + args[0].toString());
    }

    static void onConnectTimeout(Object[] args) {
        StatusHolder event = new StatusHolder(3);
        MyApplication.bus().post(event);
        LogTag.SOCKET_IO.error("live-socket onConnectTimeout");
        if (MyApplication.getInstance().getNetworkMonitor().getState() == ConnectionState.CONNECTED) {
        }
    }

    static void onConnect(Object[] args) {
        StatusHolder event = new StatusHolder(1);
        MyApplication.bus().post(event);
        LogTag.SOCKET_IO.error("live-socket onConnect");
    }

    static void onDisconnect(Object[] args) {
        StatusHolder event = new StatusHolder(2);
        MyApplication.bus().post(event);
        // Also reads args[0] and expects the disconnect reason as its first argument.
        LogTag.SOCKET_IO.error("live-socket onDisconnect : " + args[0].toString());
    }

    /**
     * Builds the outgoing payload with the same keys that onMessage reads.
     */
    public void sendMessage(ChatMessage msg) {
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("content", msg.content);
            msgObj.put("media_type", msg.msgType);

            // extend is added only when both readFlag and sendStatus are positive. sendTime
            // becomes request_id, sendStatus becomes img_w and readFlag becomes img_h.
            if (msg.readFlag > 0 && msg.sendStatus > 0) {
                JSONObject extend = new JSONObject();
                extend.put("request_id", msg.sendTime);
                extend.put("img_w", msg.sendStatus);
                extend.put("img_h", msg.readFlag);
                msgObj.put("extend", extend);
            }
            // If no socket can be built, for example with no logged-in user, the message is
            // dropped without notice. The Ack below ignores the server's reply.
            if (getSocket() != null) {
                socket.emit("MESSAGE", msgObj, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
