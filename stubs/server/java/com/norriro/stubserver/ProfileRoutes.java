/*
 * Stand-in for the app's backend (the real one can't be had): profiles, careers, name cards and
 * real-name verification of the local stand-in server (the app's UserService and ContactsService
 * calls made by the contacts, profile, name card and verification screens).
 *
 * Users and profiles
 *   POST /v3/user/search             key_word   -> [{user_id, name, avatar, username}]  users whose name or
 *                                                  account name contains it (any case)
 *   GET  /v3/user/social-count                  -> {moment_count, post_count, blog_count}  my moments; my
 *                                                  articles, which both my posts and my blog list
 *   POST /v3/moments/dynamic/photos  user_id    -> [{url}]  the pictures of the user's moments, newest first
 *   GET  /v3/bbs/my-posts            user_id, page, limit (plate_id, status, is_public are accepted)
 *                                               -> {rows: [post]}  the user's board posts, newest first (as all-post)
 * Careers (type 0 school: school, major; type 1 job: company, title; dates as sent, "4001-01-01" = until now)
 *   POST /v3/career                  type, begun_at, finished_at, school, major, company, title -> career
 *   PUT  /v3/career                  career_id and the same fields                            -> career
 *   POST /v3/career/delete           career_id                                                -> true
 *   GET  /v3/career/careers          page, limit, timestamp -> {data: [career]}  mine, in the order added
 *   A career is {career_id, type, user_id, begun_at, finished_at, company, title, school, major, _status,
 *   created_at, updated_at}; only my own careers can be changed. A missing field is refused with the
 *   message the app shows for it.
 * Name cards (made of my own careers)
 *   POST /v3/namecard/create         career_ids (comma separated), description, remark -> true
 *   GET  /v3/namecard/list           -> {namecards: [card], user {fullname, avatar, gender, city}}  mine, newest first
 *   GET  /v3/namecard/detail         namecard_id -> card with the owner's fullname  (anyone's)
 *   A card is {id, namecard_id, user_id, description, remark, created_at (ISO), careers: [career]}.
 * Real-name verification
 *   POST /v3/realname-verify/create  multipart real_name, credential_type, credential_no, image_0, image_1...
 *                                    -> true; the user's verify_status becomes 2 (in review)
 *   POST /v3/realname-verify/add-evidence  multipart image_0, image_1...  -> true  more pictures for the review
 *   POST /v3/user/alicert            name, cert_no -> false: the certification through Alipay is a service of
 *                                    Alipay's that needs its sign-in, which the stand-in can't reach, so it
 *                                    never passes.
 *   The review's verdict is given by decide(userId, pass): verify_status 1 (passed) or -1 (refused), pushed
 *   to the user's chat socket as action 16 {resultType 1 | 0}.
 *
 * All routes need a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ProfileRoutes {

    /** Messages the app shows for a missing career field (its strings text_274 ... text_281). */
    public static final String NO_SCHOOL = "Please enter the school";
    public static final String NO_MAJOR = "Please enter the degree";
    public static final String NO_COMPANY = "Please enter the company";
    public static final String NO_TITLE = "Please enter the job title";
    public static final String NO_BEGIN = "Please choose the start date";
    public static final String NO_FINISH = "Please choose the end date";
    /** The app's messages for a verification without a name, number or picture (text_375, 378, 379). */
    public static final String NO_REAL_NAME = "Please enter your real name first";
    public static final String NO_CREDENTIAL = "Please enter the document number first";
    public static final String NO_PICTURE = "Please upload the document photos";

    static final class Career {
        final String id;
        final String userId;
        int type;
        String begunAt;
        String finishedAt;
        String company;
        String title;
        String school;
        String major;
        final String createdAt = now();
        String updatedAt = createdAt;

        Career(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }

        JsonObject toJson() {
            return Json.obj("career_id", id, "type", type, "user_id", userId, "begun_at", begunAt,
                    "finished_at", finishedAt, "company", company, "title", title, "school", school,
                    "major", major, "_status", 1, "created_at", createdAt, "updated_at", updatedAt);
        }
    }

    static final class NameCard {
        final String id;
        final String userId;
        final List<String> careerIds;
        final String description;
        final String remark;
        final String createdAt = now();

        NameCard(String id, String userId, List<String> careerIds, String description, String remark) {
            this.id = id;
            this.userId = userId;
            this.careerIds = careerIds;
            this.description = description;
            this.remark = remark;
        }
    }

    /** A real-name verification as submitted. */
    public static final class Verification {
        public final String userId;
        public String realName;
        public int credentialType;
        public String credentialNo;
        public final List<String> pictures = new ArrayList<String>();

        Verification(String userId) {
            this.userId = userId;
        }
    }

    private final StubServer server;
    private final Accounts accounts;
    private final Map<String, Career> careers = new LinkedHashMap<String, Career>();
    private final Map<String, NameCard> cards = new LinkedHashMap<String, NameCard>();
    private final Map<String, Verification> verifications = new LinkedHashMap<String, Verification>();

    ProfileRoutes(StubServer server, Accounts accounts, Router router) {
        this.server = server;
        this.accounts = accounts;
        router.post("/v3/user/search", new Router.Handler() {
            public Reply handle(Request r) {
                return search(r);
            }
        });
        router.get("/v3/user/social-count", new Router.Handler() {
            public Reply handle(Request r) {
                return socialCount(r);
            }
        });
        router.post("/v3/moments/dynamic/photos", new Router.Handler() {
            public Reply handle(Request r) {
                return photos(r);
            }
        });
        router.get("/v3/bbs/my-posts", new Router.Handler() {
            public Reply handle(Request r) {
                return userPosts(r);
            }
        });
        router.post("/v3/career", new Router.Handler() {
            public Reply handle(Request r) {
                return saveCareer(r, false);
            }
        });
        router.put("/v3/career", new Router.Handler() {
            public Reply handle(Request r) {
                return saveCareer(r, true);
            }
        });
        router.post("/v3/career/delete", new Router.Handler() {
            public Reply handle(Request r) {
                return deleteCareer(r);
            }
        });
        router.get("/v3/career/careers", new Router.Handler() {
            public Reply handle(Request r) {
                return careers(r);
            }
        });
        router.post("/v3/namecard/create", new Router.Handler() {
            public Reply handle(Request r) {
                return createCard(r);
            }
        });
        router.get("/v3/namecard/list", new Router.Handler() {
            public Reply handle(Request r) {
                return cards(r);
            }
        });
        router.get("/v3/namecard/detail", new Router.Handler() {
            public Reply handle(Request r) {
                return card(r);
            }
        });
        router.post("/v3/realname-verify/create", new Router.Handler() {
            public Reply handle(Request r) {
                return submitVerification(r);
            }
        });
        router.post("/v3/realname-verify/add-evidence", new Router.Handler() {
            public Reply handle(Request r) {
                return addEvidence(r);
            }
        });
        router.post("/v3/user/alicert", new Router.Handler() {
            public Reply handle(Request r) {
                accounts.requireUser(r);
                return Envelope.ok(false);
            }
        });
    }

    // ------------------------------------------------------------------ users

    private Reply search(Request r) {
        accounts.requireUser(r);
        String key = r.text("key_word");
        JsonArray result = new JsonArray();
        if (key == null) {
            return Envelope.ok(result);
        }
        String k = key.toLowerCase(Locale.ROOT);
        for (UserRecord u : accounts.users()) {
            if ((u.fullname != null && u.fullname.toLowerCase(Locale.ROOT).contains(k))
                    || (u.username != null && u.username.toLowerCase(Locale.ROOT).contains(k))) {
                result.add(Json.obj("user_id", u.id, "name", u.fullname, "avatar", u.avatar, "username", u.username));
            }
        }
        return Envelope.ok(result);
    }

    private Reply socialCount(Request r) {
        UserRecord me = accounts.requireUser(r);
        int articles = 0;
        for (JsonObject article : server.home().articles) {
            if (article.has("userId") && me.id.equals(article.get("userId").getAsString())) articles++;
        }
        return Envelope.ok(Json.obj("moment_count", server.moments.momentCount(me.id), "post_count", articles,
                "blog_count", articles));
    }

    private Reply photos(Request r) {
        accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (String url : server.moments.photos(r.text("user_id"))) {
            result.add(Json.obj("url", url));
        }
        return Envelope.ok(result);
    }

    private Reply userPosts(Request r) {
        UserRecord me = accounts.requireUser(r);
        String userId = r.text("user_id");
        List<BbsRoutes.Post> list = new ArrayList<BbsRoutes.Post>();
        for (BbsRoutes.Post post : server.bbs.posts) {
            if (post.userId.equals(userId)) list.add(0, post);
        }
        JsonArray rows = new JsonArray();
        for (BbsRoutes.Post post : page(list, r, 10)) {
            rows.add(server.bbs.postJson(post, me.id, true));
        }
        return Envelope.ok(Json.obj("rows", rows));
    }

    // ------------------------------------------------------------------ careers

    private Reply saveCareer(Request r, boolean update) {
        UserRecord me = accounts.requireUser(r);
        Career career;
        if (update) {
            career = careers.get(r.text("career_id"));
            if (career == null || !career.userId.equals(me.id)) {
                return Envelope.fail("This career does not exist");
            }
        } else {
            career = new Career(accounts.nextId(), me.id);
        }
        int type = r.intParam("type", -1);
        if (type == 0) {
            if (r.text("school") == null) return Envelope.fail(NO_SCHOOL);
            if (r.text("major") == null) return Envelope.fail(NO_MAJOR);
        } else if (type == 1) {
            if (r.text("company") == null) return Envelope.fail(NO_COMPANY);
            if (r.text("title") == null) return Envelope.fail(NO_TITLE);
        } else {
            return Envelope.fail("Unknown career type");
        }
        if (r.text("begun_at") == null) return Envelope.fail(NO_BEGIN);
        if (r.text("finished_at") == null) return Envelope.fail(NO_FINISH);
        career.type = type;
        career.begunAt = r.text("begun_at");
        career.finishedAt = r.text("finished_at");
        career.school = type == 0 ? r.text("school") : null;
        career.major = type == 0 ? r.text("major") : null;
        career.company = type == 1 ? r.text("company") : null;
        career.title = type == 1 ? r.text("title") : null;
        career.updatedAt = now();
        careers.put(career.id, career);
        return Envelope.ok(career.toJson());
    }

    private Reply deleteCareer(Request r) {
        UserRecord me = accounts.requireUser(r);
        Career career = careers.get(r.text("career_id"));
        if (career == null || !career.userId.equals(me.id)) {
            return Envelope.fail("This career does not exist");
        }
        careers.remove(career.id);
        return Envelope.ok(true);
    }

    private Reply careers(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray data = new JsonArray();
        for (Career career : page(careersOf(me.id), r, 20)) {
            data.add(career.toJson());
        }
        return Envelope.ok(Json.obj("data", data));
    }

    private List<Career> careersOf(String userId) {
        List<Career> list = new ArrayList<Career>();
        for (Career career : careers.values()) {
            if (career.userId.equals(userId)) list.add(career);
        }
        return list;
    }

    // ------------------------------------------------------------------ name cards

    private Reply createCard(Request r) {
        UserRecord me = accounts.requireUser(r);
        List<String> ids = new ArrayList<String>();
        String joined = r.text("career_ids");
        if (joined != null) {
            for (String id : joined.split(",")) {
                Career career = careers.get(id.trim());
                if (career == null || !career.userId.equals(me.id)) {
                    return Envelope.fail("This career does not exist");
                }
                ids.add(career.id);
            }
        }
        if (ids.isEmpty()) {
            return Envelope.fail("Please choose a career");
        }
        String description = r.text("description");
        if (description == null) {
            return Envelope.fail("Please enter a description");
        }
        NameCard card = new NameCard(accounts.nextId(), me.id, ids, description, r.text("remark"));
        cards.put(card.id, card);
        return Envelope.ok(true);
    }

    private Reply cards(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray list = new JsonArray();
        List<NameCard> mine = new ArrayList<NameCard>();
        for (NameCard card : cards.values()) {
            if (card.userId.equals(me.id)) mine.add(0, card);
        }
        for (NameCard card : mine) {
            list.add(cardJson(card));
        }
        return Envelope.ok(Json.obj("namecards", list, "user",
                Json.obj("fullname", me.fullname, "avatar", me.avatar, "gender", me.gender, "city", me.city)));
    }

    private Reply card(Request r) {
        accounts.requireUser(r);
        NameCard card = cards.get(r.text("namecard_id"));
        if (card == null) {
            return Envelope.fail("This name card does not exist");
        }
        JsonObject o = cardJson(card);
        UserRecord owner = accounts.byId(card.userId);
        if (owner != null && owner.fullname != null) o.addProperty("fullname", owner.fullname);
        return Envelope.ok(o);
    }

    private JsonObject cardJson(NameCard card) {
        JsonArray list = new JsonArray();
        for (String id : card.careerIds) {
            Career career = careers.get(id);
            if (career != null) list.add(career.toJson());
        }
        return Json.obj("id", card.id, "namecard_id", card.id, "user_id", card.userId, "description", card.description,
                "remark", card.remark, "created_at", card.createdAt, "careers", list);
    }

    // ------------------------------------------------------------------ real-name verification

    private Reply submitVerification(Request r) {
        UserRecord me = accounts.requireUser(r);
        if (r.text("real_name") == null) return Envelope.fail(NO_REAL_NAME);
        if (r.text("credential_no") == null) return Envelope.fail(NO_CREDENTIAL);
        List<String> pictures = pictures(r);
        if (pictures.isEmpty()) return Envelope.fail(NO_PICTURE);
        Verification v = new Verification(me.id);
        v.realName = r.text("real_name");
        v.credentialType = r.intParam("credential_type", 1);
        v.credentialNo = r.text("credential_no");
        v.pictures.addAll(pictures);
        verifications.put(me.id, v);
        me.verifyStatus = 2;
        return Envelope.ok(true);
    }

    private Reply addEvidence(Request r) {
        UserRecord me = accounts.requireUser(r);
        List<String> pictures = pictures(r);
        if (pictures.isEmpty()) return Envelope.fail(NO_PICTURE);
        Verification v = verifications.get(me.id);
        if (v == null) {
            v = new Verification(me.id);
            verifications.put(me.id, v);
        }
        v.pictures.addAll(pictures);
        if (me.verifyStatus != 1) me.verifyStatus = 2;
        return Envelope.ok(true);
    }

    /** The picture parts image_0, image_1 ... kept as files. */
    private List<String> pictures(Request r) {
        List<String> urls = new ArrayList<String>();
        for (Map.Entry<String, Request.Upload> part : r.uploads.entrySet()) {
            if (part.getKey().startsWith("image_")) urls.add(server.files().save(r, part.getValue()));
        }
        return urls;
    }

    /** The verification the user submitted, or null. */
    public synchronized Verification verification(String userId) {
        return verifications.get(userId);
    }

    /**
     * The reviewer's verdict on a user's verification: verify_status 1 when passed, -1 when
     * refused, pushed to the user's app as action 16.
     */
    public synchronized void decide(String userId, boolean pass) {
        UserRecord user = accounts.byId(userId);
        if (user == null) return;
        user.verifyStatus = pass ? 1 : -1;
        user.verification = pass;
        server.chat.socket().push(userId, Json.obj("action", 16, "resultType", pass ? 1 : 0));
    }

    // ------------------------------------------------------------------ helpers

    private static <T> List<T> page(List<T> list, Request r, int defaultLimit) {
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", defaultLimit));
        int from = Math.min(list.size(), (page - 1) * limit);
        int to = Math.min(list.size(), from + limit);
        return new ArrayList<T>(list.subList(from, to));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).format(new Date());
    }
}
