/*
 * Stand-in for the app's backend (the real one can't be had): the saved items ("collections") of
 * the local stand-in server (the app's CollectionService and MeService.queryCollectionStatus).
 *
 *   POST /v3/collection          collection (JSON), flag     flag 1 saves it -> 201 {data: true};
 *                                flag 0 removes the saved item {item_id} -> 200 {data: true}
 *   GET  /v3/collection/list     page, limit                 -> {pagination, data: [collection]}  newest first
 *   GET  /v3/collection/search   search_text, page, limit    -> the same, those whose preview holds the text
 *   GET  /v3/collection/status   item_id, type               -> item_id, type, status (1 saved, 0 not)
 *   POST /v3/collection/delete   collection_id or collectionIds (comma-separated) -> {data: true}
 *   GET  /v3/collection/{collection_id}                      -> {data: {collections, channel, preview}}
 *
 * Two things are saved: chat messages, moments and links in the list form the app shows
 * (entities/db/collect/CollectWrapper: channel_id, preview {content: the CollectionPreview JSON,
 * cover}, collections [{creator, type, message_id, uri, created_at}]), and forum posts as a
 * me/model/CollectItem (item_id, title, abstract, type, author, images ...), known by item_id and
 * listed as a one-line text item. A listed collection carries collection_id, created_at and
 * updated_at. The detail has one entry per collected message (CollectionComplete: user {fullname,
 * avatar}, message {content, media_type, created_at, extend}, type, url): the chat message itself
 * while its channel still has it, else what the preview kept. The saved messages of a forwarded
 * bundle are served by ChatRoutes (POST /v3/collection/messages). All routes need a signed-in user
 * and act on that user's collections only.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CollectionRoutes {

    private static final class Record {
        final String id;
        final String userId;
        final String createdAt;
        JsonObject sent;
        String updatedAt;

        Record(String id, String userId, JsonObject sent) {
            this.id = id;
            this.userId = userId;
            this.sent = sent;
            this.createdAt = now();
            this.updatedAt = createdAt;
        }
    }

    private final Accounts accounts;
    private final ChannelRoutes channels;
    /** Every collection in the order saved. */
    private final List<Record> records = new ArrayList<Record>();

    CollectionRoutes(Accounts accounts, ChannelRoutes channels, Router router) {
        this.accounts = accounts;
        this.channels = channels;
        router.post("/v3/collection", new Router.Handler() {
            public Reply handle(Request r) {
                return save(r);
            }
        });
        router.get("/v3/collection/list", new Router.Handler() {
            public Reply handle(Request r) {
                return list(r, null);
            }
        });
        router.get("/v3/collection/search", new Router.Handler() {
            public Reply handle(Request r) {
                return list(r, r.text("search_text") == null ? "" : r.text("search_text"));
            }
        });
        router.get("/v3/collection/status", new Router.Handler() {
            public Reply handle(Request r) {
                return status(r);
            }
        });
        router.post("/v3/collection/delete", new Router.Handler() {
            public Reply handle(Request r) {
                return delete(r);
            }
        });
        router.get("/v3/collection/{collection_id}", new Router.Handler() {
            public Reply handle(Request r) {
                return detail(r);
            }
        });
    }

    /** The user's collections as the list shows them, newest first. */
    public synchronized List<JsonObject> collections(String userId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).userId.equals(userId)) result.add(view(records.get(i)));
        }
        return result;
    }

    private synchronized Reply save(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonObject sent = null;
        String text = r.param("collection");
        try {
            JsonElement e = text == null ? null : Json.parse(text);
            if (e != null && e.isJsonObject()) sent = e.getAsJsonObject();
        } catch (RuntimeException e) {
            // not JSON
        }
        if (sent == null) {
            return Envelope.fail("Nothing to save");
        }
        String itemId = string(sent, "item_id");
        Record saved = itemId == null ? null : item(me.id, itemId);
        if (r.intParam("flag", 1) == 0) {
            if (saved == null) {
                return Envelope.fail("This item is not saved");
            }
            records.remove(saved);
            return Reply.json(200, Envelope.body(Envelope.OK, "", Json.obj("data", true)));
        }
        if (itemId == null && !(sent.get("collections") instanceof JsonArray && sent.getAsJsonArray("collections").size() > 0)) {
            return Envelope.fail("Nothing to save");
        }
        if (saved != null) {
            saved.sent = sent;
            saved.updatedAt = now();
        } else {
            records.add(new Record(accounts.nextId(), me.id, sent));
        }
        return Reply.json(201, Envelope.body(Envelope.OK, "", Json.obj("data", true)));
    }

    /** search null: every collection; else those whose preview holds the text (any case). */
    private synchronized Reply list(Request r, String search) {
        UserRecord me = accounts.requireUser(r);
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", 20));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : collections(me.id)) {
            if (search == null || previewText(c).contains(search.toLowerCase(Locale.ROOT))) found.add(c);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
            data.add(found.get(i));
        }
        return Envelope.ok(Json.obj("pagination", Json.obj("page", page, "limit", limit), "data", data));
    }

    private synchronized Reply status(Request r) {
        UserRecord me = accounts.requireUser(r);
        String itemId = r.text("item_id");
        if (itemId == null) {
            return Envelope.fail("No item given");
        }
        JsonObject state = Json.obj("item_id", itemId, "type", r.intParam("type", 0),
                "status", item(me.id, itemId) == null ? 0 : 1);
        JsonObject body = Envelope.body(Envelope.OK, "", state);
        for (String name : state.keySet()) {
            body.add(name, state.get(name));
        }
        return Reply.json(body);
    }

    private synchronized Reply delete(Request r) {
        UserRecord me = accounts.requireUser(r);
        List<String> ids = new ArrayList<String>();
        if (r.text("collection_id") != null) ids.add(r.text("collection_id"));
        if (r.text("collectionIds") != null) ids.addAll(Arrays.asList(r.text("collectionIds").split("\\s*,\\s*")));
        int removed = 0;
        for (String id : ids) {
            Record c = own(me.id, id);
            if (c != null) {
                records.remove(c);
                removed++;
            }
        }
        if (removed == 0) {
            return Envelope.fail("No such collection");
        }
        return Envelope.ok(Json.obj("data", true));
    }

    private synchronized Reply detail(Request r) {
        UserRecord me = accounts.requireUser(r);
        Record record = own(me.id, r.pathParam("collection_id"));
        if (record == null) {
            return Envelope.fail("No such collection");
        }
        JsonObject view = view(record);
        JsonObject preview = view.getAsJsonObject("preview");
        JsonArray kept = previewList(view);
        JsonArray entries = new JsonArray();
        JsonArray collections = view.getAsJsonArray("collections");
        for (int i = 0; i < collections.size(); i++) {
            JsonObject c = collections.get(i).getAsJsonObject();
            JsonObject p = i < kept.size() && kept.get(i).isJsonObject() ? kept.get(i).getAsJsonObject() : new JsonObject();
            int type = c.has("type") ? c.get("type").getAsInt() : 0;
            JsonObject m = message(string(c, "message_id"));
            JsonObject message;
            String creator = string(c, "creator");
            if (m != null) {
                message = Json.obj("content", m.get("content"), "media_type", m.get("media_type"),
                        "created_at", m.get("created_at"), "extend", m.has("extend") ? m.get("extend") : new JsonObject());
                creator = string(m, "creator");
            } else {
                String content = type == 0 || type == 12 ? string(p, "text") : (string(c, "uri") != null ? string(c, "uri") : string(p, "link"));
                message = Json.obj("content", content, "media_type", mediaType(type),
                        "created_at", string(c, "created_at") != null ? string(c, "created_at") : record.createdAt,
                        "extend", Json.obj("title", string(p, "title"), "cover", string(preview, "cover"),
                                "img_w", number(string(p, "width")), "img_h", number(string(p, "height")),
                                "seconds", type == 1 ? number(string(p, "text")) : 0f));
            }
            UserRecord u = creator == null ? null : accounts.byId(creator);
            entries.add(Json.obj("user", u == null ? new JsonObject() : Json.obj("fullname", u.fullname, "avatar", u.avatar),
                    "message", message, "type", type, "url", string(c, "uri")));
        }
        ChannelRoutes.ChannelRecord channel = string(view, "channel_id") == null ? null : channels.channel(string(view, "channel_id"));
        return Envelope.ok(Json.obj("data", Json.obj("collections", entries,
                "channel", channel == null ? null : Json.obj("id", channel.id, "name", channel.name),
                "preview", preview)));
    }

    // ---- helpers ----

    /** The collection as the list shows it (CollectWrapper). */
    private JsonObject view(Record record) {
        JsonObject view;
        if (record.sent.has("collections")) {
            view = record.sent.deepCopy();
        } else {
            JsonObject item = record.sent;
            String author = string(item, "author");
            UserRecord u = author == null ? null : accounts.byId(author);
            String name = u == null ? author : u.fullname;
            String text = string(item, "title");
            if (text == null || text.isEmpty()) text = string(item, "text") != null ? string(item, "text") : string(item, "abstract");
            JsonArray list = new JsonArray();
            list.add(Json.obj("type", 0, "title", name, "text", text));
            JsonObject content = Json.obj("name", name, "avatar", u == null ? null : u.avatar, "list", list);
            String cover = null;
            if (item.get("images") instanceof JsonArray && item.getAsJsonArray("images").size() > 0) {
                cover = string(item.getAsJsonArray("images").get(0).getAsJsonObject(), "url");
            }
            JsonArray collections = new JsonArray();
            collections.add(Json.obj("creator", author, "type", 0, "created_at", string(item, "display_time")));
            view = Json.obj("preview", Json.obj("content", Json.text(content), "cover", cover), "collections", collections);
        }
        view.addProperty("collection_id", record.id);
        view.addProperty("created_at", record.createdAt);
        view.addProperty("updated_at", record.updatedAt);
        return view;
    }

    /** The entries of the preview's CollectionPreview JSON. */
    private static JsonArray previewList(JsonObject view) {
        try {
            JsonElement content = Json.parse(string(view.getAsJsonObject("preview"), "content"));
            if (content.isJsonObject() && content.getAsJsonObject().get("list") instanceof JsonArray) {
                return content.getAsJsonObject().getAsJsonArray("list");
            }
        } catch (RuntimeException e) {
            // no preview
        }
        return new JsonArray();
    }

    /** The preview's words, lower case, for the search. */
    private static String previewText(JsonObject view) {
        StringBuilder text = new StringBuilder();
        try {
            JsonObject content = Json.parse(string(view.getAsJsonObject("preview"), "content")).getAsJsonObject();
            words(text, content, "name", "pre_title");
        } catch (RuntimeException e) {
            // no preview
        }
        for (JsonElement e : previewList(view)) {
            if (e.isJsonObject()) {
                words(text, e.getAsJsonObject(), "title", "text", "link");
            }
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private static void words(StringBuilder text, JsonObject o, String... names) {
        for (String name : names) {
            if (string(o, name) != null) text.append(string(o, name)).append('\n');
        }
    }

    /** The chat message of that id (or tseq) while a channel still has it. */
    private JsonObject message(String id) {
        if (id == null) return null;
        synchronized (channels) {
            for (ChannelRoutes.ChannelRecord c : channels.channels()) {
                for (JsonObject m : c.messages) {
                    if (id.equals(string(m, "id")) || id.equals(string(m, "tseq"))) return m.deepCopy();
                }
            }
        }
        return null;
    }

    /** A message's media_type for a collected entry's type (the app's MessageHelper.mapContentType, reversed). */
    private static int mediaType(int type) {
        switch (type) {
            case 1: return 0;
            case 2: return 4;
            case 3:
            case 4: return 10;
            case 6: return 9;
            case 7: return 8;
            case 8: return 7;
            case 12: return 12;
            case 20: return 11;
            default: return ChannelRoutes.TEXT;
        }
    }

    private Record own(String userId, String id) {
        for (Record c : records) {
            if (c.userId.equals(userId) && c.id.equals(id)) return c;
        }
        return null;
    }

    private Record item(String userId, String itemId) {
        for (Record c : records) {
            if (c.userId.equals(userId) && itemId.equals(string(c.sent, "item_id"))) return c;
        }
        return null;
    }

    private static float number(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());
    }
}
