/*
 * Stand-in for the app's backend (the real one can't be had): the personal notifications of the
 * local stand-in server (the app's NotificationService.getUnreadPersonMessage, synced by MainActivity
 * on start, and CourseService.receiveMessageStatus, sent when the "course begins" alert shows).
 *
 *   GET  /v3/notification/unread-person-message          limit, last_id      -> [notification]  the user's unread ones, oldest first, after last_id
 *   PUT  /v3/notification/unread-person-message-status   start_id, end_id    -> true            marks that range read
 *   POST /v3/notification/message-recv-status            id, status          -> 1               records the app's receipt (status 2); no longer unread
 *   POST /v3/notification/message-skip                   id, skip            -> 1               the user opened the class from the alert (skip 1)
 *
 * A notification carries what entities/db/Notification reads: id, created_at, updated_at, tseq,
 * to_user_id, message_type (1 @me, 2 reply, 3 like, 4 review, 5 course begins, 6 article), skip and
 * notification (a JSON object; for type 5: product_id, liveshow_id, name, online_msg). They come
 * from other parts of the backend (course schedules, forum replies...): notify is that step here.
 * All routes need a signed-in user and act on that user's notifications only.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class NotificationRoutes {

    private final Accounts accounts;
    /** Every notification in the order sent; "status" 0 = unread, 1 = read, 2 = received by the app. */
    private final List<JsonObject> notifications = new ArrayList<JsonObject>();
    private long lastTseq = System.currentTimeMillis() * 1000;

    NotificationRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v3/notification/unread-person-message", new Router.Handler() {
            public Reply handle(Request r) {
                return unread(r);
            }
        });
        router.put("/v3/notification/unread-person-message-status", new Router.Handler() {
            public Reply handle(Request r) {
                return markRead(r);
            }
        });
        router.post("/v3/notification/message-recv-status", new Router.Handler() {
            public Reply handle(Request r) {
                return received(r);
            }
        });
        router.post("/v3/notification/message-skip", new Router.Handler() {
            public Reply handle(Request r) {
                return skipped(r);
            }
        });
    }

    /** Sends a notification to a user. Returns it (with its id). */
    public synchronized JsonObject notify(String toUserId, int messageType, JsonObject content) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());
        JsonObject n = Json.obj(
                "id", accounts.nextId(),
                "created_at", now,
                "updated_at", now,
                "tseq", String.valueOf(++lastTseq),
                "to_user_id", toUserId,
                "message_type", messageType,
                "skip", 0,
                "notification", content);
        n.addProperty("status", 0);
        notifications.add(n);
        return n;
    }

    /** The notification's status: 0 unread, 1 read, 2 received; -1 when there is no such one. */
    public synchronized int status(String id) {
        JsonObject n = find(id);
        return n == null ? -1 : n.get("status").getAsInt();
    }

    private synchronized Reply unread(Request r) {
        UserRecord me = accounts.requireUser(r);
        int limit = r.intParam("limit", 20);
        String lastId = r.text("last_id");
        boolean after = lastId == null;
        JsonArray result = new JsonArray();
        for (JsonObject n : notifications) {
            if (!after) {
                after = n.get("id").getAsString().equals(lastId);
                continue;
            }
            if (n.get("to_user_id").getAsString().equals(me.id) && n.get("status").getAsInt() == 0 && result.size() < limit) {
                JsonObject copy = n.deepCopy();
                copy.remove("status");
                result.add(copy);
            }
        }
        return Envelope.ok(result);
    }

    private synchronized Reply markRead(Request r) {
        UserRecord me = accounts.requireUser(r);
        String startId = r.text("start_id");
        String endId = r.text("end_id");
        boolean inRange = false;
        for (JsonObject n : notifications) {
            if (n.get("id").getAsString().equals(startId)) inRange = true;
            if (inRange && n.get("to_user_id").getAsString().equals(me.id) && n.get("status").getAsInt() == 0) {
                n.addProperty("status", 1);
            }
            if (n.get("id").getAsString().equals(endId)) break;
        }
        return Envelope.ok(true);
    }

    private synchronized Reply received(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonObject n = find(r.text("id"));
        if (n == null || !n.get("to_user_id").getAsString().equals(me.id)) {
            return Envelope.fail("No such message");
        }
        n.addProperty("status", r.intParam("status", 2));
        return Envelope.ok(1);
    }

    /** The user acted on a "course begins" alert (opened the class): it is not shown again. */
    private synchronized Reply skipped(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonObject n = find(r.text("id"));
        if (n == null || !n.get("to_user_id").getAsString().equals(me.id)) {
            return Envelope.fail("No such message");
        }
        n.addProperty("skip", r.intParam("skip", 1));
        return Envelope.ok(1);
    }

    private JsonObject find(String id) {
        for (JsonObject n : notifications) {
            if (n.get("id").getAsString().equals(id)) return n;
        }
        return null;
    }
}
