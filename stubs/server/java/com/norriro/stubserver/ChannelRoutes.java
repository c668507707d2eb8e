/*
 * Stand-in for the app's backend (the real one can't be had): channels (group and one-to-one
 * conversations) and their messages in the local stand-in server, as the main screen's message tab
 * reads them (the app's ChannelService.c10008 and MessageServices.m10003, called by the message
 * client's sync on every start of the main screen).
 *
 *   GET /v3/channel/c10008                            -> [channel]   the signed-in user's channels
 *   GET /v3/message/m10003   channel_id, seq, limit   -> [message]   messages seq .. seq + limit - 1
 *                                                     that this user has not cleared
 *   POST /v3/channel/c10003  channel_id, seq          -> true        clears this user's history up
 *                                                     to seq (the others keep theirs); read up to it
 *
 * A channel is sent as entities/db/Channel reads it (id, type 0 group / 1 one-to-one, channel_name,
 * name, avatar, user_id / user_fullname / user_avatar: the other person of a one-to-one channel or
 * the owner of a group, is_public, announcement, message_number = the highest seq, latest_read =
 * the seq this user has read up to, is_top, notification, sort_time, tseq); a message as
 * entities/db/Message reads it (id, channel_id, creator, created_at, seq, tseq, chat_type, content,
 * _status, message_type, media_type -1 = text, user_fullname, user_avatar).
 *
 * Channels, members and messages are written through createGroup, createDirect, postMessage and
 * markRead: the chat screens (the socket's M10000 and the channel endpoints) write through them,
 * and so can tests. Both routes need a signed-in user; m10003 only for a member of the channel.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChannelRoutes {

    public static final int GROUP = 0;
    public static final int DIRECT = 1;
    public static final int TEXT = -1;

    /** A user's own state in a channel. */
    public static final class Member {
        public int latestRead;
        public int isTop;
        /** 0 = notify on new messages, 1 = muted (the app's channel.notification). */
        public int notification;
        /** The seq up to which this user has cleared the history. */
        public int clearedUpTo;
    }

    public static final class ChannelRecord {
        public final String id;
        public final int type;
        public final String ownerId;
        public final String createdAt;
        public String name;
        public String avatar;
        public String announcement;
        public int isPublic;
        /** The app's GroupType: 0 public, 5 private, 2 paid, 3 service, 4 activity. */
        public int specialType;
        public float joinPay;
        public final Map<String, Member> members = new LinkedHashMap<String, Member>();
        /** In seq order; message i has seq i + 1. */
        public final List<JsonObject> messages = new ArrayList<JsonObject>();

        ChannelRecord(String id, int type, String ownerId, String createdAt) {
            this.id = id;
            this.type = type;
            this.ownerId = ownerId;
            this.createdAt = createdAt;
        }
    }

    private final Accounts accounts;
    private final Map<String, ChannelRecord> channels = new LinkedHashMap<String, ChannelRecord>();
    /** tseq: one server-wide increasing number, all of the same length so they also sort as text. */
    private long lastTseq = System.currentTimeMillis() * 1000;

    ChannelRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v3/channel/c10008", new Router.Handler() {
            public Reply handle(Request r) {
                return channelList(r);
            }
        });
        router.get("/v3/message/m10003", new Router.Handler() {
            public Reply handle(Request r) {
                return messages(r);
            }
        });
        router.post("/v3/channel/c10003", new Router.Handler() {
            public Reply handle(Request r) {
                return clearHistory(r);
            }
        });
    }

    /** A group owned by ownerId with these members (the owner is one of them). */
    public synchronized ChannelRecord createGroup(String ownerId, String name, List<String> memberIds) {
        ChannelRecord c = new ChannelRecord(accounts.nextId(), GROUP, ownerId, now());
        c.name = name;
        c.members.put(ownerId, new Member());
        for (String id : memberIds) {
            if (!c.members.containsKey(id)) c.members.put(id, new Member());
        }
        channels.put(c.id, c);
        return c;
    }

    /** The one-to-one channel of two users; an existing one is returned as it is. */
    public synchronized ChannelRecord createDirect(String userId, String otherId) {
        for (ChannelRecord c : channels.values()) {
            if (c.type == DIRECT && c.members.containsKey(userId) && c.members.containsKey(otherId)) return c;
        }
        ChannelRecord c = new ChannelRecord(accounts.nextId(), DIRECT, userId, now());
        c.members.put(userId, new Member());
        c.members.put(otherId, new Member());
        channels.put(c.id, c);
        return c;
    }

    public synchronized ChannelRecord channel(String id) {
        return id == null ? null : channels.get(id);
    }

    /** Every channel, in creation order. */
    public synchronized List<ChannelRecord> channels() {
        return new ArrayList<ChannelRecord>(channels.values());
    }

    /** Appends a message from a member; the sender has read up to it. Returns the message. */
    public synchronized JsonObject postMessage(String channelId, String creatorId, int mediaType, String content) {
        ChannelRecord c = channels.get(channelId);
        UserRecord creator = accounts.byId(creatorId);
        int seq = c.messages.size() + 1;
        JsonObject m = Json.obj(
                "id", accounts.nextId(),
                "channel_id", c.id,
                "creator", creatorId,
                "created_at", now(),
                "seq", seq,
                "tseq", String.valueOf(++lastTseq),
                "chat_type", c.type,
                "content", content,
                "_status", 0,
                "message_type", 0,
                "media_type", mediaType,
                "user_fullname", creator == null ? null : creator.fullname,
                "user_avatar", creator == null ? null : creator.avatar);
        c.messages.add(m);
        Member sender = c.members.get(creatorId);
        if (sender != null) sender.latestRead = seq;
        return m;
    }

    /** The user has read the channel up to seq. */
    public synchronized void markRead(String channelId, String userId, int seq) {
        Member m = channels.get(channelId).members.get(userId);
        if (m != null) m.latestRead = Math.max(m.latestRead, Math.min(seq, channels.get(channelId).messages.size()));
    }

    private synchronized Reply channelList(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (ChannelRecord c : channels.values()) {
            if (c.members.containsKey(me.id)) result.add(toJson(c, me.id));
        }
        return Envelope.ok(result);
    }

    private synchronized Reply messages(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRecord c = channels.get(r.text("channel_id"));
        if (c == null || !c.members.containsKey(me.id)) {
            return Envelope.fail("You are not in this channel");
        }
        long start = Math.max(longParam(r, "seq"), 1);
        long limit = longParam(r, "limit");
        JsonArray result = new JsonArray();
        for (long seq = start; seq < start + limit && seq <= c.messages.size(); seq++) {
            if (seq > c.members.get(me.id).clearedUpTo) result.add(c.messages.get((int) seq - 1));
        }
        return Envelope.ok(result);
    }

    private synchronized Reply clearHistory(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRecord c = channels.get(r.text("channel_id"));
        if (c == null || !c.members.containsKey(me.id)) {
            return Envelope.fail("You are not in this channel");
        }
        int seq = (int) Math.min(longParam(r, "seq"), c.messages.size());
        Member member = c.members.get(me.id);
        member.clearedUpTo = Math.max(member.clearedUpTo, seq);
        markRead(c.id, me.id, seq);
        return Envelope.ok(true);
    }

    JsonObject toJson(ChannelRecord c, String userId) {
        Member member = c.members.get(userId);
        UserRecord person = null;
        if (c.type == DIRECT) {
            for (String id : c.members.keySet()) {
                if (!id.equals(userId)) person = accounts.byId(id);
            }
        } else {
            person = accounts.byId(c.ownerId);
        }
        String name = c.type == DIRECT ? (person == null ? null : person.fullname) : c.name;
        String avatar = c.type == DIRECT ? (person == null ? null : person.avatar) : c.avatar;
        JsonObject last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        return Json.obj(
                "id", c.id,
                "type", c.type,
                "channel_name", name,
                "name", name,
                "search", c.type == GROUP ? GroupRoutes.search(name) : null,
                "avatar", avatar,
                "user_id", person == null ? null : person.id,
                "user_fullname", person == null ? null : person.fullname,
                "user_avatar", person == null ? null : person.avatar,
                "is_public", c.isPublic,
                "announcement", c.announcement,
                "special_type", c.specialType,
                "join_pay", c.joinPay,
                "message_number", c.messages.size(),
                "latest_read", member.latestRead,
                "is_top", member.isTop,
                "notification", member.notification,
                "sort_time", last == null ? c.createdAt : last.get("created_at").getAsString(),
                "tseq", last == null ? "0" : last.get("tseq").getAsString());
    }

    private static long longParam(Request r, String name) {
        try {
            return Long.parseLong(r.text(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());
    }
}
