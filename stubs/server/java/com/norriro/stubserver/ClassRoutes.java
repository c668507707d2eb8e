/*
 * Stand-in for the app's backend (the real one can't be had): the classes of the courses in the
 * local stand-in server (the app's CourseService and the assessments of ICommonApiService): the
 * catalog by type, a course's plan (info, teachers, schedule), roles, the teacher's schedule and
 * starting / ending a lesson, stars and assessments, member terms, and the replay page.
 *
 *   GET  /v4/course/courses              page, limit, types[]      -> {result: [course info]}         the catalog (HomeRoutes.courses) of those types
 *   GET  /v3/course/course-info          product_id                -> {result: course info}
 *   GET  /v3/course/teacher-intros       product_id                -> {result: [{teacherName, content}]}
 *   GET  /v3/course/course-schedules     product_id, page, limit   -> {result: {rows: [lesson]}}
 *   GET  /v3/course/teacher-course-list                            -> {result: [{scheduleTitle, name, showBegin, showEnd, liveshowId, id, scheduleId}]}   my lessons to teach, not yet over
 *   GET  /v4/course/courses-page         page, limit, role_types[] -> {code, message, rows: [live show]}   courses where I have one of those roles
 *   GET  /v4/course/user/{user_id}/roles                           -> [role]
 *   GET  /v3/course-role                 product_id                -> {result: my role}
 *   POST /v3/course/live-status          section_id, status        -> {result: room}                    a teacher starts (1) or ends (2) a lesson
 *   GET  /v3/course/user-member-term     channel_id, bot_user_id, user_id -> code 1 when the term was added
 *   POST /v3/course/user-member-term     channel_id, bot_user_id, user_id -> adds it (once)
 *   GET  /v4/stars                                                 -> [{id, level, info, labels [{id, info}]}]
 *   POST /v4/assessments                 JSON {date, product_id, product_name, section_id, user_id, user_name, star_id, label_ids, info} -> {code, message, id}
 *   GET  /v4/assessments/users/{user_id} product_id, sub_product_id -> {code, message, id, starLevel, starInfo, info, labels}  (no id: not rated)
 *   GET  /liveback                       pburl, index, courseId, scheduleId   the replay page (HTML)
 *
 * Course info (course/model/CourseInfo2): id, name, avatar, beginAt, endAt (epoch ms as text),
 * price, memberPrice, notice, description, labelInfo, labelColor, avatarList. A lesson
 * (ScheduleResponse.ScheduleItem): id, title, showBegin, showEnd (epoch ms), playbackDes,
 * playbackUrl (set when the lesson ends). A live show (the "my courses" row, CourseRoutes): id,
 * name, liveshowId, avatar, showBegin, showEnd, jobId, bbsId, labelColor, labelInfo.
 * Roles: 1 student (enrolled, CourseRoutes), 2 speaker, 3 assistant, 4 admin (the staff, set by
 * addStaff). A course's live room is opened in LiveRoutes. When a lesson starts, its students get
 * a "course begins" notification (type 5: product_id, liveshow_id, name, online_msg), also pushed
 * over the chat socket as action 31 {action, message_type 5, notification}.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClassRoutes {

    public static final int ROLE_NONE = 0;
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_SPEAKER = 2;
    public static final int ROLE_ASSISTANT = 3;
    public static final int ROLE_ADMIN = 4;

    /** A course's classes, beside its catalog row (HomeRoutes.courses, same id). */
    public static final class Course {
        public final int id;
        public String liveshowId;
        public int jobId;
        public int bbsId;
        public String notice = "";
        public long beginAt = System.currentTimeMillis();
        public long endAt = beginAt + 90L * 24 * 3600 * 1000;
        public final List<JsonObject> teachers = new ArrayList<JsonObject>();
        public final List<JsonObject> schedules = new ArrayList<JsonObject>();
        /** Staff by user id: ROLE_SPEAKER, ROLE_ASSISTANT or ROLE_ADMIN. */
        public final Map<String, Integer> staff = new LinkedHashMap<String, Integer>();

        Course(int id) {
            this.id = id;
        }
    }

    private final StubServer server;
    private final Accounts accounts;
    private final Map<Integer, Course> courses = new LinkedHashMap<Integer, Course>();
    private final List<JsonObject> stars = new ArrayList<JsonObject>();
    private final List<JsonObject> assessments = new ArrayList<JsonObject>();
    private final Set<String> memberTerms = new LinkedHashSet<String>();
    private int lessonIds;
    private int assessmentIds;

    ClassRoutes(StubServer server, Accounts accounts, Router router) {
        this.server = server;
        this.accounts = accounts;
        String[] starInfo = {"Poor", "Fair", "Good", "Very good", "Excellent"};
        String[][] labels = {{"Hard to follow", "Too fast"}, {"Too fast", "Few examples"}, {"Clear", "Useful"},
                {"Clear", "Useful", "Lively"}, {"Clear", "Useful", "Lively", "Inspiring"}};
        int labelId = 0;
        for (int level = 1; level <= 5; level++) {
            JsonArray starLabels = new JsonArray();
            for (String label : labels[level - 1]) {
                starLabels.add(Json.obj("id", ++labelId, "info", label));
            }
            stars.add(Json.obj("id", level, "level", level, "info", starInfo[level - 1], "labels", starLabels));
        }
        // The home page's courses (HomeRoutes) have classes: the open course's room is the one the
        // app's home page links to.
        long hour = 3600L * 1000;
        long now = System.currentTimeMillis();
        Course open = course(1);
        open.liveshowId = "5931099797d893c4a5807d38";
        open.notice = "Welcome! Lessons are live; replays stay here.";
        open.teachers.add(Json.obj("teacherName", "Ann Lee", "content", "Ann runs the members' open classes."));
        addLesson(1, "Welcome", now + hour, now + 2 * hour);
        addLesson(1, "First steps", now + 25 * hour, now + 26 * hour);
        Course writing = course(2);
        writing.liveshowId = accounts.nextId();
        writing.teachers.add(Json.obj("teacherName", "Tom Chen", "content", "Tom has edited business reports for ten years."));
        addLesson(2, "Plain words", now + 2 * hour, now + 3 * hour);
        addLesson(2, "Structure", now + 26 * hour, now + 27 * hour);
        addLesson(2, "Review", now + 50 * hour, now + 51 * hour);

        router.get("/v4/course/courses", new Router.Handler() {
            public Reply handle(Request r) {
                return catalog(r);
            }
        });
        router.get("/v3/course/course-info", new Router.Handler() {
            public Reply handle(Request r) {
                return courseInfo(r);
            }
        });
        router.get("/v3/course/teacher-intros", new Router.Handler() {
            public Reply handle(Request r) {
                return teacherIntros(r);
            }
        });
        router.get("/v3/course/course-schedules", new Router.Handler() {
            public Reply handle(Request r) {
                return schedules(r);
            }
        });
        router.get("/v3/course/teacher-course-list", new Router.Handler() {
            public Reply handle(Request r) {
                return teacherLessons(r);
            }
        });
        router.get("/v4/course/courses-page", new Router.Handler() {
            public Reply handle(Request r) {
                return coursesByRole(r);
            }
        });
        router.get("/v4/course/user/{user_id}/roles", new Router.Handler() {
            public Reply handle(Request r) {
                return userRoles(r);
            }
        });
        router.get("/v3/course-role", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = accounts.requireUser(r);
                return Envelope.ok(role(r.intParam("product_id", 0), me.id));
            }
        });
        router.post("/v3/course/live-status", new Router.Handler() {
            public Reply handle(Request r) {
                return liveStatus(r);
            }
        });
        router.get("/v3/course/user-member-term", new Router.Handler() {
            public Reply handle(Request r) {
                return memberTerm(r, false);
            }
        });
        router.post("/v3/course/user-member-term", new Router.Handler() {
            public Reply handle(Request r) {
                return memberTerm(r, true);
            }
        });
        router.get("/v4/stars", new Router.Handler() {
            public Reply handle(Request r) {
                JsonArray result = new JsonArray();
                for (JsonObject star : stars) {
                    result.add(star);
                }
                return Reply.json(result);
            }
        });
        router.post("/v4/assessments", new Router.Handler() {
            public Reply handle(Request r) {
                return assess(r);
            }
        });
        router.get("/v4/assessments/users/{user_id}", new Router.Handler() {
            public Reply handle(Request r) {
                return assessment(r);
            }
        });
        router.get("/liveback", new Router.Handler() {
            public Reply handle(Request r) {
                return replayPage(r);
            }
        });
    }

    // ---- data ----

    /** The course's classes (made when new); its live room is opened when it has one. */
    public synchronized Course course(int id) {
        Course course = courses.get(id);
        if (course == null) {
            course = new Course(id);
            courses.put(id, course);
        }
        return course;
    }

    /** Adds a lesson to the course's schedule; returns it. */
    public synchronized JsonObject addLesson(int courseId, String title, long begin, long end) {
        JsonObject lesson = Json.obj("id", ++lessonIds, "title", title, "showBegin", begin, "showEnd", end,
                "playbackDes", "", "playbackUrl", "");
        Course course = course(courseId);
        course.schedules.add(lesson);
        Collections.sort(course.schedules, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("showBegin").getAsLong(), b.get("showBegin").getAsLong());
            }
        });
        return lesson;
    }

    /** Makes the user a speaker (teacher), assistant or admin of the course; a speaker is also introduced. */
    public synchronized void addStaff(int courseId, String userId, int role, String intro) {
        Course course = course(courseId);
        course.staff.put(userId, role);
        UserRecord user = accounts.byId(userId);
        if (role == ROLE_SPEAKER && intro != null) {
            course.teachers.add(Json.obj("teacherName", user == null ? "" : user.fullname, "content", intro));
        }
    }

    /** The user joins the course (as buying it on its page does): it shows in "my courses". */
    public void enrol(int courseId, String userId) {
        server.courses.enrol(userId, liveShow(courseId));
    }

    /** The course as a "my courses" row (LiveShowResponse.LiveShowItem). */
    public synchronized JsonObject liveShow(int courseId) {
        Course course = course(courseId);
        JsonObject row = catalogRow(courseId);
        return Json.obj("id", courseId, "name", str(row, "name"), "liveshowId", course.liveshowId,
                "avatar", str(row, "avatar"), "showBegin", String.valueOf(begin(course)),
                "showEnd", String.valueOf(end(course)), "jobId", course.jobId, "bbsId", course.bbsId,
                "labelColor", str(row, "labelColor"), "labelInfo", str(row, "labelInfo"));
    }

    /** The course whose live room this is, or 0. */
    public synchronized int courseOfRoom(String liveId) {
        for (Course course : courses.values()) {
            if (liveId.equals(course.liveshowId)) return course.id;
        }
        return 0;
    }

    /** The staff of a course by user id (none for 0). */
    public synchronized Map<String, Integer> staff(int courseId) {
        Course course = courseId == 0 ? null : courses.get(courseId);
        return course == null ? new LinkedHashMap<String, Integer>() : new LinkedHashMap<String, Integer>(course.staff);
    }

    public synchronized boolean isStaff(int courseId, String userId) {
        return staff(courseId).containsKey(userId);
    }

    /** The user's role in the course: staff role, ROLE_STUDENT when enrolled, else ROLE_NONE. */
    public synchronized int role(int courseId, String userId) {
        Integer staffRole = staff(courseId).get(userId);
        if (staffRole != null) return staffRole;
        for (JsonObject show : server.courses.coursesOf(userId)) {
            if (show.has("id") && show.get("id").getAsInt() == courseId) return ROLE_STUDENT;
        }
        return ROLE_NONE;
    }

    /** A room of no course, of a free course, or of a course the user is in. */
    public synchronized boolean mayEnter(int courseId, String userId) {
        if (courseId == 0 || role(courseId, userId) != ROLE_NONE) return true;
        JsonObject row = catalogRow(courseId);
        return row.has("price") && row.get("price").getAsDouble() <= 0;
    }

    private JsonObject catalogRow(int courseId) {
        for (JsonObject row : server.home().courses) {
            if (row.has("id") && row.get("id").getAsInt() == courseId) return row;
        }
        return new JsonObject();
    }

    private static long begin(Course course) {
        return course.schedules.isEmpty() ? course.beginAt : course.schedules.get(0).get("showBegin").getAsLong();
    }

    private static long end(Course course) {
        long end = course.endAt;
        if (!course.schedules.isEmpty()) {
            end = 0;
            for (JsonObject lesson : course.schedules) {
                end = Math.max(end, lesson.get("showEnd").getAsLong());
            }
        }
        return end;
    }

    private JsonObject courseInfo(JsonObject row) {
        int id = row.get("id").getAsInt();
        Course course = course(id);
        JsonArray avatars = new JsonArray();
        for (JsonObject teacher : course.teachers) {
            avatars.add(str(teacher, "teacherName"));
        }
        return Json.obj("id", id, "name", str(row, "name"), "avatar", str(row, "avatar"),
                "beginAt", String.valueOf(begin(course)), "endAt", String.valueOf(end(course)),
                "price", row.has("price") ? row.get("price").getAsDouble() : 0.0,
                "memberPrice", row.has("memberPrice") ? row.get("memberPrice").getAsDouble() : 0.0,
                "notice", course.notice, "description", str(row, "description"),
                "labelInfo", str(row, "labelInfo"), "labelColor", str(row, "labelColor"),
                "avatarList", Json.text(avatars));
    }

    private Course requireCourse(Request r) {
        int id = r.intParam("product_id", 0);
        if (!catalogRow(id).has("id")) {
            throw new Reply.Halt(Envelope.fail("No such course"));
        }
        return course(id);
    }

    private JsonObject findLesson(int lessonId, Course[] courseOut) {
        for (Course course : courses.values()) {
            for (JsonObject lesson : course.schedules) {
                if (lesson.get("id").getAsInt() == lessonId) {
                    courseOut[0] = course;
                    return lesson;
                }
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    // ---- routes ----

    private synchronized Reply catalog(Request r) {
        int page = Math.max(r.intParam("page", 1), 1);
        int limit = Math.max(r.intParam("limit", 20), 1);
        List<String> types = r.params("types[]");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject row : server.home().courses) {
            if (types.isEmpty() || (row.has("type") && types.contains(row.get("type").getAsString()))) {
                all.add(row);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            result.add(courseInfo(all.get(i)));
        }
        return Envelope.ok(result);
    }

    private synchronized Reply courseInfo(Request r) {
        Course course = requireCourse(r);
        return Envelope.ok(courseInfo(catalogRow(course.id)));
    }

    private synchronized Reply teacherIntros(Request r) {
        Course course = requireCourse(r);
        JsonArray result = new JsonArray();
        for (JsonObject teacher : course.teachers) {
            result.add(teacher);
        }
        return Envelope.ok(result);
    }

    private synchronized Reply schedules(Request r) {
        Course course = requireCourse(r);
        int page = Math.max(r.intParam("page", 1), 1);
        int limit = Math.max(r.intParam("limit", 20), 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < course.schedules.size() && i < page * limit; i++) {
            rows.add(course.schedules.get(i));
        }
        return Envelope.ok(Json.obj("rows", rows, "count", course.schedules.size()));
    }

    private synchronized Reply teacherLessons(Request r) {
        UserRecord me = accounts.requireUser(r);
        long now = System.currentTimeMillis();
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (Course course : courses.values()) {
            if (!course.staff.containsKey(me.id)) continue;
            String name = str(catalogRow(course.id), "name");
            for (JsonObject lesson : course.schedules) {
                if (lesson.get("showEnd").getAsLong() <= now) continue;
                entries.add(Json.obj("scheduleTitle", str(lesson, "title"), "name", name,
                        "showBegin", lesson.get("showBegin"), "showEnd", lesson.get("showEnd"),
                        "liveshowId", course.liveshowId, "id", String.valueOf(course.id),
                        "scheduleId", lesson.get("id").getAsString()));
            }
        }
        Collections.sort(entries, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("showBegin").getAsLong(), b.get("showBegin").getAsLong());
            }
        });
        JsonArray result = new JsonArray();
        for (JsonObject entry : entries) {
            result.add(entry);
        }
        return Envelope.ok(result);
    }

    private synchronized Reply coursesByRole(Request r) {
        UserRecord me = accounts.requireUser(r);
        int page = Math.max(r.intParam("page", 1), 1);
        int limit = Math.max(r.intParam("limit", 20), 1);
        List<String> roleTypes = r.params("role_types[]");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject row : server.home().courses) {
            int role = role(row.get("id").getAsInt(), me.id);
            if (role != ROLE_NONE && (roleTypes.isEmpty() || roleTypes.contains(String.valueOf(role)))) {
                all.add(liveShow(row.get("id").getAsInt()));
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            rows.add(all.get(i));
        }
        JsonObject reply = Envelope.body(Envelope.OK, "", null);
        reply.add("rows", rows);
        reply.addProperty("count", all.size());
        return Reply.json(reply);
    }

    private synchronized Reply userRoles(Request r) {
        accounts.requireUser(r);
        String userId = r.pathParam("user_id");
        Set<Integer> roles = new LinkedHashSet<Integer>();
        for (JsonObject row : server.home().courses) {
            int role = role(row.get("id").getAsInt(), userId);
            if (role != ROLE_NONE) roles.add(role);
        }
        JsonArray result = new JsonArray();
        for (Integer role : roles) {
            result.add(role);
        }
        return Reply.json(result);
    }

    /**
     * A teacher starts (1) or ends (2) a lesson in the course's room. Starting tells the students
     * (a "course begins" notification); ending leaves the lesson's recording.
     */
    private synchronized Reply liveStatus(Request r) {
        UserRecord me = accounts.requireUser(r);
        Course[] found = new Course[1];
        JsonObject lesson = findLesson(r.intParam("section_id", 0), found);
        int status = r.intParam("status", -1);
        if (lesson == null) {
            return Envelope.fail("No such lesson");
        }
        Course course = found[0];
        if (!course.staff.containsKey(me.id)) {
            return Envelope.fail("Only the class's teachers can do this");
        }
        if (course.liveshowId == null || (status != LiveRoutes.LIVE && status != LiveRoutes.ENDED)) {
            return Envelope.fail("This lesson has no live room");
        }
        String name = str(catalogRow(course.id), "name");
        LiveRoutes.Room room = server.live.open(course.liveshowId, course.id, name);
        int lessonId = lesson.get("id").getAsInt();
        JsonObject detail;
        if (status == LiveRoutes.LIVE) {
            detail = server.live.switchStatus(room, status, lessonId, null);
            for (String student : students(course.id)) {
                JsonObject n = server.notifications.notify(student, 5, Json.obj("product_id", String.valueOf(course.id),
                        "liveshow_id", course.liveshowId, "name", name,
                        "online_msg", "\"" + str(lesson, "title") + "\" has begun. Join the class now."));
                JsonObject notification = n.deepCopy();
                notification.remove("status");
                server.chat.push(student, Json.obj("action", 31, "message_type", 5, "notification", notification));
            }
        } else {
            if (str(lesson, "playbackUrl").isEmpty()) {
                lesson.addProperty("playbackUrl", server.live.replayUrl(room, lessonId));
            }
            detail = server.live.switchStatus(room, status, lessonId, Json.obj("product_id", String.valueOf(course.id),
                    "product_name", name, "section_name", str(lesson, "title"), "section_id", String.valueOf(lessonId)));
        }
        return Envelope.ok(detail);
    }

    /** The ids of the course's students (CourseRoutes). */
    private List<String> students(int courseId) {
        List<String> result = new ArrayList<String>();
        for (UserRecord user : accounts.users()) {
            if (role(courseId, user.id) == ROLE_STUDENT) {
                result.add(user.id);
            }
        }
        return result;
    }

    /** A member term offered in a chat by a course's bot: taken once per user and chat. */
    private synchronized Reply memberTerm(Request r, boolean add) {
        UserRecord me = accounts.requireUser(r);
        String channelId = r.text("channel_id");
        if (channelId == null) {
            return Envelope.fail("No such chat");
        }
        String key = channelId + "/" + me.id;
        if (!add) {
            return memberTerms.contains(key) ? Envelope.ok() : Envelope.fail("No member term yet");
        }
        if (!memberTerms.add(key)) {
            return Envelope.fail("You already have this member term");
        }
        return Envelope.ok();
    }

    private synchronized Reply assess(Request r) {
        UserRecord me = accounts.requireUser(r);
        int starId = r.intParam("star_id", 0);
        JsonObject star = null;
        for (JsonObject s : stars) {
            if (s.get("id").getAsInt() == starId) star = s;
        }
        String productId = r.text("product_id");
        String sectionId = r.text("section_id");
        if (star == null || productId == null || sectionId == null) {
            return Envelope.fail("Choose the stars first");
        }
        JsonArray labels = new JsonArray();
        JsonElement labelIds = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("label_ids") : null;
        if (labelIds != null && labelIds.isJsonArray()) {
            for (JsonElement id : labelIds.getAsJsonArray()) {
                for (JsonElement label : star.getAsJsonArray("labels")) {
                    if (label.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                        labels.add(label.getAsJsonObject().get("info").getAsString());
                    }
                }
            }
        }
        String info = r.param("info");
        JsonObject assessment = Json.obj("id", ++assessmentIds, "user_id", me.id, "product_id", productId,
                "section_id", sectionId, "starLevel", star.get("level").getAsInt(), "starInfo", str(star, "info"),
                "info", info == null ? "" : info, "labels", labels);
        assessments.add(assessment);
        JsonObject reply = Envelope.body(Envelope.OK, "", null);
        reply.addProperty("id", assessmentIds);
        return Reply.json(reply);
    }

    /** The user's latest assessment of a lesson. */
    private synchronized Reply assessment(Request r) {
        accounts.requireUser(r);
        String userId = r.pathParam("user_id");
        JsonObject latest = null;
        for (JsonObject a : assessments) {
            if (a.get("user_id").getAsString().equals(userId) && str(a, "product_id").equals(r.text("product_id"))
                    && str(a, "section_id").equals(r.text("sub_product_id"))) {
                latest = a;
            }
        }
        JsonObject reply = Envelope.body(Envelope.OK, "", null);
        if (latest != null) {
            for (String name : Arrays.asList("id", "starLevel", "starInfo", "info", "labels")) {
                reply.add(name, latest.get(name));
            }
        }
        return Reply.json(reply);
    }

    /** The replay of a finished lesson: its recording in a page. */
    private Reply replayPage(Request r) {
        String url = r.text("pburl");
        if (url == null) {
            return new Reply(404, "text/html; charset=utf-8", "<h1>No recording</h1>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String title = "Lesson " + (r.text("index") == null ? "" : esc(r.text("index")));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + "<h1>" + title + "</h1>"
                + "<video id=\"replay\" src=\"" + esc(url) + "\" controls autoplay style=\"width:100%\"></video>"
                + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
