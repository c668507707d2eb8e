/*
 * Stand-in for the app's backend (the real one can't be had): who follows whom in the local stand-in
 * server (the app's ContactsService add / cancel and UserService.getAttentionList, synced into the
 * contact table by MainActivity on start), and the user lookup that sync makes (UserService.u10001).
 *
 *   GET  /v3/friends/get-my-attention-list       -> [{id, accountName, avatar, _status}]  the users I follow, in the order followed
 *   POST /v3/friends/add-to-attention   user_id  -> 1
 *   POST /v3/friends/cancel-attention   user_id  -> 1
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
    }

    private Reply attentions(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonArray result = new JsonArray();
        for (String id : following(me.id)) {
            UserRecord u = accounts.byId(id);
            if (u != null) {
                result.add(Json.obj("id", u.id, "accountName", u.fullname, "avatar", u.avatar, "_status", 0));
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
