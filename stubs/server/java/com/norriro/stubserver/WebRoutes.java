/*
 * Stand-in for the app's backend (the real one can't be had): the app's web pages and its QR codes
 * in the local stand-in server.
 *
 * Pages (HTML; the app opens them in X5WebActivity, whose JS bridge they call as window.Android):
 *   GET /web/help, /web/protocol, /web/privacy     help and feedback, user agreement, privacy policy
 *   GET /web/post/detail?post_id=N                 an article of HomeRoutes.articles
 *   GET /web/post/mine                             the signed-in user's articles (the Me tab's blog list)
 *   GET /web/course/detail?courseId=N              a course of HomeRoutes.courses
 *   GET /web/h/member                              membership (a member's page calls purchasedVIP)
 *   GET /web/signin                                the computer's sign-in page: a sign-in QR code
 *   GET /web/signin/status?qr=CODE                 its state as JSON (what that page polls)
 *   GET /web/img/cover.png, /web/img/qr.png?text=  a picture; a QR code of the text
 * and a plain page for each other page URL of the config ping (Settings, paths under /web/).
 * The pages read the app's cookies (_app_id, _app_token) to know the signed-in user. A course row
 * may carry "channelId" (its chat) and teacher.id (the teacher's profile) for the course page.
 *
 * QR codes (the app's scanner sends what follows AppConfig.getQrScanUrl(), "<root>/r/", to /v3/r):
 *   u<userId>       a profile                    -> {type 2, data {user_id, fullname, avatar}}
 *   c<channelId>    an invitation into a channel  -> {type 0, data: UserInChannelStatus}
 *   a<postId>       an article                    -> {open: its page URL, data {}}
 *   s...            a computer's sign-in, made by /web/signin -> {type 3, data {qr, platform}}
 *   GET /v3/r?qr=CODE, /v3/r/confirm?qr=CODE, /v3/r/cancel?qr=CODE; each needs a signed-in user.
 * A sign-in code goes waiting -> scanned (by /v3/r) -> confirmed or cancelled (by that user only).
 */
package com.norriro.stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class WebRoutes {

    public static final String WAITING = "waiting";
    public static final String SCANNED = "scanned";
    public static final String CONFIRMED = "confirmed";
    public static final String CANCELLED = "cancelled";

    /** A computer waiting to be signed in by a scan of its QR code. */
    public static final class SignIn {
        public final String code;
        public final String platform;
        public volatile String status = WAITING;
        /** The user who scanned it, then the one signed in. */
        public volatile String userId;

        SignIn(String code, String platform) {
            this.code = code;
            this.platform = platform;
        }
    }

    private final StubServer server;
    private final Map<String, SignIn> signIns = new LinkedHashMap<String, SignIn>();
    private int signInCounter;

    WebRoutes(StubServer server, Router router) {
        this.server = server;
        router.get("/web/help", new Router.Handler() {
            public Reply handle(Request r) {
                return html(page("Help and feedback", "<h1>Help and feedback</h1>"
                        + "<p>Questions about groups, courses and your wallet are answered here.</p>"
                        + "<p><a href=\"" + r.root + "/web/protocol\">User agreement</a> &middot; "
                        + "<a href=\"" + r.root + "/web/privacy\">Privacy policy</a></p>"
                        + "<p><button id=\"service\" onclick=\"native('meiqia_page', {})\">Ask customer service</button></p>"
                        + "<p><button id=\"bind\" onclick=\"native('bind_phone_page', {})\">Bind a phone number</button></p>", ""));
            }
        });
        router.get("/web/protocol", new Router.Handler() {
            public Reply handle(Request r) {
                return html(page("User agreement", "<h1>User agreement</h1>"
                        + "<p>By using the app you agree to use it lawfully and to respect other members.</p>", ""));
            }
        });
        router.get("/web/privacy", new Router.Handler() {
            public Reply handle(Request r) {
                return html(page("Privacy policy", "<h1>Privacy policy</h1>"
                        + "<p>We keep your account data to run the service and share it with no one.</p>", ""));
            }
        });
        router.get("/web/post/detail", new Router.Handler() {
            public Reply handle(Request r) {
                return post(r);
            }
        });
        router.get("/web/post/mine", new Router.Handler() {
            public Reply handle(Request r) {
                return myPosts(r);
            }
        });
        router.get("/web/course/detail", new Router.Handler() {
            public Reply handle(Request r) {
                return course(r);
            }
        });
        router.get("/web/h/member", new Router.Handler() {
            public Reply handle(Request r) {
                return member(r);
            }
        });
        router.get("/web/signin", new Router.Handler() {
            public Reply handle(Request r) {
                return signInPage(r);
            }
        });
        router.get("/web/signin/status", new Router.Handler() {
            public Reply handle(Request r) {
                SignIn s = signIn(r.text("qr"));
                if (s == null) return Envelope.fail("This QR code is not valid");
                return Envelope.ok(Json.obj("status", s.status, "user_id", s.userId));
            }
        });
        router.get("/web/img/cover.png", new Router.Handler() {
            public Reply handle(Request r) {
                return new Reply(200, "image/png", cover());
            }
        });
        router.get("/web/img/qr.png", new Router.Handler() {
            public Reply handle(Request r) {
                return new Reply(200, "image/png", qrPng(r.text("text") == null ? "" : r.text("text")));
            }
        });
        router.get("/v3/r", new Router.Handler() {
            public Reply handle(Request r) {
                return scan(r);
            }
        });
        router.get("/v3/r/confirm", new Router.Handler() {
            public Reply handle(Request r) {
                return answer(r, CONFIRMED);
            }
        });
        router.get("/v3/r/cancel", new Router.Handler() {
            public Reply handle(Request r) {
                return answer(r, CANCELLED);
            }
        });
        // every other page the config ping names
        List<String> done = new ArrayList<String>();
        Settings settings = server.settings();
        for (Map<String, String> group : Arrays.asList(settings.appInfo, settings.course, settings.h)) {
            synchronized (group) {
                for (final Map.Entry<String, String> e : group.entrySet()) {
                    final String path = e.getValue();
                    if (path == null || !path.startsWith("/web/") || done.contains(path) || router.knowsPath(path)) continue;
                    done.add(path);
                    router.get(path, new Router.Handler() {
                        public Reply handle(Request r) {
                            String title = e.getKey().replace('_', ' ');
                            return html(page(title, "<h1>" + esc(title) + "</h1><p>" + esc(path) + "</p>", ""));
                        }
                    });
                }
            }
        }
    }

    /** The QR code text of a code, as the app's scanner expects it. */
    public static String qrText(String root, String code) {
        return root + "/r/" + code;
    }

    /** A new computer sign-in waiting for a scan; platform as the app reads it: "mac...", "win...", "web...". */
    public synchronized SignIn newSignIn(String platform) {
        signInCounter++;
        String code = "s" + Long.toHexString(System.nanoTime()) + signInCounter;
        SignIn s = new SignIn(code, platform);
        signIns.put(code, s);
        return s;
    }

    public synchronized SignIn signIn(String code) {
        return code == null ? null : signIns.get(code);
    }

    // ---- pages ----

    private Reply post(Request r) {
        JsonObject article = find(server.home().articles, r.text("post_id"));
        if (article == null) {
            return html(404, page("Not found", "<h1>This article is not available</h1>", ""));
        }
        String id = article.get("id").getAsString();
        String title = str(article, "title");
        String authorId = str(article, "userId");
        UserRecord author = authorId == null ? null : server.accounts().byId(authorId);
        String authorName = author == null || author.fullname == null ? "" : author.fullname;
        String cover = r.root + "/web/img/cover.png";
        String description = "An article by " + (authorName.isEmpty() ? "a member" : authorName) + ".";
        JsonObject info = Json.obj("title", title, "description", description, "cover", cover,
                "publisherId", authorId, "publisherFullname", authorName,
                "publisherAvatar", author == null ? null : author.avatar);
        String qr = "data:image/png;base64," + qrBase64(qrText(r.root, "u" + authorId));
        String body = "<h1>" + esc(title) + "</h1>"
                + "<p><a id=\"author\" href=\"#\" onclick=\"app().getPostUserId('" + js(authorId) + "');return false;\">"
                + esc(authorName.isEmpty() ? "A member" : authorName) + "</a></p>"
                + "<p><img id=\"cover\" src=\"" + cover + "\" width=\"160\" onclick=\"app().imgSingleTap(this.src)\"></p>"
                + "<p>" + esc(description) + " Read it, share it, and tell us what you think.</p>"
                + "<p>The author's QR code:</p>"
                + "<p><img id=\"qr\" src=\"" + qr + "\" width=\"160\" onclick=\"app().imgSingleTap(this.src)\"></p>"
                + "<p><button id=\"share\" onclick=\"app().shareToWX(JSON.stringify({title: info.title, description: info.description, url: location.href, cover: info.cover, scene: 0}))\">Share to WeChat</button>"
                + " <button id=\"moments\" onclick=\"app().shareToWX(JSON.stringify({title: info.title, description: info.description, url: location.href, cover: info.cover, scene: 1}))\">Share to Moments</button></p>"
                + "<p><button id=\"camera\" onclick=\"app().openCamera(0, 3)\">Add pictures</button></p><div id=\"pictures\"></div>"
                + "<p><button id=\"report\" onclick=\"native('report_page', {type: 'post', id: '" + js(id) + "'})\">Report</button></p>"
                + "<p><a href=\"" + r.root + "/web/help\">Help</a></p>";
        String script = "var info = " + Json.text(info) + ";\n"
                + "if (app()) { app().updateWebInfo(JSON.stringify(info)); app().getSharePreviewImage(info.title, info.description, info.cover); }\n"
                + "function onCameraResult(url) { var i = document.createElement('img'); i.src = url; i.width = 80; document.getElementById('pictures').appendChild(i); }\n";
        return html(page(title, body, script));
    }

    private Reply myPosts(Request r) {
        UserRecord viewer = viewer(r);
        StringBuilder body = new StringBuilder("<h1>My posts</h1><ul id=\"posts\">");
        for (JsonObject article : server.home().articles) {
            if (viewer != null && viewer.id.equals(str(article, "userId"))) {
                body.append("<li><a href=\"").append(r.root).append("/web/post/detail?post_id=").append(esc(str(article, "id")))
                        .append("\">").append(esc(str(article, "title"))).append("</a></li>");
            }
        }
        return html(page("My posts", body.append("</ul>").toString(), ""));
    }

    private Reply course(Request r) {
        JsonObject course = find(server.home().courses, r.text("courseId"));
        if (course == null) {
            return html(404, page("Not found", "<h1>This course is not available</h1>", ""));
        }
        String id = course.get("id").getAsString();
        String name = str(course, "name");
        UserRecord viewer = viewer(r);
        boolean owned = false;
        if (viewer != null) {
            for (JsonObject show : server.courses.coursesOf(viewer.id)) {
                if (id.equals(str(show, "id"))) owned = true;
            }
        }
        double price = course.has("price") ? course.get("price").getAsDouble() : 0;
        JsonObject teacher = course.has("teacher") && course.get("teacher").isJsonObject() ? course.getAsJsonObject("teacher") : new JsonObject();
        String order = Json.text(Json.obj("course_id", id, "amount", price, "user_id", viewer == null ? null : viewer.id));
        String body = "<h1>" + esc(name) + "</h1>"
                + "<p>" + esc(str(course, "description")) + "</p>"
                + "<p>Teacher: <a id=\"teacher\" href=\"#\" onclick=\"native('user_detail', {userId: '" + js(str(teacher, "id")) + "'});return false;\">"
                + esc(str(teacher, "name")) + "</a></p>"
                + (owned
                ? "<p id=\"owned\">You have this course.</p>"
                + "<p><button id=\"open\" onclick=\"app().purchasedCourse(JSON.stringify({course_id: " + id + "}))\">Start learning</button></p>"
                + "<p><button id=\"plan\" onclick=\"native('course_detail_page', {course_id: '" + js(id) + "', course_name: '" + js(name)
                + "', job_id: '', bbs_id: '', live_show_id: ''})\">Course plan</button>"
                + " <button id=\"homework\" onclick=\"native('homework_page', {homework_id: " + id + ", title: '" + js(name) + "'})\">Homework</button></p>"
                : "<p id=\"price\">Price: " + String.format("%.2f", price) + "</p>"
                + "<p><button id=\"alipay\" onclick=\"pay('1')\">Pay with Alipay</button>"
                + " <button id=\"wechat\" onclick=\"pay('2')\">Pay with WeChat Pay</button></p>"
                + "<p><a id=\"member\" href=\"" + r.root + "/web/h/member\">Become a member</a></p>")
                + "<p><button id=\"chat\" onclick=\"native('channel_chat', {channelId: '" + js(str(course, "channelId")) + "'})\">Course chat</button>"
                + " <button id=\"group\" onclick=\"native('channel_group', {channelId: '" + js(str(course, "channelId")) + "'})\">Course group</button></p>"
                + "<p><button id=\"service\" onclick=\"native('meiqia_page', {})\">Ask customer service</button></p>";
        String script = "if (app()) { app().updateTitle(JSON.stringify({title: " + Json.text(name) + "})); app().hideMoreButton(JSON.stringify({hidden: 0})); app().shouldBounces('0'); }\n"
                + "function pay(platform) { app().payforbyNative(JSON.stringify({platform: platform, orderInfo: " + Json.text(order) + "})); }\n";
        return html(page(name, body, script));
    }

    /** Membership: a member's page tells the app (purchasedVIP); others can pay for it. */
    private Reply member(Request r) {
        UserRecord viewer = viewer(r);
        if (viewer != null && viewer.isMember == 1) {
            return html(page("Membership", "<h1>Membership</h1><p id=\"member\">You are a member.</p>",
                    "if (app()) { app().purchasedVIP(); }\n"));
        }
        String order = Json.text(Json.obj("product", "member", "user_id", viewer == null ? null : viewer.id));
        return html(page("Membership", "<h1>Membership</h1><p>Members get every course at the member price.</p>"
                        + "<p><button id=\"alipay\" onclick=\"pay('1')\">Pay with Alipay</button>"
                        + " <button id=\"wechat\" onclick=\"pay('2')\">Pay with WeChat Pay</button></p>",
                "function pay(platform) { app().payforbyNative(JSON.stringify({platform: platform, orderInfo: " + Json.text(order) + "})); }\n"));
    }

    private Reply signInPage(Request r) {
        String platform = r.text("platform") == null ? "web" : r.text("platform");
        SignIn s = newSignIn(platform);
        String text = qrText(r.root, s.code);
        String body = "<h1>Sign in with the app</h1><p>Scan this code with the app to sign in on this computer.</p>"
                + "<p><img id=\"qr\" src=\"" + r.root + "/web/img/qr.png?text=" + java.net.URLEncoder.encode(text) + "\"></p>"
                + "<p id=\"code\">" + esc(s.code) + "</p><p id=\"status\">" + WAITING + "</p>";
        String script = "setInterval(function () { var x = new XMLHttpRequest(); x.onload = function () {"
                + " var o = JSON.parse(x.responseText); if (o.result) document.getElementById('status').textContent = o.result.status; };"
                + " x.open('GET', '/web/signin/status?qr=" + s.code + "'); x.send(); }, 2000);\n";
        return html(page("Sign in", body, script));
    }

    // ---- QR codes ----

    private Reply scan(Request r) {
        UserRecord me = server.accounts().requireUser(r);
        String code = r.text("qr");
        if (code == null || code.length() < 2) return Envelope.fail("This QR code is not valid");
        String rest = code.substring(1);
        switch (code.charAt(0)) {
            case 'u': {
                UserRecord u = server.accounts().byId(rest);
                if (u == null) break;
                return Envelope.ok(Json.obj("type", 2, "data", Json.obj("user_id", u.id, "id", u.id, "fullname", u.fullname, "avatar", u.avatar)));
            }
            case 'c': {
                ChannelRoutes.ChannelRecord c = server.channels.channel(rest);
                if (c == null) break;
                UserRecord owner = server.accounts().byId(c.ownerId);
                JsonObject data = Json.obj("id", c.id, "channel_id", c.id, "name", c.name, "avatar", c.avatar,
                        "type", c.type, "special_type", c.specialType, "_status", 0, "is_public", c.isPublic, "join_pay", c.joinPay,
                        "message_number", c.messages.size(), "user_count", c.members.size(),
                        "join_status", c.members.containsKey(me.id) ? 1 : 0,
                        "from_user", owner == null ? null : Json.obj("id", owner.id, "user_id", owner.id, "fullname", owner.fullname, "type", owner.type));
                return Envelope.ok(Json.obj("type", 0, "data", data));
            }
            case 'a': {
                if (find(server.home().articles, rest) == null) break;
                return Envelope.ok(Json.obj("type", 5, "open", r.root + "/web/post/detail?post_id=" + rest, "data", new JsonObject()));
            }
            case 's': {
                SignIn s = signIn(code);
                if (s == null || !(WAITING.equals(s.status) || SCANNED.equals(s.status))) break;
                s.status = SCANNED;
                s.userId = me.id;
                return Envelope.ok(Json.obj("type", 3, "data", Json.obj("qr", s.code, "platform", s.platform, "username", me.fullname)));
            }
            default:
                break;
        }
        return Envelope.fail("This QR code is not valid");
    }

    private Reply answer(Request r, String status) {
        UserRecord me = server.accounts().requireUser(r);
        SignIn s = signIn(r.text("qr"));
        if (s == null || !SCANNED.equals(s.status) || !me.id.equals(s.userId)) {
            return Envelope.fail("This QR code is not valid");
        }
        s.status = status;
        return Envelope.ok(Json.obj("status", status));
    }

    // ---- helpers ----

    /** The signed-in user of a page request, from the app's cookies _app_id and _app_token. */
    private UserRecord viewer(Request r) {
        String cookie = r.header("Cookie");
        if (cookie == null) return null;
        Headers headers = new Headers();
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length != 2) continue;
            if (kv[0].equals("_app_token")) headers.add("x-access-token", kv[1]);
            if (kv[0].equals("_app_id")) headers.add("x-app-id", kv[1]);
        }
        return server.accounts().current(new Request("GET", r.path, null, headers, new byte[0], r.root));
    }

    private static JsonObject find(List<JsonObject> rows, String id) {
        if (id == null) return null;
        for (JsonObject row : rows) {
            if (row.has("id") && id.equals(row.get("id").getAsString())) return row;
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    private static Reply html(String page) {
        return html(200, page);
    }

    private static Reply html(int status, String page) {
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A page; app() is the app's bridge (window.Android), native(pname, options) its jumptoNativePage. */
    private static String page(String title, String body, String script) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n" + body + "\n<script>\n"
                + "function app() { return window.Android; }\n"
                + "function native(pname, options) { app().jumptoNativePage(JSON.stringify({pname: pname, options: options})); }\n"
                + script + "</script>\n</body></html>\n";
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** For a value inside a single-quoted JavaScript string in an HTML attribute. */
    private static String js(String s) {
        return esc(s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'"));
    }

    // ---- pictures ----

    /**
     * Base64 of a QR code PNG. The app's long press ignores any image URL containing "gif", so the
     * size is changed until the text has none.
     */
    static String qrBase64(String text) {
        for (int scale = 4; ; scale++) {
            String b64 = Base64.getEncoder().encodeToString(qrPng(text, scale));
            if (!b64.contains("gif")) return b64;
        }
    }

    static byte[] qrPng(String text) {
        return qrPng(text, 4);
    }

    /** A QR code of the text as a grey-scale PNG, scale pixels a module, with a 4-module margin. */
    static byte[] qrPng(String text, int scale) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int margin = 4;
        int size = (m.getWidth() + 2 * margin) * scale;
        byte[][] rows = new byte[size][size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = x / scale - margin;
                int my = y / scale - margin;
                boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                rows[y][x] = (byte) (dark ? 0 : 255);
            }
        }
        return png(rows);
    }

    /** A 64x64 picture: a blue to green gradient. */
    static byte[] cover() {
        byte[][] rows = new byte[64][64];
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                rows[y][x] = (byte) (64 + 2 * x + y);
            }
        }
        return png(rows);
    }

    /** A grey-scale 8-bit PNG of the rows. */
    private static byte[] png(byte[][] rows) {
        try {
            int h = rows.length;
            int w = h == 0 ? 0 : rows[0].length;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (byte[] row : rows) {
                z.write(0);
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 0, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
