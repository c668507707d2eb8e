/*
 * Stand-in for the app's backend (the real one can't be had): the live class socket of the local
 * stand-in server (the app's live/http/LiveSocketClient): socket.io at path /v1/live (netty-socketio,
 * reached through PortFront on the server's port), one socket.io room per live room.
 *
 * The client connects with the query user_id, user_name, labels, token, live_id; an unknown token
 * is refused. It sends
 *   MESSAGE {content, media_type (-1 text, 4 picture), extend {request_id, img_w, img_h}}, acked {code: 1},
 * which goes to everyone in the room (the sender too) as
 *   MESSAGE {live_id, user_id, user_name, labels, media_type, content, extend (JSON text)}.
 * LiveRoutes sends the room's other events through emit: LIVESHOW {action: FEATURESTATUS,
 * RESOURCE-SEL, LIVE-INFO, LIVE-EVENT, SELECTOR-CREATE or SELECTOR-SELECTED, ...} and LIVE_INFO
 * {code, result: room}.
 */
package com.norriro.stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.AuthorizationListener;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LiveSocket {

    public static final String PATH = "/v1/live";

    private final Accounts accounts;
    private final SocketIOServer io;
    private final int port;
    private final ObjectMapper mapper = new ObjectMapper();

    LiveSocket(final Accounts accounts) throws IOException {
        this.accounts = accounts;
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        port = probe.getLocalPort();
        probe.close();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext(PATH);
        config.setAuthorizationListener(new AuthorizationListener() {
            public boolean isAuthorized(HandshakeData data) {
                return accounts.byToken(data.getSingleUrlParam("token")) != null && data.getSingleUrlParam("live_id") != null;
            }
        });
        io = new SocketIOServer(config);
        io.addConnectListener(new ConnectListener() {
            public void onConnect(SocketIOClient client) {
                client.joinRoom(client.getHandshakeData().getSingleUrlParam("live_id"));
            }
        });
        io.addEventListener("MESSAGE", Map.class, new DataListener<Map>() {
            public void onData(SocketIOClient client, Map data, AckRequest ack) throws Exception {
                message(client, data, ack);
            }
        });
        io.start();
    }

    /** The port netty-socketio listens on (PortFront passes PATH on to it). */
    public int port() {
        return port;
    }

    void stop() {
        io.stop();
    }

    /** Sends an event to everyone in a live room. */
    public void emit(String liveId, String event, JsonObject data) {
        try {
            io.getRoomOperations(liveId).sendEvent(event, mapper.readValue(Json.text(data), Map.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void message(SocketIOClient client, Map data, AckRequest ack) throws IOException {
        HandshakeData handshake = client.getHandshakeData();
        UserRecord user = accounts.byToken(handshake.getSingleUrlParam("token"));
        if (user == null) {
            ack.sendAckData(codeOf(Envelope.FAIL));
            return;
        }
        String liveId = handshake.getSingleUrlParam("live_id");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("live_id", liveId);
        out.put("user_id", user.id);
        out.put("user_name", user.fullname == null ? "" : user.fullname);
        out.put("labels", handshake.getSingleUrlParam("labels") == null ? "" : handshake.getSingleUrlParam("labels"));
        out.put("media_type", data.get("media_type"));
        out.put("content", data.get("content"));
        if (data.get("extend") != null) {
            out.put("extend", data.get("extend") instanceof String ? data.get("extend") : mapper.writeValueAsString(data.get("extend")));
        }
        io.getRoomOperations(liveId).sendEvent("MESSAGE", out);
        if (ack.isAckRequested()) {
            ack.sendAckData(codeOf(Envelope.OK));
        }
    }

    private static Map<String, Object> codeOf(int code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        return m;
    }
}
