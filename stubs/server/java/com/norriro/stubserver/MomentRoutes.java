/*
 * Stand-in for the app's backend (the real one can't be had): the moments (friend circle) of the
 * local stand-in server (the app's api/http/MomentService, called by MomentApiClient and ApiClient).
 *
 *   POST /v3/moments/create           media_type, text, photo (urls, comma separated), extend (JSON {url, title, icon})
 *                                                                        -> moment   (an empty moment is refused)
 *   GET  /v3/moments                  limit, last, flag                 -> {data: [moment], pagination, page}  mine and those of the users I follow
 *   GET  /v3/moments/user             user_id, limit, last              -> {data: [moment], pagination, page}  one user's
 *   GET  /v3/moments/detail           post_id                           -> moment
 *   POST /v3/moments/like             post_id                           -> moment    likes it, or takes my like back
 *   POST /v3/moments/delete           post_id                           -> true      my own moment only
 *   POST /v3/moments/comment/create   post_id, text, reply_to (comment id), flag -> moment
 *   POST /v3/moments/comment/delete   comment_id, flag                  -> moment    my own comment only
 *   POST /v3/moments/cover            cover (file part)                 -> {user_id, cover, user}
 *   GET  /v3/moments/notify           type (1 = unread only, marks them read; 0 = all), limit, last -> {data: [notify], pagination}
 *   POST /v3/moments/notify/clear                                       -> true
 *   POST /v3/moments/notify/delete    id                                -> true
 *
 * A moment is sent as entities/db/Moment reads it (post_id, user_id, user {name, avatar},
 * media_type -1 text / 1 photo / 4 web page, text, photo [{url}], extend, created_at, is_liked for
 * the asking user, like [{id, post_id, user_id, user, created_at}], comment [{id, post_id, user_id,
 * user, text, reply_to, reply_to_user_id, reply_to_user, created_at}], _status 1 = live); a
 * notification as entities/db/MomentNotify reads it (id, to, from, from_user, post_id, post, type 1
 * comment / 2 like, ref_id, comment {text, _status} or like {_status}, created_at). Likes and
 * comments by others notify the moment's author, a reply also the author of the comment replied to.
 * Pages run newest first; "last" is the id of the last item of the previous page, and pagination
 * gives {limit, last (the last item of this page), last_prev (the cursor asked with)}. The comment
 * "flag" is accepted and not used: every comment is shown. All routes need a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MomentRoutes {

    public static final int PLAIN_TEXT = -1;
    public static final int PHOTO = 1;
    public static final int WEB_PAGE = 4;

    static final class Post {
        final String id;
        final String userId;
        final int mediaType;
        final String text;
        final List<String> photos;
        final JsonObject extend;
        final String createdAt = now();
        int status = 1;
        final List<Like> likes = new ArrayList<Like>();
        final List<Comment> comments = new ArrayList<Comment>();

        Post(String id, String userId, int mediaType, String text, List<String> photos, JsonObject extend) {
            this.id = id;
            this.userId = userId;
            this.mediaType = mediaType;
            this.text = text;
            this.photos = photos;
            this.extend = extend;
        }
    }

    static final class Like {
        final String id;
        final String userId;
        final String createdAt = now();

        Like(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class Comment {
        final String id;
        final String userId;
        final String text;
        final String replyTo;
        final String replyToUserId;
        final String createdAt = now();
        int status = 1;

        Comment(String id, String userId, String text, String replyTo, String replyToUserId) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.replyTo = replyTo;
            this.replyToUserId = replyToUserId;
        }
    }

    static final class Notify {
        final String id;
        final String to;
        final String from;
        final String postId;
        final int type;
        final String refId;
        final String createdAt = now();
        boolean read;

        Notify(String id, String to, String from, String postId, int type, String refId) {
            this.id = id;
            this.to = to;
            this.from = from;
            this.postId = postId;
            this.type = type;
            this.refId = refId;
        }
    }

    private final Accounts accounts;
    private final FriendRoutes friends;
    private final FileRoutes files;
    /** Every moment, oldest first. */
    private final List<Post> posts = new ArrayList<Post>();
    /** Cover picture URL by user id. */
    private final Map<String, String> covers = new LinkedHashMap<String, String>();
    /** Every notification, oldest first. */
    private final List<Notify> notifies = new ArrayList<Notify>();

    MomentRoutes(Accounts accounts, FriendRoutes friends, FileRoutes files, Router router) {
        this.accounts = accounts;
        this.friends = friends;
        this.files = files;
        router.post("/v3/moments/create", new Router.Handler() {
            public Reply handle(Request r) {
                return create(r);
            }
        });
        router.get("/v3/moments", new Router.Handler() {
            public Reply handle(Request r) {
                return stream(r);
            }
        });
        router.get("/v3/moments/user", new Router.Handler() {
            public Reply handle(Request r) {
                return userMoments(r);
            }
        });
        router.get("/v3/moments/detail", new Router.Handler() {
            public Reply handle(Request r) {
                return detail(r);
            }
        });
        router.post("/v3/moments/like", new Router.Handler() {
            public Reply handle(Request r) {
                return like(r);
            }
        });
        router.post("/v3/moments/delete", new Router.Handler() {
            public Reply handle(Request r) {
                return delete(r);
            }
        });
        router.post("/v3/moments/comment/create", new Router.Handler() {
            public Reply handle(Request r) {
                return comment(r);
            }
        });
        router.post("/v3/moments/comment/delete", new Router.Handler() {
            public Reply handle(Request r) {
                return deleteComment(r);
            }
        });
        router.post("/v3/moments/cover", new Router.Handler() {
            public Reply handle(Request r) {
                return cover(r);
            }
        });
        router.get("/v3/moments/notify", new Router.Handler() {
            public Reply handle(Request r) {
                return notifyList(r);
            }
        });
        router.post("/v3/moments/notify/clear", new Router.Handler() {
            public Reply handle(Request r) {
                return clearNotifies(r);
            }
        });
        router.post("/v3/moments/notify/delete", new Router.Handler() {
            public Reply handle(Request r) {
                return deleteNotify(r);
            }
        });
    }

    /** Posts a moment for a user (photos may be empty). Returns its id. */
    public synchronized String post(String userId, int mediaType, String text, List<String> photos, JsonObject extend) {
        Post p = new Post(accounts.nextId(), userId, mediaType, text, photos, extend);
        posts.add(p);
        return p.id;
    }

    /** Photo URLs of a user's live moments, newest first. */
    public synchronized List<String> photos(String userId) {
        List<String> urls = new ArrayList<String>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.status == 1 && p.userId.equals(userId)) urls.addAll(p.photos);
        }
        return urls;
    }

    /** Number of live moments of a user. */
    public synchronized int momentCount(String userId) {
        int count = 0;
        for (Post p : posts) {
            if (p.status == 1 && p.userId.equals(userId)) count++;
        }
        return count;
    }

    private synchronized Reply create(Request r) {
        UserRecord me = accounts.requireUser(r);
        String text = r.param("text");
        List<String> photos = new ArrayList<String>();
        String photo = r.text("photo");
        if (photo != null) {
            for (String url : photo.split(",")) {
                if (!url.trim().isEmpty()) photos.add(url.trim());
            }
        }
        JsonObject extend = null;
        String extendText = r.text("extend");
        if (extendText != null) {
            JsonElement parsed = Json.parse(extendText);
            if (parsed.isJsonObject()) extend = parsed.getAsJsonObject();
        }
        if ((text == null || text.trim().isEmpty()) && photos.isEmpty() && extend == null) {
            return Envelope.fail("The moment is empty");
        }
        String id = post(me.id, r.intParam("media_type", PLAIN_TEXT), text, photos, extend);
        return Envelope.ok(toJson(find(id), me.id));
    }

    private synchronized Reply stream(Request r) {
        UserRecord me = accounts.requireUser(r);
        List<String> authors = friends.following(me.id);
        authors.add(me.id);
        List<Post> visible = new ArrayList<Post>();
        for (Post p : posts) {
            if (p.status == 1 && authors.contains(p.userId)) visible.add(p);
        }
        return page(r, me, visible, me.id);
    }

    private synchronized Reply userMoments(Request r) {
        UserRecord me = accounts.requireUser(r);
        UserRecord owner = accounts.byId(r.text("user_id"));
        if (owner == null) {
            return Envelope.fail("This user does not exist");
        }
        List<Post> theirs = new ArrayList<Post>();
        for (Post p : posts) {
            if (p.status == 1 && p.userId.equals(owner.id)) theirs.add(p);
        }
        return page(r, me, theirs, owner.id);
    }

    /** Newest first, after the cursor "last"; page describes the owner of the page (cover, user). */
    private Reply page(Request r, UserRecord me, List<Post> oldestFirst, String pageOwnerId) {
        int limit = r.intParam("limit", 20);
        String last = r.text("last");
        JsonArray data = new JsonArray();
        String lastId = null;
        boolean after = last == null;
        for (int i = oldestFirst.size() - 1; i >= 0 && data.size() < limit; i--) {
            Post p = oldestFirst.get(i);
            if (!after) {
                after = p.id.equals(last);
                continue;
            }
            data.add(toJson(p, me.id));
            lastId = p.id;
        }
        JsonObject page = Json.obj("user_id", pageOwnerId, "cover", covers.get(pageOwnerId), "user", userJson(pageOwnerId));
        return Envelope.ok(Json.obj("data", data, "pagination", pagination(limit, lastId, last), "page", page));
    }

    private synchronized Reply detail(Request r) {
        UserRecord me = accounts.requireUser(r);
        Post p = find(r.text("post_id"));
        if (p == null || p.status != 1) {
            return Envelope.fail("This moment has been deleted");
        }
        return Envelope.ok(toJson(p, me.id));
    }

    private synchronized Reply like(Request r) {
        UserRecord me = accounts.requireUser(r);
        Post p = find(r.text("post_id"));
        if (p == null || p.status != 1) {
            return Envelope.fail("This moment has been deleted");
        }
        Like mine = null;
        for (Like l : p.likes) {
            if (l.userId.equals(me.id)) mine = l;
        }
        if (mine != null) {
            p.likes.remove(mine);
        } else {
            Like l = new Like(accounts.nextId(), me.id);
            p.likes.add(l);
            addNotify(p.userId, me.id, p.id, 2, l.id);
        }
        return Envelope.ok(toJson(p, me.id));
    }

    private synchronized Reply delete(Request r) {
        UserRecord me = accounts.requireUser(r);
        Post p = find(r.text("post_id"));
        if (p == null || p.status != 1) {
            return Envelope.fail("This moment has been deleted");
        }
        if (!p.userId.equals(me.id)) {
            return Envelope.fail("Only the author can delete this moment");
        }
        p.status = 0;
        return Envelope.ok(true);
    }

    private synchronized Reply comment(Request r) {
        UserRecord me = accounts.requireUser(r);
        Post p = find(r.text("post_id"));
        if (p == null || p.status != 1) {
            return Envelope.fail("This moment has been deleted");
        }
        String text = r.text("text");
        if (text == null) {
            return Envelope.fail("Enter a comment");
        }
        Comment replied = null;
        String replyTo = r.text("reply_to");
        if (replyTo != null) {
            replied = findComment(p, replyTo);
            if (replied == null) {
                return Envelope.fail("This comment has been deleted");
            }
        }
        Comment c = new Comment(accounts.nextId(), me.id, text, replyTo, replied == null ? null : replied.userId);
        p.comments.add(c);
        addNotify(p.userId, me.id, p.id, 1, c.id);
        if (replied != null && !replied.userId.equals(p.userId)) {
            addNotify(replied.userId, me.id, p.id, 1, c.id);
        }
        return Envelope.ok(toJson(p, me.id));
    }

    private synchronized Reply deleteComment(Request r) {
        UserRecord me = accounts.requireUser(r);
        String id = r.text("comment_id");
        for (Post p : posts) {
            Comment c = findComment(p, id);
            if (c != null) {
                if (!c.userId.equals(me.id)) {
                    return Envelope.fail("Only the author can delete this comment");
                }
                c.status = 0;
                return Envelope.ok(toJson(p, me.id));
            }
        }
        return Envelope.fail("This comment has been deleted");
    }

    private synchronized Reply cover(Request r) {
        UserRecord me = accounts.requireUser(r);
        Request.Upload upload = r.upload("cover");
        if (upload == null || upload.bytes.length == 0) {
            return Envelope.fail("Choose a picture");
        }
        covers.put(me.id, files.save(r, upload));
        return Envelope.ok(Json.obj("user_id", me.id, "cover", covers.get(me.id), "user", userJson(me.id)));
    }

    private synchronized Reply notifyList(Request r) {
        UserRecord me = accounts.requireUser(r);
        boolean unreadOnly = r.intParam("type", 0) == 1;
        int limit = r.intParam("limit", 20);
        String last = r.text("last");
        JsonArray data = new JsonArray();
        String lastId = null;
        boolean after = last == null;
        for (int i = notifies.size() - 1; i >= 0 && data.size() < limit; i--) {
            Notify n = notifies.get(i);
            if (!after) {
                after = n.id.equals(last);
                continue;
            }
            if (!n.to.equals(me.id) || (unreadOnly && n.read)) continue;
            data.add(toJson(n, me.id));
            lastId = n.id;
            if (unreadOnly) n.read = true;
        }
        return Envelope.ok(Json.obj("data", data, "pagination", pagination(limit, lastId, last)));
    }

    private synchronized Reply clearNotifies(Request r) {
        UserRecord me = accounts.requireUser(r);
        List<Notify> mine = new ArrayList<Notify>();
        for (Notify n : notifies) {
            if (n.to.equals(me.id)) mine.add(n);
        }
        notifies.removeAll(mine);
        return Envelope.ok(true);
    }

    private synchronized Reply deleteNotify(Request r) {
        UserRecord me = accounts.requireUser(r);
        String id = r.text("id");
        for (Notify n : notifies) {
            if (n.id.equals(id) && n.to.equals(me.id)) {
                notifies.remove(n);
                return Envelope.ok(true);
            }
        }
        return Envelope.fail("No such notification");
    }

    private void addNotify(String to, String from, String postId, int type, String refId) {
        if (!to.equals(from)) {
            notifies.add(new Notify(accounts.nextId(), to, from, postId, type, refId));
        }
    }

    private Post find(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    private static Comment findComment(Post p, String id) {
        for (Comment c : p.comments) {
            if (c.status == 1 && c.id.equals(id)) return c;
        }
        return null;
    }

    private JsonObject toJson(Post p, String viewerId) {
        JsonArray photos = new JsonArray();
        for (String url : p.photos) {
            photos.add(Json.obj("url", url));
        }
        JsonArray likes = new JsonArray();
        boolean liked = false;
        for (Like l : p.likes) {
            liked |= l.userId.equals(viewerId);
            likes.add(Json.obj("id", l.id, "post_id", p.id, "user_id", l.userId, "user", userJson(l.userId),
                    "created_at", l.createdAt));
        }
        JsonArray comments = new JsonArray();
        for (Comment c : p.comments) {
            if (c.status == 1) comments.add(toJson(p, c));
        }
        return Json.obj(
                "post_id", p.id,
                "user_id", p.userId,
                "user", userJson(p.userId),
                "type", 0,
                "media_type", p.mediaType,
                "text", p.text,
                "photo", photos,
                "extend", p.extend,
                "created_at", p.createdAt,
                "is_liked", liked,
                "like", likes,
                "comment", comments,
                "_status", p.status);
    }

    private JsonObject toJson(Post p, Comment c) {
        return Json.obj("id", c.id, "post_id", p.id, "user_id", c.userId, "user", userJson(c.userId),
                "text", c.text, "reply_to", c.replyTo, "reply_to_user_id", c.replyToUserId,
                "reply_to_user", c.replyToUserId == null ? null : userJson(c.replyToUserId),
                "created_at", c.createdAt, "_status", c.status);
    }

    private JsonObject toJson(Notify n, String viewerId) {
        Post p = find(n.postId);
        JsonObject o = Json.obj("id", n.id, "to", n.to, "from", n.from, "from_user", userJson(n.from),
                "post_id", n.postId, "post", toJson(p, viewerId), "type", n.type, "ref_id", n.refId,
                "created_at", n.createdAt, "_status", 1);
        if (n.type == 1) {
            Comment c = null;
            for (Comment each : p.comments) {
                if (each.id.equals(n.refId)) c = each;
            }
            o.add("comment", Json.obj("text", c.text, "_status", c.status));
        } else {
            o.add("like", Json.obj("_status", 1));
        }
        return o;
    }

    private JsonObject userJson(String userId) {
        UserRecord u = accounts.byId(userId);
        return u == null ? Json.obj("name", "") : Json.obj("name", u.fullname, "avatar", u.avatar);
    }

    private static JsonObject pagination(int limit, String lastId, String last) {
        return Json.obj("limit", limit, "last", lastId, "last_prev", last, "timestamp", System.currentTimeMillis());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date());
    }
}
