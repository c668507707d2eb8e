/*
 * Stand-in for the app's backend (the real one can't be had): the live classrooms of the local
 * stand-in server (the app's live/http/interfaces/LiveService, used by LiveActivity and
 * LiveStreamActivity), with their socket room (LiveSocket).
 *
 *   POST /v4/liveshow/rooms/{live_id}/members         type (1 join, 2 leave)          -> {result: room}
 *   GET  /v4/liveshow/rooms                            ids[]                           -> {result: [room]}
 *   PUT  /v4/liveshow/rooms/{live_id}/features        kind, status   (staff)          -> {result: status}    LIVESHOW FEATURESTATUS
 *   PUT  /v4/liveshow/rooms/{live_id}/resource        resource_id, link (staff)       -> {code 1}            LIVESHOW RESOURCE-SEL
 *   GET  /v4/liveshow/resources                        live_id, id (optional)          -> {result: [resource]}
 *   POST /v4/liveshow/resources                        multipart live_id, resource_name, resources (files; staff) -> {result: resource}
 *   POST /v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors                 JSON {type, time_span, items} (staff) -> {code 1, id}   LIVESHOW SELECTOR-CREATE
 *   POST /v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors/{selector_id}   item_key[] (an answer) or selector_status 2 (staff ends it) -> {code 1}   LIVESHOW SELECTOR-SELECTED
 *   GET  /v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors/{selector_id}   -> {code 1, id, live_id, section_id, type, time_span, items [{item, sum}], user_sum}
 *   POST /misc/files                                   multipart live_id, pic (a chat picture) -> [url]
 *   GET  /v4/liveshow/streams/{live_id}.m3u8           the room's stream (HLS playlist) while it is live
 *   GET  /v4/liveshow/replays/{live_id}-{section_id}.m3u8   a finished lesson's recording
 *
 * A room: id, name, live_status (0 not started, 1 live, 2 ended), section_id (the lesson),
 * feature {blackboard_status, videoboard_status, mic_status, like_status}, speaker / admin /
 * assistant [{id}] (the staff of its course, ClassRoutes), live_schema {rtmp_publish_url,
 * flv_play_url}, live_resource_sel {id, link} (the slide shown). A resource (a set of slides):
 * id, live_id, resource_name, links [{link}]. Rooms belong to courses (ClassRoutes opens them);
 * entering needs a signed-in user who is in the course (or a free course). Staff = the course's
 * speakers, assistants and admins.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveRoutes {

    public static final int NOT_STARTED = 0;
    public static final int LIVE = 1;
    public static final int ENDED = 2;

    public static final int KIND_BLACKBOARD = 1;
    public static final int KIND_VIDEOBOARD = 2;
    public static final int KIND_MIC = 3;
    public static final int KIND_LIKE = 4;

    /** One live classroom. */
    public static final class Room {
        public final String id;
        /** The course (product) it belongs to, or 0. */
        public final int courseId;
        public String name;
        public int liveStatus = NOT_STARTED;
        public int sectionId;
        /** Feature statuses by kind (1..4). */
        public final int[] features = {0, 0, 1, 0, 1};
        public String resourceId = "";
        public String resourceLink = "";
        public final Set<String> members = new LinkedHashSet<String>();
        public final List<JsonObject> resources = new ArrayList<JsonObject>();
        final Map<String, Selector> selectors = new LinkedHashMap<String, Selector>();

        Room(String id, int courseId, String name) {
            this.id = id;
            this.courseId = courseId;
            this.name = name;
        }
    }

    /** A quiz of a lesson: its options, and each user's answer. */
    static final class Selector {
        final String id;
        final String liveId;
        final String sectionId;
        final int type;
        final int timeSpan;
        final List<String> items = new ArrayList<String>();
        final Map<String, List<String>> answers = new LinkedHashMap<String, List<String>>();
        int status = 1;

        Selector(String id, String liveId, String sectionId, int type, int timeSpan) {
            this.id = id;
            this.liveId = liveId;
            this.sectionId = sectionId;
            this.type = type;
            this.timeSpan = timeSpan;
        }
    }

    private final StubServer server;
    private final Accounts accounts;
    private final LiveSocket socket;
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();

    LiveRoutes(StubServer server, Accounts accounts, Router router) throws IOException {
        this.server = server;
        this.accounts = accounts;
        this.socket = new LiveSocket(accounts);
        router.post("/v4/liveshow/rooms/{live_id}/members", new Router.Handler() {
            public Reply handle(Request r) {
                return joinOrQuit(r);
            }
        });
        router.get("/v4/liveshow/rooms", new Router.Handler() {
            public Reply handle(Request r) {
                return roomList(r);
            }
        });
        router.put("/v4/liveshow/rooms/{live_id}/features", new Router.Handler() {
            public Reply handle(Request r) {
                return feature(r);
            }
        });
        router.put("/v4/liveshow/rooms/{live_id}/resource", new Router.Handler() {
            public Reply handle(Request r) {
                return selectResource(r);
            }
        });
        router.get("/v4/liveshow/resources", new Router.Handler() {
            public Reply handle(Request r) {
                return resources(r);
            }
        });
        router.post("/v4/liveshow/resources", new Router.Handler() {
            public Reply handle(Request r) {
                return upload(r);
            }
        });
        router.post("/v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors", new Router.Handler() {
            public Reply handle(Request r) {
                return createSelector(r);
            }
        });
        router.post("/v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors/{selector_id}", new Router.Handler() {
            public Reply handle(Request r) {
                return toSelector(r);
            }
        });
        router.get("/v4/liveshow/rooms/{live_id}/sections/{section_id}/selectors/{selector_id}", new Router.Handler() {
            public Reply handle(Request r) {
                return querySelector(r);
            }
        });
        router.post("/misc/files", new Router.Handler() {
            public Reply handle(Request r) {
                return chatPicture(r);
            }
        });
        router.get("/v4/liveshow/streams/{file}", new Router.Handler() {
            public Reply handle(Request r) {
                return stream(r);
            }
        });
        router.get("/v4/liveshow/replays/{file}", new Router.Handler() {
            public Reply handle(Request r) {
                return replay(r);
            }
        });
    }

    public LiveSocket socket() {
        return socket;
    }

    /** Opens a classroom (when it is new) for a course (0 = none). */
    public synchronized Room open(String liveId, int courseId, String name) {
        Room room = rooms.get(liveId);
        if (room == null) {
            room = new Room(liveId, courseId, name);
            rooms.put(liveId, room);
        }
        return room;
    }

    /** The room (a course's room opens when first asked for), or null. */
    public synchronized Room room(String liveId) {
        Room room = liveId == null ? null : rooms.get(liveId);
        int courseId = room == null && liveId != null ? server.classes.courseOfRoom(liveId) : 0;
        if (courseId != 0) {
            room = open(liveId, courseId, server.classes.liveShow(courseId).get("name").getAsString());
        }
        return room;
    }

    /**
     * Starts (LIVE) or ends (ENDED) a lesson in the room: the room hears LIVESHOW LIVE-INFO and
     * LIVE_INFO; an ended lesson also LIVE-EVENT (its students rate it).
     */
    public synchronized JsonObject switchStatus(Room room, int status, int sectionId, JsonObject lessonEvent) {
        room.liveStatus = status;
        room.sectionId = sectionId;
        if (status == LIVE) {
            room.features[KIND_VIDEOBOARD] = 1;
        }
        JsonObject detail = detail(room);
        socket.emit(room.id, "LIVESHOW", Json.obj("action", "LIVE-INFO", "live_id", room.id, "live_status", status,
                "videoboard_status", room.features[KIND_VIDEOBOARD], "live_schema", detail.get("live_schema")));
        socket.emit(room.id, "LIVE_INFO", Envelope.body(Envelope.OK, "", detail));
        if (status == ENDED && lessonEvent != null) {
            lessonEvent.addProperty("action", "LIVE-EVENT");
            socket.emit(room.id, "LIVESHOW", lessonEvent);
        }
        return detail;
    }

    /** The address of a finished lesson's recording. */
    public String replayUrl(Room room, int sectionId) {
        return server.url() + "/v4/liveshow/replays/" + room.id + "-" + sectionId + ".m3u8";
    }

    /** The room as the app reads it (RoomInfoEntity.RoomDetail). */
    public synchronized JsonObject detail(Room room) {
        JsonArray speakers = new JsonArray();
        JsonArray admins = new JsonArray();
        JsonArray assistants = new JsonArray();
        for (Map.Entry<String, Integer> e : server.classes.staff(room.courseId).entrySet()) {
            JsonArray list = e.getValue() == ClassRoutes.ROLE_SPEAKER ? speakers
                    : e.getValue() == ClassRoutes.ROLE_ADMIN ? admins : assistants;
            list.add(Json.obj("id", e.getKey()));
        }
        return Json.obj(
                "id", room.id,
                "name", room.name,
                "live_status", room.liveStatus,
                "section_id", room.sectionId,
                "feature", Json.obj("blackboard_status", room.features[KIND_BLACKBOARD],
                        "videoboard_status", room.features[KIND_VIDEOBOARD],
                        "mic_status", room.features[KIND_MIC],
                        "like_status", room.features[KIND_LIKE]),
                "speaker", speakers,
                "admin", admins,
                "assistant", assistants,
                "live_schema", Json.obj(
                        "rtmp_publish_url", "rtmp://127.0.0.1:" + server.port() + "/live/" + room.id,
                        "flv_play_url", server.url() + "/v4/liveshow/streams/" + room.id + ".m3u8"),
                "live_resource_sel", Json.obj("id", room.resourceId, "link", room.resourceLink));
    }

    // ---- routes ----

    private Room requireRoom(Request r, String liveId) {
        Room room = room(liveId);
        if (room == null) {
            throw new Reply.Halt(Envelope.fail("No such live room"));
        }
        return room;
    }

    private UserRecord requireStaff(Request r, Room room) {
        UserRecord me = accounts.requireUser(r);
        if (!server.classes.isStaff(room.courseId, me.id)) {
            throw new Reply.Halt(Envelope.fail("Only the class's teachers can do this"));
        }
        return me;
    }

    private synchronized Reply joinOrQuit(Request r) {
        UserRecord me = accounts.requireUser(r);
        Room room = requireRoom(r, r.pathParam("live_id"));
        if (r.intParam("type", 1) == 2) {
            room.members.remove(me.id);
            return Envelope.ok(detail(room));
        }
        if (!server.classes.mayEnter(room.courseId, me.id)) {
            return Envelope.fail("You cannot enter this live class");
        }
        room.members.add(me.id);
        return Envelope.ok(detail(room));
    }

    private synchronized Reply roomList(Request r) {
        accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (String id : r.params("ids[]")) {
            Room room = room(id);
            if (room != null) result.add(detail(room));
        }
        return Envelope.ok(result);
    }

    private synchronized Reply feature(Request r) {
        Room room = requireRoom(r, r.pathParam("live_id"));
        requireStaff(r, room);
        int kind = r.intParam("kind", 0);
        if (kind < KIND_BLACKBOARD || kind > KIND_LIKE) {
            return Envelope.fail("Unknown feature");
        }
        int status = r.intParam("status", 0) == 1 ? 1 : 0;
        setFeature(room, kind, status);
        return Envelope.ok(status);
    }

    private void setFeature(Room room, int kind, int status) {
        room.features[kind] = status;
        socket.emit(room.id, "LIVESHOW", Json.obj("action", "FEATURESTATUS", "live_id", room.id, "kind", kind, "status", status));
    }

    /** Shows a page of a resource to the room; the blackboard turns on with it. */
    private synchronized Reply selectResource(Request r) {
        Room room = requireRoom(r, r.pathParam("live_id"));
        requireStaff(r, room);
        JsonObject resource = findResource(room, r.text("resource_id"));
        String link = r.text("link");
        if (resource == null || link == null || !hasLink(resource, link)) {
            return Envelope.fail("No such slide");
        }
        room.resourceId = resource.get("id").getAsString();
        room.resourceLink = link;
        if (room.features[KIND_BLACKBOARD] != 1) {
            setFeature(room, KIND_BLACKBOARD, 1);
        }
        socket.emit(room.id, "LIVESHOW", Json.obj("action", "RESOURCE-SEL", "live_id", room.id,
                "resource_id", room.resourceId, "link", link, "kind", KIND_BLACKBOARD));
        return Envelope.ok();
    }

    private synchronized Reply resources(Request r) {
        accounts.requireUser(r);
        Room room = requireRoom(r, r.text("live_id"));
        String id = r.text("id");
        JsonArray result = new JsonArray();
        for (JsonObject resource : room.resources) {
            if (id == null || id.equals(resource.get("id").getAsString())) result.add(resource);
        }
        return Envelope.ok(result);
    }

    private synchronized Reply upload(Request r) {
        Room room = requireRoom(r, r.text("live_id"));
        requireStaff(r, room);
        List<Request.Upload> files = r.uploads("resources");
        if (files.isEmpty()) {
            return Envelope.fail("No pictures");
        }
        JsonArray links = new JsonArray();
        for (Request.Upload file : files) {
            links.add(Json.obj("link", server.files().save(r, file)));
        }
        String name = r.text("resource_name");
        JsonObject resource = Json.obj("id", accounts.nextId(), "live_id", room.id,
                "resource_name", name == null ? "" : name, "links", links);
        room.resources.add(resource);
        return Envelope.ok(resource);
    }

    private JsonObject findResource(Room room, String id) {
        for (JsonObject resource : room.resources) {
            if (resource.get("id").getAsString().equals(id)) return resource;
        }
        return null;
    }

    private static boolean hasLink(JsonObject resource, String link) {
        for (JsonElement e : resource.getAsJsonArray("links")) {
            if (link.equals(e.getAsJsonObject().get("link").getAsString())) return true;
        }
        return false;
    }

    private synchronized Reply createSelector(Request r) {
        Room room = requireRoom(r, r.pathParam("live_id"));
        requireStaff(r, room);
        JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        Selector s = new Selector(accounts.nextId(), room.id, r.pathParam("section_id"),
                r.intParam("type", 1), r.intParam("time_span", 60));
        if (body.has("items") && body.get("items").isJsonArray()) {
            for (JsonElement item : body.getAsJsonArray("items")) {
                s.items.add(item.getAsString());
            }
        }
        if (s.items.size() < 2) {
            return Envelope.fail("A quiz needs two options or more");
        }
        room.selectors.put(s.id, s);
        JsonObject created = stats(s);
        created.addProperty("action", "SELECTOR-CREATE");
        socket.emit(room.id, "LIVESHOW", created);
        JsonObject reply = Envelope.body(Envelope.OK, "", null);
        reply.addProperty("id", s.id);
        return Reply.json(reply);
    }

    /** An answer (item_key[]), or the staff ending the quiz (selector_status 2). */
    private synchronized Reply toSelector(Request r) {
        Room room = requireRoom(r, r.pathParam("live_id"));
        Selector s = room.selectors.get(r.pathParam("selector_id"));
        if (s == null) {
            return Envelope.fail("No such quiz");
        }
        UserRecord me;
        if (r.intParam("selector_status", 0) == 2) {
            me = requireStaff(r, room);
            s.status = 2;
        } else {
            me = accounts.requireUser(r);
            List<String> keys = r.params("item_key[]");
            if (s.status != 1) {
                return Envelope.fail("The quiz has ended");
            }
            if (keys.isEmpty() || !s.items.containsAll(keys)) {
                return Envelope.fail("Choose an answer");
            }
            s.answers.put(me.id, new ArrayList<String>(keys));
        }
        socket.emit(room.id, "LIVESHOW", Json.obj("action", "SELECTOR-SELECTED", "id", s.id,
                "selector_status", s.status, "user_id", me.id, "user_sum", String.valueOf(s.answers.size())));
        return Envelope.ok();
    }

    private synchronized Reply querySelector(Request r) {
        accounts.requireUser(r);
        Room room = requireRoom(r, r.pathParam("live_id"));
        Selector s = room.selectors.get(r.pathParam("selector_id"));
        if (s == null) {
            return Envelope.fail("No such quiz");
        }
        JsonObject reply = Envelope.body(Envelope.OK, "", null);
        for (Map.Entry<String, JsonElement> e : stats(s).entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return Reply.json(reply);
    }

    private static JsonObject stats(Selector s) {
        JsonArray items = new JsonArray();
        for (String item : s.items) {
            int sum = 0;
            for (List<String> answer : s.answers.values()) {
                if (answer.contains(item)) sum++;
            }
            items.add(Json.obj("item", item, "sum", sum));
        }
        return Json.obj("id", s.id, "live_id", s.liveId, "section_id", s.sectionId, "type", s.type,
                "time_span", s.timeSpan, "items", items, "user_sum", s.answers.size());
    }

    /** A picture sent in the class chat: kept like any upload; the reply is the list of its URLs. */
    private Reply chatPicture(Request r) {
        accounts.requireUser(r);
        Request.Upload pic = r.upload("pic");
        if (pic == null) {
            return Envelope.fail("No picture");
        }
        JsonArray urls = new JsonArray();
        urls.add(server.files().save(r, pic));
        return Reply.json(urls);
    }

    /** While the room is live its stream is a live HLS playlist (the segments of the teacher's push). */
    private synchronized Reply stream(Request r) {
        String file = r.pathParam("file");
        Room room = file.endsWith(".m3u8") ? room(file.substring(0, file.length() - 5)) : null;
        if (room == null || room.liveStatus != LIVE) {
            return Reply.json(404, Envelope.body(Envelope.FAIL, "Not live", null));
        }
        long sequence = System.currentTimeMillis() / 4000;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
        for (long i = sequence; i < sequence + 3; i++) {
            m3u8.append("#EXTINF:4.0,\n").append(room.id).append("-").append(i).append(".ts\n");
        }
        return playlist(m3u8.toString());
    }

    /** A finished lesson's recording: a complete (VOD) HLS playlist. */
    private synchronized Reply replay(Request r) {
        String file = r.pathParam("file");
        int dash = file.lastIndexOf('-');
        Room room = dash > 0 && file.endsWith(".m3u8") ? room(file.substring(0, dash)) : null;
        if (room == null) {
            return Reply.json(404, Envelope.body(Envelope.FAIL, "No such recording", null));
        }
        String lesson = file.substring(0, file.length() - 5);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < 3; i++) {
            m3u8.append("#EXTINF:4.0,\n").append(lesson).append("-").append(i).append(".ts\n");
        }
        return playlist(m3u8.append("#EXT-X-ENDLIST\n").toString());
    }

    private static Reply playlist(String text) {
        return new Reply(200, "application/vnd.apple.mpegurl", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    void stop() {
        socket.stop();
    }
}
