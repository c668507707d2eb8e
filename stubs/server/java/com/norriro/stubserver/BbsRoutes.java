/*
 * Stand-in for the app's backend (the real one can't be had): the discussion boards ("bbs") of the
 * local stand-in server (the app's moments/http/MomentsService and api/http/BBSService), and the
 * official-account articles of api/http/PostService.
 *
 * Boards and posts
 *   GET  /v3/bbs/list               name, page, limit, is_public      -> [board]            (BbsInfo)
 *   GET  /v3/bbs/bbs-info           bbs_id                            -> {bbsId, bbsName, bbsIntroduction}
 *   GET  /v3/bbs/all-post           bbs_id, page, limit, sort (like | reply), time_sort (asc | desc),
 *                                   title, user_id_list               -> {rows: [post]}     (PostDetail)
 *   GET  /v3/bbs/post-details-post  post_id                           -> post                (PostInfo)
 *   GET  /v3/bbs/homework-post      bbs_id, page, limit               -> {rows: [{id, title, replyNum, createdAt, replyVoList}]}
 *   GET  /v3/bbs/article-post       page, limit, time_sort, title     -> {rows: [{id, userId, title, content, imageContents}]}
 *                                   (the server's articles, HomeRoutes.articles, whose pages are /web/post/detail)
 *   POST /v3/bbs/delete-post        post_id                           -> 1                   my own post only
 *   POST /v3/bbs/publish-normal-post    bbs_id, plate_id, title, content, images_url[], images_w[], images_h[],
 *                                       videos[], audios[], at_user_ids[]  -> post
 *   POST /v3/bbs/publish-activity-post  title, avatar, bbs_id, goal, apply_begin_at, apply_end_at, activity_begin_at,
 *                                       activity_end_at, card_begin_at, card_end_at, fee (1..1000), content, media as above
 *                                                                          -> {postId}
 *   POST /v3/bbs/publish-homework-post  title, bbs_id, homework_end_at, content, media  -> {postId}
 *   POST /v3/bbs/publish-task-post      title, goal, bbs_id, chock_number, content, media -> {postId}
 *   A post needs content (or pictures or a voice); an activity also a title, a cover and a fee;
 *   homework a title; a task a goal. Otherwise the reply is code 0 with the message the app shows.
 * Replies and likes
 *   POST /v3/bbs/reply              post_id, to_user_id, pid, one_level_id, message, images_url[], images_w[],
 *                                   images_h[], audios[], at_user_ids[], article_id, article_title,
 *                                   article_cover, type               -> reply (with totalReplyNum of its level)
 *   GET  /v3/bbs/reply-list         post_id, page, limit, is_tree (1 = first level with up to second_reply_num
 *                                   children), is_my, second_reply_num, one_level_id (the replies under one),
 *                                   sort (like | reply), time_sort    -> [reply]              (ReplyDetail)
 *   POST /v3/bbs/delete-reply       reply_id                          -> 1     by its writer or the post's author
 *   POST /v3/bbs/like-or-cancel     target_id, target_type (1 post, 2 reply), like_type (1 like, 2 take back) -> 1
 * Read marks and counts
 *   POST /v4/latest-read            bbs_id                            -> true   the board is read up to now
 *   GET  /v3/bbs/bbs-new            bbs_id   -> {replyNum, likeNum, atNum}: posts and replies by others, likes on
 *                                   mine and mentions of me since the board was last read
 *   GET  /v3/bbs/bbs-home                    -> {replyNum, likeNum, atNum} over all boards
 * Search
 *   GET  /search/v4/bbs             text, bbs_id (0 = every board), page, limit
 *                                   -> {hits: [{_source: {id, title, user_id, published_at, type, content:
 *                                      [{type 1 text | 2 picture | 3 voice, content, width, height}]},
 *                                      highlight: {title: [..], content.content: [..]} (matches in <em>)}], total}
 * Official-account articles (PostFragment, SearchPostFragment), the server's articles again:
 *   GET  /v3/official-account/post/list    id, type (1 every one, 2 of a channel, 3 of a user), page, last, limit
 *   GET  /v3/official-account/post/search  id, type, q, page, limit
 *                                   -> {data: [post], pagination {page, limit, last}}  (entities/db/Post; public_link
 *                                      is the article's page, author the writer's name, publish_at when this
 *                                      server first listed it)
 *
 * Post types: 1 normal, 2 activity, 3 homework, 4 task, 5 article. Times are epoch milliseconds.
 * likeOrNot is 1 when the asking user likes it, else 2. Pages count from 1. Every route except the
 * article lists needs a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BbsRoutes {

    public static final int NORMAL = 1;
    public static final int ACTIVITY = 2;
    public static final int HOMEWORK = 3;
    public static final int TASK = 4;

    /** The app's own messages for what it refuses (R.string.moment_text_tips_bbs_empty_content etc.). */
    public static final String EMPTY_CONTENT = "Please enter some content";
    public static final String EMPTY_TITLE = "Please enter a title";
    public static final String EMPTY_GOAL = "Please enter a goal";
    public static final String NO_COVER = "Please choose a cover picture";
    public static final String BAD_FEE = "Please enter a valid fee";

    public static final class Board {
        public final int id;
        public final String name;
        public String avatar;
        public String description;
        public String introduction;
        public boolean open = true;

        Board(int id, String name, String description, String introduction) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.introduction = introduction;
        }
    }

    /** A picture: url, width, height. */
    static final class Media {
        final String url;
        final int width;
        final int height;

        Media(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    public static final class Post {
        public final long id;
        public final int bbsId;
        public final String userId;
        public final int type;
        public final String title;
        public final String content;
        public final long createdAt;
        final List<Media> images;
        final List<String> audios;
        final List<String> atUserIds;
        /** Fields of activity, homework and task posts, as sent. */
        final JsonObject extra = new JsonObject();
        /** Liker id -> time of the like. */
        final Map<String, Long> likes = new LinkedHashMap<String, Long>();

        Post(long id, int bbsId, String userId, int type, String title, String content, long createdAt,
             List<Media> images, List<String> audios, List<String> atUserIds) {
            this.id = id;
            this.bbsId = bbsId;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.content = content;
            this.createdAt = createdAt;
            this.images = images;
            this.audios = audios;
            this.atUserIds = atUserIds;
        }
    }

    public static final class ReplyRec {
        public final long id;
        public final long postId;
        public final String fromUserId;
        public final String toUserId;
        public final long pid;
        /** 0 for a first-level reply, else the first-level reply it is under. */
        public final long oneLevelId;
        public final String content;
        public final long createdAt;
        final List<Media> images;
        final List<String> audios;
        final List<String> atUserIds;
        final String articleId;
        final String articleTitle;
        final String articleCover;
        final Map<String, Long> likes = new LinkedHashMap<String, Long>();

        ReplyRec(long id, long postId, String fromUserId, String toUserId, long pid, long oneLevelId, String content,
                 long createdAt, List<Media> images, List<String> audios, List<String> atUserIds,
                 String articleId, String articleTitle, String articleCover) {
            this.id = id;
            this.postId = postId;
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.pid = pid;
            this.oneLevelId = oneLevelId;
            this.content = content;
            this.createdAt = createdAt;
            this.images = images;
            this.audios = audios;
            this.atUserIds = atUserIds;
            this.articleId = articleId;
            this.articleTitle = articleTitle;
            this.articleCover = articleCover;
        }
    }

    private final StubServer server;
    public final Map<Integer, Board> boards = new LinkedHashMap<Integer, Board>();
    /** Every post, oldest first. */
    public final List<Post> posts = new ArrayList<Post>();
    /** Every reply, oldest first. */
    public final List<ReplyRec> replies = new ArrayList<ReplyRec>();
    /** User id -> board id -> time the board was last read. */
    private final Map<String, Map<Integer, Long>> lastRead = new HashMap<String, Map<Integer, Long>>();
    private long idCounter = 100;
    private long lastTime;

    BbsRoutes(StubServer server, Router router) {
        this.server = server;
        // The boards the home page recommends (HomeRoutes.circles) have the same ids and names.
        boards.put(1, new Board(1, "Readers' corner", "Books we read and talk about.",
                "Share what you are reading and answer each other's questions."));
        boards.put(2, new Board(2, "Startup talk", "Ideas, teams and first customers.",
                "Post your questions about starting up; be kind and concrete."));
        posts.add(new Post(nextId(), 1, "000000000000000000000001", NORMAL, "", "Welcome! Tell us what you are reading this month.",
                time(), new ArrayList<Media>(), new ArrayList<String>(), new ArrayList<String>()));

        router.get("/v3/bbs/list", new Router.Handler() {
            public Reply handle(Request r) {
                return boardList(r);
            }
        });
        router.get("/v3/bbs/bbs-info", new Router.Handler() {
            public Reply handle(Request r) {
                server.accounts().requireUser(r);
                Board board = boards.get(r.intParam("bbs_id", -1));
                if (board == null) return Envelope.fail("This board does not exist");
                return Envelope.ok(Json.obj("bbsId", board.id, "bbsName", board.name, "bbsIntroduction", board.introduction));
            }
        });
        router.get("/v3/bbs/all-post", new Router.Handler() {
            public Reply handle(Request r) {
                return allPosts(r);
            }
        });
        router.get("/v3/bbs/post-details-post", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = server.accounts().requireUser(r);
                Post post = post(longParam(r, "post_id"));
                if (post == null) return Envelope.fail("This post does not exist");
                return Envelope.ok(postJson(post, me.id, false));
            }
        });
        router.get("/v3/bbs/homework-post", new Router.Handler() {
            public Reply handle(Request r) {
                return homeworkPosts(r);
            }
        });
        router.get("/v3/bbs/article-post", new Router.Handler() {
            public Reply handle(Request r) {
                return articlePosts(r);
            }
        });
        router.post("/v3/bbs/delete-post", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = server.accounts().requireUser(r);
                Post post = post(longParam(r, "post_id"));
                if (post == null) return Envelope.fail("This post does not exist");
                if (!post.userId.equals(me.id)) return Envelope.fail("You can only delete your own posts");
                posts.remove(post);
                for (ReplyRec reply : new ArrayList<ReplyRec>(replies)) {
                    if (reply.postId == post.id) replies.remove(reply);
                }
                return Envelope.ok(1);
            }
        });
        router.post("/v3/bbs/publish-normal-post", new Router.Handler() {
            public Reply handle(Request r) {
                return publish(r, NORMAL);
            }
        });
        router.post("/v3/bbs/publish-activity-post", new Router.Handler() {
            public Reply handle(Request r) {
                return publish(r, ACTIVITY);
            }
        });
        router.post("/v3/bbs/publish-homework-post", new Router.Handler() {
            public Reply handle(Request r) {
                return publish(r, HOMEWORK);
            }
        });
        router.post("/v3/bbs/publish-task-post", new Router.Handler() {
            public Reply handle(Request r) {
                return publish(r, TASK);
            }
        });
        router.post("/v3/bbs/reply", new Router.Handler() {
            public Reply handle(Request r) {
                return reply(r);
            }
        });
        router.get("/v3/bbs/reply-list", new Router.Handler() {
            public Reply handle(Request r) {
                return replyList(r);
            }
        });
        router.post("/v3/bbs/delete-reply", new Router.Handler() {
            public Reply handle(Request r) {
                return deleteReply(r);
            }
        });
        router.post("/v3/bbs/like-or-cancel", new Router.Handler() {
            public Reply handle(Request r) {
                return like(r);
            }
        });
        router.post("/v4/latest-read", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = server.accounts().requireUser(r);
                Board board = boards.get(r.intParam("bbs_id", -1));
                if (board == null) return Envelope.fail("This board does not exist");
                readMarks(me.id).put(board.id, time());
                return Envelope.ok(true);
            }
        });
        router.get("/v3/bbs/bbs-new", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = server.accounts().requireUser(r);
                int bbsId = r.intParam("bbs_id", -1);
                if (!boards.containsKey(bbsId)) return Envelope.fail("This board does not exist");
                Long read = readMarks(me.id).get(bbsId);
                return Envelope.ok(counts(me.id, bbsId, read == null ? 0 : read));
            }
        });
        router.get("/v3/bbs/bbs-home", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = server.accounts().requireUser(r);
                return Envelope.ok(counts(me.id, -1, 0));
            }
        });
        router.get("/search/v4/bbs", new Router.Handler() {
            public Reply handle(Request r) {
                return search(r);
            }
        });
        router.get("/v3/official-account/post/list", new Router.Handler() {
            public Reply handle(Request r) {
                return officialPosts(r, null);
            }
        });
        router.get("/v3/official-account/post/search", new Router.Handler() {
            public Reply handle(Request r) {
                String q = r.text("q");
                if (q == null) return Envelope.fail("Please enter a search term");
                return officialPosts(r, q);
            }
        });
    }

    // ------------------------------------------------------------------ boards and posts

    private Reply boardList(Request r) {
        server.accounts().requireUser(r);
        String name = r.text("name");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Board board : boards.values()) {
            if (name != null && !board.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            rows.add(Json.obj("bbsId", board.id, "bbsName", board.name, "bbsAvatar", board.avatar,
                    "bbsDescription", board.description, "userCanEnter", board.open ? 1 : 0));
        }
        return Envelope.ok(page(rows, r));
    }

    private Reply allPosts(Request r) {
        UserRecord me = server.accounts().requireUser(r);
        int bbsId = r.intParam("bbs_id", -1);
        if (!boards.containsKey(bbsId)) return Envelope.fail("This board does not exist");
        String title = r.text("title");
        String users = r.text("user_id_list");
        List<String> userIds = users == null ? null : Arrays.asList(users.split(","));
        List<Post> list = new ArrayList<Post>();
        for (Post post : posts) {
            if (post.bbsId != bbsId) continue;
            if (title != null && !contains(post.title, title) && !contains(post.content, title)) continue;
            if (userIds != null && !userIds.contains(post.userId)) continue;
            list.add(post);
        }
        sortPosts(list, r.text("sort"), r.text("time_sort"));
        JsonArray rows = new JsonArray();
        for (Post post : page(list, r)) {
            rows.add(postJson(post, me.id, true));
        }
        return Envelope.ok(Json.obj("rows", rows));
    }

    private Reply homeworkPosts(Request r) {
        server.accounts().requireUser(r);
        int bbsId = r.intParam("bbs_id", -1);
        List<Post> list = new ArrayList<Post>();
        for (Post post : posts) {
            if (post.bbsId == bbsId && post.type == HOMEWORK) list.add(post);
        }
        Collections.reverse(list);
        JsonArray rows = new JsonArray();
        for (Post post : page(list, r)) {
            JsonArray writers = new JsonArray();
            List<String> seen = new ArrayList<String>();
            int count = 0;
            for (ReplyRec reply : replies) {
                if (reply.postId != post.id || reply.oneLevelId != 0) continue;
                count++;
                if (!seen.contains(reply.fromUserId)) {
                    seen.add(reply.fromUserId);
                    writers.add(Json.obj("fromUserId", reply.fromUserId));
                }
            }
            rows.add(Json.obj("id", post.id, "title", post.title, "replyNum", count,
                    "createdAt", String.valueOf(post.createdAt),
                    "replyVoList", writers));
        }
        return Envelope.ok(Json.obj("rows", rows));
    }

    private Reply articlePosts(Request r) {
        String title = r.text("title");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject article : server.home().articles) {
            if (title != null && !contains(str(article, "title"), title)) continue;
            list.add(article);
        }
        // The articles are kept oldest first; DESC (the default) gives the newest first.
        if (!"asc".equalsIgnoreCase(r.text("time_sort"))) {
            Collections.reverse(list);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject article : page(list, r)) {
            rows.add(Json.obj("id", article.get("id"), "userId", str(article, "userId"), "title", str(article, "title"),
                    "content", str(article, "description"),
                    "imageContents", Collections.singletonList(Json.obj("mediaContent", r.root + "/web/img/cover.png"))));
        }
        return Envelope.ok(Json.obj("rows", rows));
    }

    private Reply publish(Request r, int type) {
        UserRecord me = server.accounts().requireUser(r);
        Board board = boards.get(r.intParam("bbs_id", -1));
        if (board == null) return Envelope.fail("This board does not exist");
        String title = r.text("title");
        String content = r.text("content");
        List<Media> images = media(r);
        List<String> audios = new ArrayList<String>(r.params("audios[]"));
        audios.removeAll(Collections.singleton(""));
        switch (type) {
            case NORMAL:
                if (content == null && images.isEmpty() && audios.isEmpty()) return Envelope.fail(EMPTY_CONTENT);
                break;
            case ACTIVITY:
                if (title == null) return Envelope.fail(EMPTY_TITLE);
                if (r.text("avatar") == null) return Envelope.fail(NO_COVER);
                int fee = r.intParam("fee", 0);
                if (fee < 1 || fee > 1000) return Envelope.fail(BAD_FEE);
                if (content == null) return Envelope.fail(EMPTY_CONTENT);
                break;
            case HOMEWORK:
                if (title == null) return Envelope.fail(EMPTY_TITLE);
                if (content == null) return Envelope.fail(EMPTY_CONTENT);
                break;
            default:
                if (r.text("goal") == null) return Envelope.fail(EMPTY_GOAL);
                if (content == null) return Envelope.fail(EMPTY_CONTENT);
                break;
        }
        Post post = new Post(nextId(), board.id, me.id, type, title == null ? "" : title, content == null ? "" : content,
                time(), images, audios, new ArrayList<String>(r.params("at_user_ids[]")));
        for (String key : Arrays.asList("avatar", "goal", "fee", "apply_begin_at", "apply_end_at", "activity_begin_at",
                "activity_end_at", "card_begin_at", "card_end_at", "homework_end_at", "chock_number", "plate_id")) {
            if (r.text(key) != null) post.extra.addProperty(key, r.text(key));
        }
        posts.add(post);
        if (type == NORMAL) {
            return Envelope.ok(postJson(post, me.id, true));
        }
        return Envelope.ok(Json.obj("postId", post.id));
    }

    // ------------------------------------------------------------------ replies and likes

    private Reply reply(Request r) {
        UserRecord me = server.accounts().requireUser(r);
        Post post = post(longParam(r, "post_id"));
        if (post == null) return Envelope.fail("This post does not exist");
        String content = r.text("message");
        List<Media> images = media(r);
        List<String> audios = new ArrayList<String>(r.params("audios[]"));
        audios.removeAll(Collections.singleton(""));
        String articleId = r.text("article_id");
        if (content == null && images.isEmpty() && audios.isEmpty() && articleId == null) {
            return Envelope.fail(EMPTY_CONTENT);
        }
        long pid = longParam(r, "pid");
        long oneLevelId = longParam(r, "one_level_id");
        // Answering a second-level reply keeps the new one under the same first-level reply.
        ReplyRec parent = oneLevelId == 0 ? null : replyRec(oneLevelId);
        if (oneLevelId != 0 && parent == null) return Envelope.fail("This reply does not exist");
        if (parent != null && parent.oneLevelId != 0) oneLevelId = parent.oneLevelId;
        String toUserId = r.text("to_user_id") != null ? r.text("to_user_id") : parent != null ? parent.fromUserId : post.userId;
        ReplyRec reply = new ReplyRec(nextId(), post.id, me.id, toUserId, pid, oneLevelId, content == null ? "" : content,
                time(), images, audios, new ArrayList<String>(r.params("at_user_ids[]")), articleId,
                r.text("article_title"), r.text("article_cover"));
        replies.add(reply);
        JsonObject json = replyJson(reply, post, me.id, 0);
        int total = 0;
        for (ReplyRec other : replies) {
            if (other.postId == post.id && other.oneLevelId == oneLevelId) total++;
        }
        json.addProperty("totalReplyNum", total);
        return Envelope.ok(json);
    }

    private Reply replyList(Request r) {
        UserRecord me = server.accounts().requireUser(r);
        Post post = post(longParam(r, "post_id"));
        if (post == null) return Envelope.fail("This post does not exist");
        boolean tree = r.intParam("is_tree", 0) == 1;
        boolean mine = r.intParam("is_my", 0) == 1;
        int childCount = r.intParam("second_reply_num", 3);
        long oneLevelId = longParam(r, "one_level_id");
        List<ReplyRec> list = new ArrayList<ReplyRec>();
        for (ReplyRec reply : replies) {
            if (reply.postId != post.id) continue;
            if (oneLevelId != 0 && reply.oneLevelId != oneLevelId) continue;
            if (oneLevelId == 0 && tree && reply.oneLevelId != 0) continue;
            if (mine && !reply.fromUserId.equals(me.id)) continue;
            list.add(reply);
        }
        sortReplies(list, r.text("sort"), r.text("time_sort"));
        JsonArray rows = new JsonArray();
        for (ReplyRec reply : page(list, r)) {
            rows.add(replyJson(reply, post, me.id, tree && reply.oneLevelId == 0 ? childCount : 0));
        }
        return Envelope.ok(rows);
    }

    private Reply deleteReply(Request r) {
        UserRecord me = server.accounts().requireUser(r);
        ReplyRec reply = replyRec(longParam(r, "reply_id"));
        if (reply == null) return Envelope.fail("This reply does not exist");
        Post post = post(reply.postId);
        if (!reply.fromUserId.equals(me.id) && (post == null || !post.userId.equals(me.id))) {
            return Envelope.fail("You can only delete your own replies");
        }
        replies.remove(reply);
        if (reply.oneLevelId == 0) {
            for (ReplyRec child : new ArrayList<ReplyRec>(replies)) {
                if (child.oneLevelId == reply.id) replies.remove(child);
            }
        }
        return Envelope.ok(1);
    }

    private Reply like(Request r) {
        UserRecord me = server.accounts().requireUser(r);
        long targetId = longParam(r, "target_id");
        Map<String, Long> likes;
        if (r.intParam("target_type", 1) == 2) {
            ReplyRec reply = replyRec(targetId);
            if (reply == null) return Envelope.fail("This reply does not exist");
            likes = reply.likes;
        } else {
            Post post = post(targetId);
            if (post == null) return Envelope.fail("This post does not exist");
            likes = post.likes;
        }
        if (r.intParam("like_type", 1) == 2) {
            likes.remove(me.id);
        } else if (!likes.containsKey(me.id)) {
            likes.put(me.id, time());
        }
        return Envelope.ok(1);
    }

    // ------------------------------------------------------------------ read marks, search, articles

    private Map<Integer, Long> readMarks(String userId) {
        Map<Integer, Long> marks = lastRead.get(userId);
        if (marks == null) {
            marks = new HashMap<Integer, Long>();
            lastRead.put(userId, marks);
        }
        return marks;
    }

    /** New posts and replies by others, likes on my posts and replies, mentions of me after since (bbsId -1 = all). */
    private JsonObject counts(String me, int bbsId, long since) {
        int replyNum = 0;
        int likeNum = 0;
        int atNum = 0;
        for (Post post : posts) {
            if (bbsId != -1 && post.bbsId != bbsId) continue;
            if (post.createdAt > since && !post.userId.equals(me)) {
                replyNum++;
                if (post.atUserIds.contains(me)) atNum++;
            }
            if (post.userId.equals(me)) likeNum += likesAfter(post.likes, me, since);
            for (ReplyRec reply : replies) {
                if (reply.postId != post.id) continue;
                if (reply.createdAt > since && !reply.fromUserId.equals(me)) {
                    replyNum++;
                    if (reply.atUserIds.contains(me)) atNum++;
                }
                if (reply.fromUserId.equals(me)) likeNum += likesAfter(reply.likes, me, since);
            }
        }
        return Json.obj("replyNum", replyNum, "likeNum", likeNum, "atNum", atNum);
    }

    private static int likesAfter(Map<String, Long> likes, String me, long since) {
        int n = 0;
        for (Map.Entry<String, Long> like : likes.entrySet()) {
            if (!like.getKey().equals(me) && like.getValue() > since) n++;
        }
        return n;
    }

    private Reply search(Request r) {
        server.accounts().requireUser(r);
        String text = r.text("text");
        if (text == null) return Envelope.fail("Please enter a search term");
        int bbsId = r.intParam("bbs_id", 0);
        List<Post> found = new ArrayList<Post>();
        for (Post post : posts) {
            if (bbsId != 0 && post.bbsId != bbsId) continue;
            if (contains(post.title, text) || contains(post.content, text)) found.add(post);
        }
        Collections.reverse(found);
        JsonArray hits = new JsonArray();
        for (Post post : page(found, r)) {
            JsonArray content = new JsonArray();
            if (!post.content.isEmpty()) content.add(Json.obj("type", 1, "content", post.content));
            for (Media image : post.images) {
                content.add(Json.obj("type", 2, "content", image.url, "width", image.width, "height", image.height));
            }
            for (String audio : post.audios) {
                content.add(Json.obj("type", 3, "content", audio));
            }
            String published = iso(post.createdAt);
            String marked = "<em>$1</em>";
            String quoted = "(?i)(" + java.util.regex.Pattern.quote(text) + ")";
            hits.add(Json.obj("_source", Json.obj("id", post.id, "title", post.title, "user_id", post.userId,
                    "published_at", published, "type", post.type, "content", content),
                    "highlight", Json.obj("title", Collections.singletonList(post.title.replaceAll(quoted, marked)),
                            "content.content", Collections.singletonList(post.content.replaceAll(quoted, marked)))));
        }
        JsonObject body = Envelope.body(Envelope.OK, "", null);
        body.add("hits", hits);
        body.addProperty("total", found.size());
        return Reply.json(body);
    }

    private Reply officialPosts(Request r, String q) {
        String id = r.text("id");
        int type = r.intParam("type", 1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject article : server.home().articles) {
            if (type == 2 && (id == null || !id.equals(str(article, "channelId")))) continue;
            if (type == 3 && (id == null || !id.equals(str(article, "userId")))) continue;
            if (q != null && !contains(str(article, "title"), q)) continue;
            list.add(article);
        }
        Collections.reverse(list);
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", 20));
        JsonArray data = new JsonArray();
        for (JsonObject article : page(list, r)) {
            String articleId = article.get("id").getAsString();
            // the home page's articles carry no date: one is published when this server first lists it
            synchronized (article) {
                if (!article.has("publishedAt")) {
                    article.addProperty("publishedAt", iso(System.currentTimeMillis()));
                }
            }
            UserRecord author = server.accounts().byId(str(article, "userId"));
            data.add(Json.obj("id", articleId, "title", str(article, "title"), "user_id", str(article, "userId"),
                    "author", author == null ? null : author.fullname, "avatar", author == null ? null : author.avatar,
                    "abstract", str(article, "description"), "cover", r.root + "/web/img/cover.png",
                    "public_link", r.root + "/web/post/detail?post_id=" + articleId, "is_vote", 0, "vote_count", 0,
                    "publish_at", str(article, "publishedAt"),
                    "app_id", r.appId()));
        }
        return Envelope.ok(Json.obj("data", data, "pagination", Json.obj("page", page, "limit", limit)));
    }

    // ------------------------------------------------------------------ JSON

    JsonObject postJson(Post post, String me, boolean withReplies) {
        JsonObject o = Json.obj("id", post.id, "bbsId", post.bbsId, "title", post.title, "content", post.content,
                "userId", post.userId, "type", post.type, "createdAt", post.createdAt, "publishedAt", post.createdAt,
                "imageContents", imagesJson(post.images), "audioContents", audiosJson(post.audios),
                "likeOrNot", post.likes.containsKey(me) ? 1 : 2, "likeNum", post.likes.size());
        for (Map.Entry<String, com.google.gson.JsonElement> field : post.extra.entrySet()) {
            o.add(field.getKey(), field.getValue());
        }
        if (withReplies) {
            JsonArray preview = new JsonArray();
            int count = 0;
            for (ReplyRec reply : replies) {
                if (reply.postId != post.id) continue;
                if (count < 3) preview.add(replyJson(reply, post, me, 0));
                count++;
            }
            o.addProperty("replyNum", count);
            o.add("replyVoList", preview);
        }
        return o;
    }

    private JsonObject replyJson(ReplyRec reply, Post post, String me, int childCount) {
        List<ReplyRec> children = new ArrayList<ReplyRec>();
        if (reply.oneLevelId == 0) {
            for (ReplyRec other : replies) {
                if (other.oneLevelId == reply.id) children.add(other);
            }
        }
        JsonArray childJson = new JsonArray();
        for (int i = 0; i < children.size() && i < childCount; i++) {
            childJson.add(replyJson(children.get(i), post, me, 0));
        }
        boolean canDelete = reply.fromUserId.equals(me) || (post != null && post.userId.equals(me));
        return Json.obj("replyId", reply.id, "postId", reply.postId, "fromUserId", reply.fromUserId,
                "toUserId", reply.toUserId, "content", reply.content, "pid", reply.pid, "oneLevelId", reply.oneLevelId,
                "createdAt", reply.createdAt, "imageContents", imagesJson(reply.images),
                "audioContents", audiosJson(reply.audios), "articleId", reply.articleId,
                "articleTitle", reply.articleTitle, "articleCover", reply.articleCover,
                "likeNum", reply.likes.size(), "likeOrNot", reply.likes.containsKey(me) ? 1 : 2,
                "secondReplyNum", children.size(), "children", childJson, "canDelete", canDelete ? 1 : 0);
    }

    private static JsonArray imagesJson(List<Media> images) {
        JsonArray a = new JsonArray();
        for (Media image : images) {
            a.add(Json.obj("mediaContent", image.url, "mediaWidth", image.width, "mediaHeight", image.height));
        }
        return a;
    }

    private static JsonArray audiosJson(List<String> audios) {
        JsonArray a = new JsonArray();
        for (String audio : audios) {
            a.add(Json.obj("mediaContent", audio));
        }
        return a;
    }

    // ------------------------------------------------------------------ helpers

    private static List<Media> media(Request r) {
        List<String> urls = r.params("images_url[]");
        List<String> widths = r.params("images_w[]");
        List<String> heights = r.params("images_h[]");
        List<Media> images = new ArrayList<Media>();
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i) == null || urls.get(i).trim().isEmpty()) continue;
            images.add(new Media(urls.get(i), number(widths, i), number(heights, i)));
        }
        return images;
    }

    private static int number(List<String> values, int index) {
        try {
            return index < values.size() ? Integer.parseInt(values.get(index).trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longParam(Request r, String name) {
        String value = r.text(name);
        if (value == null) return 0;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void sortPosts(List<Post> list, String sort, String timeSort) {
        final boolean ascending = "asc".equalsIgnoreCase(timeSort);
        final String by = sort == null ? "" : sort;
        Collections.sort(list, new Comparator<Post>() {
            public int compare(Post a, Post b) {
                if (by.equals("like") && a.likes.size() != b.likes.size()) return b.likes.size() - a.likes.size();
                if (by.equals("reply")) {
                    int ra = replyCount(a.id, -1);
                    int rb = replyCount(b.id, -1);
                    if (ra != rb) return rb - ra;
                }
                return ascending ? Long.compare(a.createdAt, b.createdAt) : Long.compare(b.createdAt, a.createdAt);
            }
        });
    }

    private void sortReplies(List<ReplyRec> list, String sort, String timeSort) {
        final boolean ascending = !"desc".equalsIgnoreCase(timeSort);
        final String by = sort == null ? "" : sort;
        Collections.sort(list, new Comparator<ReplyRec>() {
            public int compare(ReplyRec a, ReplyRec b) {
                if (by.equals("like") && a.likes.size() != b.likes.size()) return b.likes.size() - a.likes.size();
                if (by.equals("reply")) {
                    int ra = replyCount(a.postId, a.id);
                    int rb = replyCount(b.postId, b.id);
                    if (ra != rb) return rb - ra;
                }
                return ascending ? Long.compare(a.createdAt, b.createdAt) : Long.compare(b.createdAt, a.createdAt);
            }
        });
    }

    /** Replies of a post (oneLevelId -1) or under one first-level reply. */
    private int replyCount(long postId, long oneLevelId) {
        int n = 0;
        for (ReplyRec reply : replies) {
            if (reply.postId == postId && (oneLevelId == -1 || reply.oneLevelId == oneLevelId)) n++;
        }
        return n;
    }

    private static <T> List<T> page(List<T> list, Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", 15));
        int from = Math.min(list.size(), (page - 1) * limit);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    public Post post(long id) {
        for (Post post : posts) {
            if (post.id == id) return post;
        }
        return null;
    }

    private ReplyRec replyRec(long id) {
        for (ReplyRec reply : replies) {
            if (reply.id == id) return reply;
        }
        return null;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String iso(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).format(new Date(millis));
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private synchronized long nextId() {
        return ++idCounter;
    }

    /** Now, in milliseconds, never the same twice, so everything made here has its own order. */
    private synchronized long time() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
