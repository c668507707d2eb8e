/*
 * Stand-in for the app's backend (the real one can't be had): groups in the local stand-in server,
 * as the app's ChannelService, PrivilegeService, UserService.u10002 and the join-fee orders
 * of CommonService call them. Channels themselves live in ChannelRoutes (c10008 lists them); this
 * class creates and changes them, keeps the members' roles and the join applications, and tells
 * the members through the chat socket's pushes ({"action": n, ...}, routed by the app's
 * PushDispatcher): 1 a channel to store, 3 a changed channel, 5 a channel gone, 6 a member gone,
 * 2 a new notification, 10 / 13 role changes.
 *
 *   POST /v3/channel/c10000   name, user_ids[], request_id, special_type, avatar   create a group -> true
 *   POST /v3/channel/c40000   name, join_pay, user_ids[], request_id           create a paid group -> true
 *   POST /v3/channel/c10001   channel_id                                  disband (owner)        -> true
 *   POST /v3/channel/c10002   channel_id [name, join_pay, announcement, avatar, special_type]   -> true
 *   POST /v3/channel/c10005   channel_id, top            pin for me        -> {action, channel_id}
 *   POST /v3/channel/c10006   channel_id, notification   0 notify, 1 mute  -> {action, channel_id}
 *   GET  /v3/channel/c10012   channel_id                 -> member count
 *   POST /v3/channel/c20000   channel_id, request_id     join a public group       -> true
 *   POST /v3/channel/c20001   channel_id                 leave                     -> true
 *   POST /v3/channel/c20002   channel_id, user_ids[]     add people (by a member)  -> [{user_id, message}] not added
 *   POST /v3/channel/c42000   channel_id, user_ids[], type   the same for a paid group: type 1 free
 *   POST /v3/channel/c20004   channel_id                 apply to a private group  -> true
 *   POST /v3/channel/c20005   id, result                 the owner / an admin answers an application: 2 accept, 3 drop
 *   POST /v3/channel/c20008   channel_id                 delete a one-to-one chat for me -> true
 *   GET  /v3/channel/avatar   channel_id                 -> {data {channel_id, channel_avatar}}
 *   GET  /v3/channel/namecard channel_id, from_user_id   -> the invitation's channel (UserInChannelStatus)
 *   POST /v3/channel/user-in-channel-status   channel_id -> the same for me
 *   GET  /v3/channel/announcement/{channel_id}           -> {announcement, anno_user_*, anno_updated_at}, null before the first one
 *   POST /v3/channel/announcement/update   channel_id, announcement   -> true
 *   GET  /v3/notification/n10000   the applications to my groups   -> [{id, type 1, user, channel}]
 *   GET  /v3/notification/n10001   -> the number of those applications
 *   GET  /v3/user/u10002   search_text, channel_id, page, limit   -> {userlist, pagination}  the members whose
 *                          name contains the text (ChatRoutes serves u10003, the plain member pages)
 *   GET  /v3/privilege/pr10000                       -> the roles [{code, name, description, privileges}]
 *   POST /v3/privilege/pr10002   channel_id, user_id, role_code, type   give a role (owner / admin; type 1 add, 0 take)
 *   POST /v3/privilege/pr10003   channel_ids[]       -> {channel_id: {permanent [{role_code, user_id}], temporary [...]}}
 *   POST /v3/privilege/pr10004   channel_id, user_id    take the member's roles other than owner
 *   POST /v3/privilege/pr10005   channel_id, user_id, role_code, type   hand a speaker role (temporary)
 *                                 to the member (type 1) or take it (0); one member holds it at a time
 *   POST /v3/payment/order/create, /v3/payment/wcorder/create   channel_id, user_id, from_user_id,
 *        user_name, user_phone, user_email, ...   an unpaid order for a paid group's fee -> its order
 *        for the payment SDK (Alipay: the order text; WeChat Pay: JSON with the fields of WeChat's PayReq,
 *        signed as WeChat signs them: MD5 of the sorted fields and this merchant's key); it is paid only
 *        when a test confirms it (FundRoutes.confirmOrder)
 *
 * Roles are the app's ChannelRole codes: 1000 owner, 1001 admin, 5001 speaker master. Changes need
 * a member (owner / admin where said); joining, applying, paying and the invitation's view do not.
 * Everything needs a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupRoutes {

    public static final int OWNER = 1000;
    public static final int ADMIN = 1001;
    public static final int SPEAKER_MASTER = 5001;

    /** A delivery of pushes to a signed-in user's sockets, such as ChatRoutes.push. */
    public interface Pusher {
        void push(String userId, JsonObject payload);
    }

    /** A request to join a private group, waiting for its owner or an admin. */
    public static final class Application {
        public final String id;
        public final String channelId;
        public final String userId;
        public int result;

        Application(String id, String channelId, String userId) {
            this.id = id;
            this.channelId = channelId;
            this.userId = userId;
        }
    }

    private final Accounts accounts;
    private final ChannelRoutes channels;
    private final Router router;
    /** The pushes go to the members' chat sockets. */
    private final ChatRoutes chat;
    /** Channel id -> user id -> role codes. */
    private final Map<String, Map<String, Set<Integer>>> permanent = new LinkedHashMap<String, Map<String, Set<Integer>>>();
    private final Map<String, Map<String, Set<Integer>>> temporary = new LinkedHashMap<String, Map<String, Set<Integer>>>();
    private final Map<String, Application> applications = new LinkedHashMap<String, Application>();
    /** Channel ids by the request_id they were created under, so a repeated create makes no second group. */
    private final Map<String, String> created = new LinkedHashMap<String, String>();
    private final Map<String, JsonObject> announcements = new LinkedHashMap<String, JsonObject>();
    /** Join-fee orders by id: {id, channel_id, user_id, from_user_id, pay_method, amount, status}. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();

    private static final String MERCHANT_ID = "1900000109";
    private static final String MERCHANT_KEY = "stand-in-merchant-key";
    private final Settings settings;

    GroupRoutes(Accounts accounts, ChannelRoutes channels, ChatRoutes chat, Settings settings, Router router) {
        this.settings = settings;
        this.accounts = accounts;
        this.channels = channels;
        this.chat = chat;
        this.router = router;
        route("POST", "/v3/channel/c10000", new Router.Handler() {
            public Reply handle(Request r) {
                return create(r, r.intParam("special_type", 0), 0f);
            }
        });
        route("POST", "/v3/channel/c40000", new Router.Handler() {
            public Reply handle(Request r) {
                return create(r, 2, floatParam(r, "join_pay"));
            }
        });
        route("POST", "/v3/channel/c10001", new Router.Handler() {
            public Reply handle(Request r) {
                return disband(r);
            }
        });
        route("POST", "/v3/channel/c10002", new Router.Handler() {
            public Reply handle(Request r) {
                return modify(r);
            }
        });
        route("POST", "/v3/channel/c10005", new Router.Handler() {
            public Reply handle(Request r) {
                return mine(r, "top");
            }
        });
        route("POST", "/v3/channel/c10006", new Router.Handler() {
            public Reply handle(Request r) {
                return mine(r, "notification");
            }
        });
        route("GET", "/v3/channel/c10012", new Router.Handler() {
            public Reply handle(Request r) {
                return Envelope.ok(memberOf(r).members.size());
            }
        });
        route("POST", "/v3/channel/c20000", new Router.Handler() {
            public Reply handle(Request r) {
                return join(r);
            }
        });
        route("POST", "/v3/channel/c20001", new Router.Handler() {
            public Reply handle(Request r) {
                return quit(r);
            }
        });
        route("POST", "/v3/channel/c20002", new Router.Handler() {
            public Reply handle(Request r) {
                return invite(r);
            }
        });
        route("POST", "/v3/channel/c42000", new Router.Handler() {
            public Reply handle(Request r) {
                if (r.intParam("type", 0) != 1) {
                    return Envelope.fail("Invited people pay the join fee themselves: send them the group's invitation");
                }
                return invite(r);
            }
        });
        route("POST", "/v3/channel/c20004", new Router.Handler() {
            public Reply handle(Request r) {
                return apply(r);
            }
        });
        route("POST", "/v3/channel/c20005", new Router.Handler() {
            public Reply handle(Request r) {
                return answer(r);
            }
        });
        route("POST", "/v3/channel/c20008", new Router.Handler() {
            public Reply handle(Request r) {
                return deleteDirect(r);
            }
        });
        route("GET", "/v3/channel/avatar", new Router.Handler() {
            public Reply handle(Request r) {
                ChannelRoutes.ChannelRecord c = existing(r);
                return Envelope.ok(Json.obj("data", Json.obj("channel_id", c.id, "channel_avatar", c.avatar)));
            }
        });
        route("GET", "/v3/channel/namecard", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = accounts.requireUser(r);
                return Envelope.ok(status(existing(r), me.id, accounts.byId(r.text("from_user_id"))));
            }
        });
        route("POST", "/v3/channel/user-in-channel-status", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = accounts.requireUser(r);
                ChannelRoutes.ChannelRecord c = existing(r);
                return Envelope.ok(status(c, me.id, accounts.byId(c.ownerId)));
            }
        });
        route("GET", "/v3/channel/announcement/{channel_id}", new Router.Handler() {
            public Reply handle(Request r) {
                return announcement(r);
            }
        });
        route("POST", "/v3/channel/announcement/update", new Router.Handler() {
            public Reply handle(Request r) {
                return updateAnnouncement(r);
            }
        });
        route("GET", "/v3/notification/n10000", new Router.Handler() {
            public Reply handle(Request r) {
                return applicationList(r);
            }
        });
        route("GET", "/v3/notification/n10001", new Router.Handler() {
            public Reply handle(Request r) {
                return Envelope.ok(pendingFor(accounts.requireUser(r).id).size());
            }
        });
        route("GET", "/v3/user/u10002", new Router.Handler() {
            public Reply handle(Request r) {
                return members(r, r.text("search_text"));
            }
        });
        route("GET", "/v3/privilege/pr10000", new Router.Handler() {
            public Reply handle(Request r) {
                return roleList(r);
            }
        });
        route("POST", "/v3/privilege/pr10002", new Router.Handler() {
            public Reply handle(Request r) {
                return grant(r);
            }
        });
        route("POST", "/v3/privilege/pr10003", new Router.Handler() {
            public Reply handle(Request r) {
                return rolesOf(r);
            }
        });
        route("POST", "/v3/privilege/pr10004", new Router.Handler() {
            public Reply handle(Request r) {
                return revoke(r);
            }
        });
        route("POST", "/v3/privilege/pr10005", new Router.Handler() {
            public Reply handle(Request r) {
                return speaker(r);
            }
        });
        route("POST", "/v3/payment/order/create", new Router.Handler() {
            public Reply handle(Request r) {
                return order(r, "alipay");
            }
        });
        route("POST", "/v3/payment/wcorder/create", new Router.Handler() {
            public Reply handle(Request r) {
                return order(r, "wcpay");
            }
        });
    }

    /** Adds a route whose handler runs holding the channels' lock, as the chat socket's writes do. */
    private void route(String method, String path, final Router.Handler handler) {
        router.add(method, path, new Router.Handler() {
            public Reply handle(Request r) throws Exception {
                synchronized (channels) {
                    return handler.handle(r);
                }
            }
        });
    }

    // ---- for tests and other routes ----

    /** Role codes of a member, permanent ones first. */
    public List<Integer> roles(String channelId, String userId) {
        synchronized (channels) {
            List<Integer> codes = new ArrayList<Integer>(codes(permanent, channelId, userId));
            codes.addAll(codes(temporary, channelId, userId));
            return codes;
        }
    }

    public List<Application> applications() {
        synchronized (channels) {
            return new ArrayList<Application>(applications.values());
        }
    }

    // ---- channels ----

    private Reply create(Request r, int specialType, float joinPay) {
        UserRecord me = accounts.requireUser(r);
        String name = r.text("name");
        if (name == null) {
            return Envelope.fail("Please enter a group name");
        }
        String requestId = r.text("request_id");
        if (requestId != null && created.containsKey(requestId)) {
            return Envelope.ok(true);
        }
        List<String> ids = new ArrayList<String>();
        for (String id : r.params("user_ids[]")) {
            if (accounts.byId(id) != null) ids.add(id);
        }
        ChannelRoutes.ChannelRecord c = channels.createGroup(me.id, name, ids);
        c.avatar = r.text("avatar");
        c.specialType = specialType;
        c.joinPay = joinPay;
        c.isPublic = specialType == 5 ? 0 : 1;
        codes(permanent, c.id, me.id).add(OWNER);
        if (requestId != null) created.put(requestId, c.id);
        for (String id : c.members.keySet()) {
            pushChannel(1, c, id);
        }
        return Envelope.ok(true);
    }

    private Reply disband(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        if (!c.ownerId.equals(me.id)) {
            return Envelope.fail("Only the group owner can disband the group");
        }
        List<String> ids = new ArrayList<String>(c.members.keySet());
        c.members.clear();
        permanent.remove(c.id);
        temporary.remove(c.id);
        for (String id : ids) {
            push(id, Json.obj("action", 5, "cid", c.id));
        }
        return Envelope.ok(true);
    }

    private Reply modify(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        if (!manages(c.id, me.id)) {
            return Envelope.fail("Only the group owner and admins can change the group");
        }
        if (r.param("name") != null) {
            if (r.text("name") == null) return Envelope.fail("Please enter a group name");
            c.name = r.text("name");
        }
        if (r.param("join_pay") != null) c.joinPay = floatParam(r, "join_pay");
        if (r.param("announcement") != null) setAnnouncement(c, me, r.param("announcement"));
        if (r.param("avatar") != null) c.avatar = r.text("avatar");
        if (r.param("special_type") != null) {
            c.specialType = r.intParam("special_type", c.specialType);
            c.isPublic = c.specialType == 5 ? 0 : 1;
        }
        pushChannelToAll(3, c);
        return Envelope.ok(true);
    }

    /** Pin (c10005, "top") or notify mode (c10006, "notification"): the member's own setting. */
    private Reply mine(Request r, String field) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        ChannelRoutes.Member m = c.members.get(me.id);
        int value = r.intParam(field, 0);
        if ("top".equals(field)) {
            m.isTop = value;
        } else {
            m.notification = value;
        }
        pushChannel(3, c, me.id);
        return Envelope.ok(Json.obj("action", value, "channel_id", c.id));
    }

    private Reply join(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = existing(r);
        if (c.members.containsKey(me.id)) {
            return Envelope.fail("You are already in this group");
        }
        if (c.specialType != 0) {
            return Envelope.fail(c.specialType == 2 ? "Pay the join fee to join this group" : "This group takes members by application");
        }
        addMember(c, me.id);
        return Envelope.ok(true);
    }

    private Reply quit(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        if (c.ownerId.equals(me.id)) {
            return Envelope.fail("The group owner cannot leave the group");
        }
        removeMember(c, me.id);
        return Envelope.ok(true);
    }

    private Reply invite(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        JsonArray notAdded = new JsonArray();
        for (String id : r.params("user_ids[]")) {
            if (accounts.byId(id) == null) {
                notAdded.add(Json.obj("user_id", id, "message", "This user does not exist"));
            } else if (c.members.containsKey(id)) {
                notAdded.add(Json.obj("user_id", id, "message", "Already in the group"));
            } else {
                addMember(c, id);
            }
        }
        return Envelope.ok(notAdded);
    }

    private Reply apply(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = existing(r);
        if (c.members.containsKey(me.id)) {
            return Envelope.fail("You are already in this group");
        }
        for (Application a : applications.values()) {
            if (a.channelId.equals(c.id) && a.userId.equals(me.id) && a.result == 0) {
                return Envelope.ok(true);
            }
        }
        Application a = new Application(accounts.nextId(), c.id, me.id);
        applications.put(a.id, a);
        for (String id : c.members.keySet()) {
            if (manages(c.id, id)) push(id, Json.obj("action", 2));
        }
        return Envelope.ok(true);
    }

    private Reply answer(Request r) {
        UserRecord me = accounts.requireUser(r);
        Application a = applications.get(r.text("id"));
        if (a == null || a.result != 0) {
            return Envelope.fail("This application has been handled");
        }
        ChannelRoutes.ChannelRecord c = channels.channel(a.channelId);
        if (c == null || !manages(c.id, me.id)) {
            return Envelope.fail("Only the group owner and admins can answer applications");
        }
        a.result = r.intParam("result", 0);
        if (a.result == 2 && !c.members.containsKey(a.userId)) {
            addMember(c, a.userId);
        }
        return Envelope.ok(true);
    }

    private Reply deleteDirect(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        if (c.type != ChannelRoutes.DIRECT) {
            return Envelope.fail("This is not a one-to-one chat");
        }
        c.members.remove(me.id);
        return Envelope.ok(true);
    }

    private Reply announcement(Request r) {
        accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = channels.channel(r.pathParam("channel_id"));
        if (c == null || c.members.isEmpty()) {
            return Envelope.fail("This group does not exist");
        }
        JsonObject a = announcements.get(c.id);
        return Envelope.ok(a);
    }

    private Reply updateAnnouncement(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        if (!manages(c.id, me.id)) {
            return Envelope.fail("Only the group owner and admins can edit the announcement");
        }
        setAnnouncement(c, me, r.param("announcement") == null ? "" : r.param("announcement"));
        pushChannelToAll(3, c);
        return Envelope.ok(true);
    }

    private void setAnnouncement(ChannelRoutes.ChannelRecord c, UserRecord me, String text) {
        c.announcement = text;
        announcements.put(c.id, Json.obj("announcement", text, "anno_user_name", me.fullname, "anno_user_id", me.id,
                "anno_user_avatar", me.avatar, "anno_updated_at", String.valueOf(System.currentTimeMillis())));
    }

    // ---- applications as notifications ----

    private List<Application> pendingFor(String userId) {
        List<Application> list = new ArrayList<Application>();
        for (Application a : applications.values()) {
            ChannelRoutes.ChannelRecord c = channels.channel(a.channelId);
            if (a.result == 0 && c != null && manages(c.id, userId)) list.add(a);
        }
        return list;
    }

    private Reply applicationList(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (Application a : pendingFor(me.id)) {
            UserRecord u = accounts.byId(a.userId);
            ChannelRoutes.ChannelRecord c = channels.channel(a.channelId);
            result.add(Json.obj("id", a.id, "type", 1,
                    "user", Json.obj("id", u.id, "fullname", u.fullname, "avatar", u.avatar),
                    "channel", Json.obj("id", c.id, "name", c.name)));
        }
        return Envelope.ok(result);
    }

    // ---- members ----

    private Reply members(Request r, String search) {
        accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        int page = Math.max(r.intParam("page", 1), 1);
        int limit = Math.max(r.intParam("limit", 20), 1);
        List<UserRecord> found = new ArrayList<UserRecord>();
        for (String id : c.members.keySet()) {
            UserRecord u = accounts.byId(id);
            if (u != null && (search == null || (u.fullname != null && u.fullname.toLowerCase().contains(search.toLowerCase())))) {
                found.add(u);
            }
        }
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
            users.add(found.get(i).toJson(false, null));
        }
        JsonObject pagination = Json.obj("page", page, "limit", limit, "timestamp", System.currentTimeMillis());
        return Envelope.ok(Json.obj("userlist", users, "pagination", pagination));
    }

    void addMember(ChannelRoutes.ChannelRecord c, String userId) {
        c.members.put(userId, new ChannelRoutes.Member());
        pushChannel(1, c, userId);
        for (String id : c.members.keySet()) {
            if (!id.equals(userId)) pushChannel(3, c, id);
        }
    }

    private void removeMember(ChannelRoutes.ChannelRecord c, String userId) {
        c.members.remove(userId);
        codes(permanent, c.id, userId).clear();
        codes(temporary, c.id, userId).clear();
        push(userId, Json.obj("action", 5, "cid", c.id));
        for (String id : c.members.keySet()) {
            push(id, Json.obj("action", 6, "cid", c.id, "uid", userId));
        }
    }

    // ---- roles ----

    private Reply roleList(Request r) {
        accounts.requireUser(r);
        JsonArray result = new JsonArray();
        result.add(role(OWNER, "owner", "Owns the group"));
        result.add(role(ADMIN, "admin", "Manages the group"));
        result.add(role(5000, "speaker_default", "Speaks by default"));
        result.add(role(SPEAKER_MASTER, "speaker_master", "The current speaker"));
        result.add(role(5002, "speaker", "May speak"));
        result.add(role(9000, "folk", "A member"));
        return Envelope.ok(result);
    }

    private static JsonObject role(int code, String name, String description) {
        return Json.obj("code", code, "name", name, "description", description, "privileges", new JsonArray());
    }

    private Reply grant(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        String userId = r.text("user_id");
        int code = r.intParam("role_code", 0);
        boolean add = r.intParam("type", 1) == 1;
        if (!c.ownerId.equals(me.id) && !(manages(c.id, me.id) && code != OWNER && code != ADMIN)) {
            return Envelope.fail("You cannot change this member's role");
        }
        if (userId == null || !c.members.containsKey(userId) || code == OWNER) {
            return Envelope.fail("This member's role cannot be changed");
        }
        Set<Integer> codes = codes(permanent, c.id, userId);
        if (add ? codes.add(code) : codes.remove(code)) {
            pushRoleChange(13, c, userId, code, 1, add);
        }
        return Envelope.ok(true);
    }

    private Reply rolesOf(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonObject result = new JsonObject();
        for (String id : r.params("channel_ids[]")) {
            ChannelRoutes.ChannelRecord c = channels.channel(id);
            if (c == null || !c.members.containsKey(me.id)) continue;
            result.add(id, Json.obj("permanent", roleRows(permanent, id), "temporary", roleRows(temporary, id)));
        }
        return Envelope.ok(result);
    }

    private Reply revoke(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        String userId = r.text("user_id");
        if (!c.ownerId.equals(me.id) || userId == null || !c.members.containsKey(userId)) {
            return Envelope.fail("You cannot change this member's role");
        }
        for (Integer code : new ArrayList<Integer>(codes(permanent, c.id, userId))) {
            if (code != OWNER && codes(permanent, c.id, userId).remove(code)) {
                pushRoleChange(13, c, userId, code, 1, false);
            }
        }
        for (Integer code : new ArrayList<Integer>(codes(temporary, c.id, userId))) {
            codes(temporary, c.id, userId).remove(code);
            pushRoleChange(10, c, userId, code, 0, false);
        }
        return Envelope.ok(true);
    }

    private Reply speaker(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = memberOf(r);
        String userId = r.text("user_id");
        int code = r.intParam("role_code", SPEAKER_MASTER);
        boolean give = r.intParam("type", 1) == 1;
        if (!manages(c.id, me.id) && !codes(temporary, c.id, me.id).contains(code)) {
            return Envelope.fail("Only the group owner, admins and the speaker can hand the speaker role on");
        }
        if (userId == null || !c.members.containsKey(userId)) {
            return Envelope.fail("This user is not in the group");
        }
        List<JsonObject> changes = new ArrayList<JsonObject>();
        if (give) {
            for (String id : c.members.keySet()) {
                if (!id.equals(userId) && codes(temporary, c.id, id).remove(code)) {
                    changes.add(roleChange(c, id, code, 0, false));
                }
            }
            if (codes(temporary, c.id, userId).add(code)) changes.add(roleChange(c, userId, code, 0, true));
        } else if (codes(temporary, c.id, userId).remove(code)) {
            changes.add(roleChange(c, userId, code, 0, false));
        }
        if (!changes.isEmpty()) {
            JsonArray list = new JsonArray();
            for (JsonObject o : changes) list.add(o);
            for (String id : c.members.keySet()) push(id, Json.obj("action", 10, "role_change", list));
        }
        return Envelope.ok(true);
    }

    private boolean manages(String channelId, String userId) {
        Set<Integer> codes = codes(permanent, channelId, userId);
        return codes.contains(OWNER) || codes.contains(ADMIN);
    }

    private Set<Integer> codes(Map<String, Map<String, Set<Integer>>> table, String channelId, String userId) {
        Map<String, Set<Integer>> byUser = table.get(channelId);
        if (byUser == null) {
            byUser = new LinkedHashMap<String, Set<Integer>>();
            table.put(channelId, byUser);
        }
        Set<Integer> codes = byUser.get(userId);
        if (codes == null) {
            codes = new LinkedHashSet<Integer>();
            byUser.put(userId, codes);
        }
        return codes;
    }

    private JsonArray roleRows(Map<String, Map<String, Set<Integer>>> table, String channelId) {
        JsonArray rows = new JsonArray();
        Map<String, Set<Integer>> byUser = table.get(channelId);
        if (byUser == null) return rows;
        for (Map.Entry<String, Set<Integer>> e : byUser.entrySet()) {
            for (Integer code : e.getValue()) {
                rows.add(Json.obj("role_code", String.valueOf(code), "user_id", e.getKey()));
            }
        }
        return rows;
    }

    private static JsonObject roleChange(ChannelRoutes.ChannelRecord c, String userId, int code, int roleType, boolean add) {
        return Json.obj("channel_id", c.id, "user_id", userId, "role_code", code, "role_type", roleType, "type", add ? 1 : 0);
    }

    private void pushRoleChange(int action, ChannelRoutes.ChannelRecord c, String userId, int code, int roleType, boolean add) {
        JsonArray list = new JsonArray();
        list.add(roleChange(c, userId, code, roleType, add));
        for (String id : c.members.keySet()) {
            push(id, Json.obj("action", action, "role_change", list));
        }
    }

    // ---- join-fee orders ----

    private Reply order(Request r, String payMethod) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = existing(r);
        if (c.specialType != 2) {
            return Envelope.fail("This group has no join fee");
        }
        if (c.members.containsKey(me.id)) {
            return Envelope.fail("You are already in this group");
        }
        String id = accounts.nextId();
        JsonObject o = Json.obj("id", id, "channel_id", c.id, "user_id", me.id, "from_user_id", r.text("from_user_id"),
                "pay_method", payMethod, "amount", c.joinPay, "subject", r.param("subject"),
                "user_name", r.param("user_name"), "user_phone", r.param("user_phone"),
                "user_email", r.param("user_email"), "status", "unpaid");
        orders.put(id, o);
        String orderInfo = "alipay".equals(payMethod)
                ? "out_trade_no=\"" + id + "\"&subject=\"" + (r.param("subject") == null ? "" : r.param("subject"))
                + "\"&total_fee=\"" + String.format("%.2f", c.joinPay) + "\""
                : Json.text(weChatOrder(id, c.joinPay));
        return Envelope.ok(orderInfo);
    }

    private JsonObject weChatOrder(String prepayId, float fee) {
        JsonObject o = Json.obj("appid", settings.appInfo.get("weixin_appid"), "partnerid", MERCHANT_ID, "prepayid", prepayId,
                "package", "Sign=WXPay", "noncestr", accounts.nextId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String key : new java.util.TreeSet<String>(o.keySet())) {
            signed.append(key).append('=').append(o.get(key).getAsString()).append('&');
        }
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5")
                    .digest(signed.append("key=").append(MERCHANT_KEY).toString().getBytes("UTF-8"));
            o.addProperty("sign", String.format("%032X", new java.math.BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        o.addProperty("total_fee", fee);
        return o;
    }

    // ---- helpers ----

    /** The channel named by channel_id (it must still have members), else a failure reply. */
    private ChannelRoutes.ChannelRecord existing(Request r) {
        ChannelRoutes.ChannelRecord c = channels.channel(r.text("channel_id"));
        if (c == null || c.members.isEmpty()) {
            throw new Reply.Halt(Envelope.fail("This group does not exist"));
        }
        return c;
    }

    /** The channel named by channel_id, which the signed-in user is in, else a failure reply. */
    private ChannelRoutes.ChannelRecord memberOf(Request r) {
        UserRecord me = accounts.requireUser(r);
        ChannelRoutes.ChannelRecord c = existing(r);
        if (!c.members.containsKey(me.id)) {
            throw new Reply.Halt(Envelope.fail("You are not in this group"));
        }
        return c;
    }

    /** The channel as UserInChannelStatus reads it, for the user (join_status 0 out, 1 in, 2 applied). */
    private JsonObject status(ChannelRoutes.ChannelRecord c, String userId, UserRecord from) {
        int joinStatus = c.members.containsKey(userId) ? 1 : 0;
        for (Application a : applications.values()) {
            if (joinStatus == 0 && a.channelId.equals(c.id) && a.userId.equals(userId) && a.result == 0) joinStatus = 2;
        }
        return Json.obj("id", c.id, "channel_id", c.id, "name", c.name, "avatar", c.avatar, "type", c.type,
                "special_type", c.specialType, "_status", 0, "is_public", c.isPublic, "join_pay", c.joinPay,
                "message_number", c.messages.size(), "user_count", c.members.size(), "join_status", joinStatus,
                "from_user", from == null ? null : Json.obj("id", from.id, "user_id", from.id, "fullname", from.fullname, "type", from.type));
    }

    private void pushChannel(int action, ChannelRoutes.ChannelRecord c, String userId) {
        push(userId, Json.obj("action", action, "channel", channels.toJson(c, userId)));
    }

    private void pushChannelToAll(int action, ChannelRoutes.ChannelRecord c) {
        for (String id : c.members.keySet()) pushChannel(action, c, id);
    }

    private void push(String userId, JsonObject payload) {
        chat.push(userId, payload);
    }

    /**
     * The channel's "search" text as the app's group search matches it: the name followed by its
     * pinyin, capitals without tones ("Team" -> "TeamTEAM").
     */
    static String search(String name) {
        if (name == null) return null;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not with this fixed format
            }
            pinyin.append(readings == null || readings.length == 0 ? String.valueOf(Character.toUpperCase(ch)) : readings[0]);
        }
        return name + pinyin;
    }

    private static float floatParam(Request r, String name) {
        try {
            return Float.parseFloat(r.text(name));
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
