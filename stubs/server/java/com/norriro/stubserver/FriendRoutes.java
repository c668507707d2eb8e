/*
 * Stand-in for the app's backend (the real one can't be had): who follows whom in the local stand-in
 * server (the app's ContactsService add / cancel and UserService.getAttentionList, synced into the
 * contact table by MainActivity on start), and the user lookup that sync makes (UserService.u10001).
 *
 *   GET  /v3/friends/get-my-attention-list       -> [{id, accountName, avatar, _status}]  the users I follow, in the order followed
 *                                                   (_status 1 followed, 2 followed with a star)
 *   GET  /v3/friends/attention-status   user_id  -> 0 not followed, 1 followed, 2 followed with a star
 *   POST /v3/friends/add-to-attention   user_id  -> 1
 *   POST /v3/friends/cancel-attention   user_id  -> 1   (the star goes too)
 *   POST /v3/friends/update-specific-attention  user_id, status (2 star, 1 no star)  -> 1   a followed user only
 *   POST /user/findByIds                ids[]    -> [user]  (as entities/db/User reads it)
 *
 * All of them need a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendRoutes {

    private final Accounts accounts;
    /** Ids each user follows, by follower id. */
    private final Map<String, Set<String>> following = new LinkedHashMap<String, Set<String>>();
    /** Ids each user follows with a star (special attention), by follower id. */
    private final Map<String, Set<String>> starred = new LinkedHashMap<String, Set<String>>();

    FriendRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v3/friends/get-my-attention-list", new Router.Handler() {
            public Reply handle(Request r) {
                return attentions(r);
            }
        });
        router.post("/v3/friends/add-to-attention", new Router.Handler() {
            public Reply handle(Request r) {
                return follow(r, true);
            }
        });
        router.post("/v3/friends/cancel-attention", new Router.Handler() {
            public Reply handle(Request r) {
                return follow(r, false);
            }
        });
        router.get("/v3/friends/attention-status", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = FriendRoutes.this.accounts.requireUser(r);
                return Envelope.ok(status(me.id, r.text("user_id")));
            }
        });
        router.post("/v3/friends/update-specific-attention", new Router.Handler() {
            public Reply handle(Request r) {
                return star(r);
            }
        });
        router.post("/user/findByIds", new Router.Handler() {
            public Reply handle(Request r) {
                return findByIds(r);
            }
        });
    }

    /** Ids the user follows, in the order followed. */
    public synchronized List<String> following(String userId) {
        Set<String> ids = following.get(userId);
        return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
    }

    public synchronized void follow(String userId, String otherId) {
        Set<String> ids = following.get(userId);
        if (ids == null) {
            ids = new LinkedHashSet<String>();
            following.put(userId, ids);
        }
        ids.add(otherId);
    }

    public synchronized void unfollow(String userId, String otherId) {
        Set<String> ids = following.get(userId);
        if (ids != null) ids.remove(otherId);
        Set<String> stars = starred.get(userId);
        if (stars != null) stars.remove(otherId);
    }

    /** 0 not followed, 1 followed, 2 followed with a star. */
    public synchronized int status(String userId, String otherId) {
        if (!following(userId).contains(otherId)) return 0;
        Set<String> stars = starred.get(userId);
        return stars != null && stars.contains(otherId) ? 2 : 1;
    }

    private synchronized Reply star(Request r) {
        UserRecord me = accounts.requireUser(r);
        String otherId = r.text("user_id");
        if (status(me.id, otherId) == 0) {
            return Envelope.fail("Follow this user first");
        }
        Set<String> stars = starred.get(me.id);
        if (stars == null) {
            stars = new LinkedHashSet<String>();
            starred.put(me.id, stars);
        }
        if (r.intParam("status", 1) == 2) {
            stars.add(otherId);
        } else {
            stars.remove(otherId);
        }
        return Envelope.ok(1);
    }

    private Reply attentions(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (String id : following(me.id)) {
            UserRecord u = accounts.byId(id);
            if (u != null) {
                result.add(Json.obj("id", u.id, "accountName", u.fullname, "avatar", u.avatar, "_status", status(me.id, u.id)));
            }
        }
        return Envelope.ok(result);
    }

    private Reply follow(Request r, boolean on) {
        UserRecord me = accounts.requireUser(r);
        UserRecord other = accounts.byId(r.text("user_id"));
        if (other == null) {
            return Envelope.fail("This user does not exist");
        }
        if (on) {
            follow(me.id, other.id);
        } else {
            unfollow(me.id, other.id);
        }
        return Envelope.ok(1);
    }

    private Reply findByIds(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (String id : r.params("ids[]")) {
            UserRecord u = accounts.byId(id);
            if (u != null) result.add(u.toJson(u == me, null));
        }
        return Envelope.ok(result);
    }
}
