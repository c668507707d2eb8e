/*
 * Stand-in for the app's backend (the real one can't be had): the chat room's endpoints and the
 * chat socket (ChatSocket) of the local stand-in server, on top of the channels and messages of
 * ChannelRoutes.
 *
 *   socket "M10000" (see ChatSocket)                  send a message; every member gets "M20000"
 *   POST /v3/upload/picture  message|voice|codecVoice|moment|avatar (file)
 *                                                     -> {message|codec_voice|moment|avatar: url}
 *   GET  /v3/message/m10007  channel_id, tseq         -> message              one message
 *   POST /v3/message/m10008  channel_id, tseq         -> {channel_id, tseq}   read up to that message
 *   POST /v3/message/m10010  message_id, type, request_id
 *                            type 2 withdraws one's own message (_status -3), type 1 deletes one's
 *                            own or, for the group's owner, any (_status -1); the members get push
 *                            action 25 with the changed message   -> true
 *   GET  /v3/channel/c10009  channel_id               -> channel
 *   GET  /v3/channel/c30001  to                       -> the one-to-one channel with that user
 *                            (a new one is pushed to the other user as action 1)
 *   POST /v3/channel/c50000  channel_id, message_id (id or tseq)
 *                            pins the message (the group's owner, or either person of a one-to-one
 *                            channel); the members get push action 8   -> true
 *   GET  /v3/user/u10003     channel_id, page, limit  -> {userlist, pagination}   the members
 *   POST /v3/collection      collection (JSON), flag 1 -> 201 {data: true}        saved per user
 *   POST /v3/collection/messages  message_ids (comma-separated)
 *                            -> {data: [{user: {fullname, avatar}, message, created_at}]} in that order
 *
 * Withdrawn and deleted messages stay in the channel's list with their _status. push() and
 * pushToChannel() send any other push (PushDispatcher's actions) to the members' sockets.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChatRoutes {

    public static final int STATUS_DELETED = -1;
    public static final int STATUS_WITHDRAWN = -3;

    private final Accounts accounts;
    private final ChannelRoutes channels;
    private final StubServer server;
    private final ChatSocket socket;
    /** Saved collections: [user id, collection JSON]. */
    private final List<Object[]> collections = new ArrayList<Object[]>();

    ChatRoutes(StubServer server, Accounts accounts, ChannelRoutes channels, Router router) throws IOException {
        this.server = server;
        this.accounts = accounts;
        this.channels = channels;
        this.socket = new ChatSocket(accounts, new ChatSocket.MessageHandler() {
            public JsonObject onMessage(UserRecord sender, JsonObject message) {
                return send(sender, message);
            }
        });
        router.post("/v3/upload/picture", new Router.Handler() {
            public Reply handle(Request r) {
                return upload(r);
            }
        });
        router.get("/v3/message/m10007", new Router.Handler() {
            public Reply handle(Request r) {
                return singleMessage(r);
            }
        });
        router.post("/v3/message/m10008", new Router.Handler() {
            public Reply handle(Request r) {
                return read(r);
            }
        });
        router.post("/v3/message/m10010", new Router.Handler() {
            public Reply handle(Request r) {
                return withdrawOrDelete(r);
            }
        });
        router.get("/v3/channel/c10009", new Router.Handler() {
            public Reply handle(Request r) {
                return channel(r);
            }
        });
        router.get("/v3/channel/c30001", new Router.Handler() {
            public Reply handle(Request r) {
                return directChannel(r);
            }
        });
        router.post("/v3/channel/c50000", new Router.Handler() {
            public Reply handle(Request r) {
                return pin(r);
            }
        });
        router.get("/v3/user/u10003", new Router.Handler() {
            public Reply handle(Request r) {
                return members(r);
            }
        });
        router.post("/v3/collection", new Router.Handler() {
            public Reply handle(Request r) {
                return collect(r);
            }
        });
        router.post("/v3/collection/messages", new Router.Handler() {
            public Reply handle(Request r) {
                return collectedMessages(r);
            }
        });
    }

    public void stop() {
        socket.stop();
    }

    public ChatSocket socket() {
        return socket;
    }

    /** A push (P10000) to the user's sockets. */
    public void push(String userId, JsonObject payload) {
        socket.push(userId, payload);
    }

    /** A push to every member of the channel. */
    public void pushToChannel(String channelId, JsonObject payload) {
        for (String userId : members(channels.channel(channelId))) {
            socket.push(userId, payload);
        }
    }

    /** The channel as this member's app reads it (for pushes such as actions 1 and 3). */
    public JsonObject channelJson(String channelId, String userId) {
        synchronized (channels) {
            return channels.toJson(channels.channel(channelId), userId);
        }
    }

    /** The collections saved by this user, as sent. */
    public synchronized List<JsonElement> collections(String userId) {
        List<JsonElement> result = new ArrayList<JsonElement>();
        for (Object[] c : collections) {
            if (c[0].equals(userId)) result.add((JsonElement) c[1]);
        }
        return result;
    }

    // ---- the socket's M10000 ----

    /**
     * Stores the message (a request id already stored for this sender is not stored twice) and
     * sends it to every member as M20000; answers the ack.
     */
    JsonObject send(UserRecord sender, JsonObject m) {
        String channelId = string(m, "channel_id");
        String content = string(m, "content");
        int mediaType = m.has("media_type") ? m.get("media_type").getAsInt() : ChannelRoutes.TEXT;
        String requestId = string(m, "request_id");
        JsonObject message;
        synchronized (channels) {
            ChannelRoutes.ChannelRecord c = channels.channel(channelId);
            if (c == null || !c.members.containsKey(sender.id)) {
                return Envelope.body(Envelope.FAIL, "You are not in this channel", false);
            }
            if (mediaType == ChannelRoutes.TEXT && (content == null || content.trim().isEmpty())) {
                return Envelope.body(Envelope.FAIL, "Empty message", false);
            }
            message = null;
            for (JsonObject old : c.messages) {
                if (requestId != null && requestId.equals(string(old, "request_id")) && sender.id.equals(string(old, "creator"))) {
                    message = old;
                }
            }
            if (message == null) {
                message = channels.postMessage(channelId, sender.id, mediaType, content == null ? "" : content);
                message.addProperty("message_type", m.has("message_type") ? m.get("message_type").getAsInt() : 1);
                message.addProperty("request_id", requestId);
                if (m.has("extend") && m.get("extend").isJsonObject()) {
                    message.add("extend", m.get("extend"));
                }
            }
            message = message.deepCopy();
        }
        socket.send(sender.id, "M20000", Json.obj("channel_id", channelId, "user_id", sender.id, "content", message));
        for (String userId : members(channels.channel(channelId))) {
            if (!userId.equals(sender.id)) {
                socket.send(userId, "M20000", Json.obj("channel_id", channelId, "user_id", sender.id, "content", message));
            }
        }
        return Envelope.body(Envelope.OK, "", true);
    }

    // ---- HTTP ----

    private Reply upload(Request r) {
        accounts.requireUser(r);
        String[][] kinds = {{"message", "message"}, {"voice", "message"}, {"codecVoice", "codec_voice"},
                {"moment", "moment"}, {"avatar", "avatar"}};
        JsonObject result = new JsonObject();
        for (String[] kind : kinds) {
            Request.Upload upload = r.upload(kind[0]);
            if (upload != null && upload.bytes.length > 0) {
                result.addProperty(kind[1], server.files().save(r, upload));
            }
        }
        if (result.size() == 0) {
            return Envelope.fail("No file");
        }
        return Envelope.ok(result);
    }

    private Reply singleMessage(Request r) {
        UserRecord me = accounts.requireUser(r);
        synchronized (channels) {
            ChannelRoutes.ChannelRecord c = memberChannel(r.text("channel_id"), me);
            JsonObject m = c == null ? null : byTseqOrId(c, r.text("tseq"));
            return m == null ? Envelope.fail("No such message") : Envelope.ok(m.deepCopy());
        }
    }

    private Reply read(Request r) {
        UserRecord me = accounts.requireUser(r);
        synchronized (channels) {
            ChannelRoutes.ChannelRecord c = memberChannel(r.text("channel_id"), me);
            JsonObject m = c == null ? null : byTseqOrId(c, r.text("tseq"));
            if (m == null) {
                return Envelope.fail("No such message");
            }
            channels.markRead(c.id, me.id, m.get("seq").getAsInt());
            return Envelope.ok(Json.obj("channel_id", c.id, "tseq", string(m, "tseq")));
        }
    }

    private Reply withdrawOrDelete(Request r) {
        UserRecord me = accounts.requireUser(r);
        String id = r.text("message_id");
        int type = r.intParam("type", 1);
        JsonObject changed = null;
        String channelId = null;
        synchronized (channels) {
            for (ChannelRoutes.ChannelRecord c : channels.channels()) {
                if (!c.members.containsKey(me.id)) continue;
                for (JsonObject m : c.messages) {
                    if (id != null && id.equals(string(m, "id"))) {
                        boolean own = me.id.equals(string(m, "creator"));
                        boolean owner = c.type == ChannelRoutes.GROUP && me.id.equals(c.ownerId);
                        if (type == 2 ? !own : !(own || owner)) {
                            return Envelope.fail("Not allowed");
                        }
                        m.addProperty("_status", type == 2 ? STATUS_WITHDRAWN : STATUS_DELETED);
                        changed = m.deepCopy();
                        channelId = c.id;
                    }
                }
            }
        }
        if (changed == null) {
            return Envelope.fail("No such message");
        }
        changed.addProperty("action", 25);
        pushToChannel(channelId, changed);
        return Envelope.ok(true);
    }

    private Reply channel(Request r) {
        UserRecord me = accounts.requireUser(r);
        synchronized (channels) {
            ChannelRoutes.ChannelRecord c = memberChannel(r.text("channel_id"), me);
            return c == null ? Envelope.fail("You are not in this channel") : Envelope.ok(channels.toJson(c, me.id));
        }
    }

    private Reply directChannel(Request r) {
        UserRecord me = accounts.requireUser(r);
        String to = r.text("to");
        if (to == null || accounts.byId(to) == null || to.equals(me.id)) {
            return Envelope.fail("No such user");
        }
        ChannelRoutes.ChannelRecord c;
        boolean created;
        JsonObject mine;
        JsonObject theirs;
        synchronized (channels) {
            int before = channels.channels().size();
            c = channels.createDirect(me.id, to);
            created = channels.channels().size() > before;
            mine = channels.toJson(c, me.id);
            theirs = channels.toJson(c, to);
        }
        if (created) {
            push(to, Json.obj("action", 1, "channel", theirs));
        }
        return Envelope.ok(mine);
    }

    private Reply pin(Request r) {
        UserRecord me = accounts.requireUser(r);
        String messageId;
        String channelId;
        synchronized (channels) {
            ChannelRoutes.ChannelRecord c = memberChannel(r.text("channel_id"), me);
            JsonObject m = c == null ? null : byTseqOrId(c, r.text("message_id"));
            if (m == null) {
                return Envelope.fail("No such message");
            }
            if (c.type == ChannelRoutes.GROUP && !me.id.equals(c.ownerId)) {
                return Envelope.fail("Not allowed");
            }
            messageId = string(m, "id");
            channelId = c.id;
        }
        pushToChannel(channelId, Json.obj("action", 8, "channel_id", channelId, "message_id", messageId));
        return Envelope.ok(true);
    }

    private Reply members(Request r) {
        UserRecord me = accounts.requireUser(r);
        int page = Math.max(r.intParam("page", 1), 1);
        int limit = Math.max(r.intParam("limit", 20), 1);
        List<String> ids;
        synchronized (channels) {
            ChannelRoutes.ChannelRecord c = memberChannel(r.text("channel_id"), me);
            if (c == null) {
                return Envelope.fail("You are not in this channel");
            }
            ids = new ArrayList<String>(c.members.keySet());
        }
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * limit; i < ids.size() && i < page * limit; i++) {
            UserRecord u = accounts.byId(ids.get(i));
            if (u != null) users.add(u.toJson(false, null));
        }
        return Envelope.ok(Json.obj("userlist", users,
                "pagination", Json.obj("page", page, "limit", limit, "timestamp", r.intParam("timestamp", 0))));
    }

    private synchronized Reply collect(Request r) {
        UserRecord me = accounts.requireUser(r);
        String collection = r.param("collection");
        if (collection == null || r.intParam("flag", 1) != 1) {
            return Envelope.fail("Nothing to save");
        }
        collections.add(new Object[]{me.id, Json.parse(collection)});
        JsonObject body = Envelope.body(Envelope.OK, "", Json.obj("data", true));
        return Reply.json(201, body);
    }

    private Reply collectedMessages(Request r) {
        accounts.requireUser(r);
        String ids = r.text("message_ids");
        JsonArray data = new JsonArray();
        if (ids != null) {
            synchronized (channels) {
                for (String id : ids.split(",")) {
                    for (ChannelRoutes.ChannelRecord c : channels.channels()) {
                        JsonObject m = byTseqOrId(c, id.trim());
                        if (m != null) {
                            UserRecord creator = accounts.byId(string(m, "creator"));
                            data.add(Json.obj("user", creator == null ? new JsonObject()
                                            : Json.obj("fullname", creator.fullname, "avatar", creator.avatar),
                                    "message", m.deepCopy(), "created_at", string(m, "created_at")));
                            break;
                        }
                    }
                }
            }
        }
        return Envelope.ok(Json.obj("data", data));
    }

    // ---- helpers ----

    private ChannelRoutes.ChannelRecord memberChannel(String channelId, UserRecord me) {
        ChannelRoutes.ChannelRecord c = channels.channel(channelId);
        return c == null || !c.members.containsKey(me.id) ? null : c;
    }

    private static JsonObject byTseqOrId(ChannelRoutes.ChannelRecord c, String key) {
        for (JsonObject m : c.messages) {
            if (key != null && (key.equals(string(m, "tseq")) || key.equals(string(m, "id")))) return m;
        }
        return null;
    }

    private List<String> members(ChannelRoutes.ChannelRecord c) {
        synchronized (channels) {
            return c == null ? new ArrayList<String>() : new ArrayList<String>(c.members.keySet());
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
