/*
 * Stand-in for the app's backend (the real one can't be had): the chat socket of the local stand-in
 * server. A socket.io server (netty-socketio, engine.io protocol 3 as the app's socket.io client
 * 0.9.0 speaks it) runs on a free loopback port; PortFront passes connections for /socket.io/ on
 * the stand-in's one port to it (the app connects over WebSocket), so the app reaches HTTP and
 * socket at the same root.
 *
 * A client signs in with the query parameters token and app_id (its session, as x-access-token and
 * x-app-id do for HTTP); without a valid session it is disconnected. Events:
 *   client -> "M10000" {channel_id, content, media_type, message_type, request_id, extend?} with ack
 *             -> ack {code: 1, result: true}; refused: {code: 0, message, result: false}
 *   server -> "M20000" {channel_id, user_id, content: message}   a new message, to every member
 *   server -> "P10000" {action, ...}                               a push (PushDispatcher)
 * When a session is ended by a sign-in on another device, its sockets get push action 26
 * {loginDevice} and are disconnected.
 */
package com.norriro.stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ChatSocket {

    /** Handles a sent message; returns the ack. */
    interface MessageHandler {
        JsonObject onMessage(UserRecord sender, JsonObject message);
    }

    private static final ObjectMapper JACKSON = new ObjectMapper();

    private final Accounts accounts;
    private final SocketIOServer server;
    private final int port;
    /** Socket session -> its session token and app id. */
    private final Map<UUID, String[]> sessions = new ConcurrentHashMap<UUID, String[]>();
    private final ScheduledExecutorService watcher;

    ChatSocket(Accounts accounts, final MessageHandler handler) throws IOException {
        this.accounts = accounts;
        port = freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        server = new SocketIOServer(config);
        server.addConnectListener(new ConnectListener() {
            public void onConnect(SocketIOClient client) {
                String token = client.getHandshakeData().getSingleUrlParam("token");
                String appId = client.getHandshakeData().getSingleUrlParam("app_id");
                if (user(token, appId) == null) {
                    client.disconnect();
                    return;
                }
                sessions.put(client.getSessionId(), new String[]{token, appId});
            }
        });
        server.addDisconnectListener(new DisconnectListener() {
            public void onDisconnect(SocketIOClient client) {
                sessions.remove(client.getSessionId());
            }
        });
        server.addEventListener("M10000", Map.class, new DataListener<Map>() {
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                String[] session = sessions.get(client.getSessionId());
                UserRecord sender = session == null ? null : user(session[0], session[1]);
                JsonObject reply;
                if (sender == null) {
                    reply = Envelope.body(Envelope.FAIL, Envelope.PLEASE_RE_LOGIN, false);
                } else {
                    reply = handler.onMessage(sender, Json.tree(data).getAsJsonObject());
                }
                if (ack.isAckRequested()) {
                    ack.sendAckData(jackson(reply));
                }
            }
        });
        server.start();
        watcher = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "chat-session-watcher");
                t.setDaemon(true);
                return t;
            }
        });
        watcher.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                kickEndedSessions();
            }
        }, 300, 300, TimeUnit.MILLISECONDS);
    }

    /** The port netty-socketio listens on (PortFront passes /socket.io/ on to it). */
    public int port() {
        return port;
    }

    public void stop() {
        watcher.shutdownNow();
        server.stop();
    }

    /** Sends an event to every socket of this user. */
    public void send(String userId, String event, JsonObject payload) {
        for (SocketIOClient client : clientsOf(userId)) {
            client.sendEvent(event, jackson(payload));
        }
    }

    /** A push (P10000) to every socket of this user. */
    public void push(String userId, JsonObject payload) {
        send(userId, "P10000", payload);
    }

    /** True when the user has a connected socket. */
    public boolean isConnected(String userId) {
        return !clientsOf(userId).isEmpty();
    }

    private List<SocketIOClient> clientsOf(String userId) {
        List<SocketIOClient> result = new ArrayList<SocketIOClient>();
        for (SocketIOClient client : server.getAllClients()) {
            String[] session = sessions.get(client.getSessionId());
            UserRecord user = session == null ? null : user(session[0], session[1]);
            if (user != null && user.id.equals(userId)) {
                result.add(client);
            }
        }
        return result;
    }

    /**
     * Sockets whose session ended: a sign-in on another device gets them push action 26 first.
     */
    private void kickEndedSessions() {
        try {
            for (SocketIOClient client : server.getAllClients()) {
                String[] session = sessions.get(client.getSessionId());
                if (session == null || user(session[0], session[1]) != null) {
                    continue;
                }
                JsonElement loginDevice = endedBy(session[0], session[1]);
                if (loginDevice != null) {
                    client.sendEvent("P10000", jackson(Json.obj("action", 26, "loginDevice", loginDevice)));
                }
                sessions.remove(client.getSessionId());
                client.disconnect();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private UserRecord user(String token, String appId) {
        return token == null ? null : accounts.current(request(token, appId));
    }

    /** The device whose sign-in ended this session, or null. */
    private JsonElement endedBy(String token, String appId) {
        try {
            accounts.requireUser(request(token, appId));
        } catch (Reply.Halt halt) {
            JsonObject body = Json.parse(new String(halt.reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
            return body.has("other_device") ? body.get("other_device") : null;
        }
        return null;
    }

    private static Request request(String token, String appId) {
        Headers headers = new Headers();
        headers.add("x-access-token", token);
        if (appId != null) {
            headers.add("x-app-id", appId);
        }
        return new Request("GET", "/socket.io/", null, headers, new byte[0], "");
    }

    private static JsonNode jackson(JsonObject o) {
        try {
            return JACKSON.readTree(Json.text(o));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
