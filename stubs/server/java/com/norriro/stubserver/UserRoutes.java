/*
 * Stand-in for the app's backend (the real one can't be had): the user endpoints of the local
 * stand-in server that the account and "me" screens use (the app's api/http/UserService).
 *
 *   GET  /v3/user/detail/new   id (empty = yourself)                      -> user
 *   PUT  /v3/user/profile      fullname, introduce, city, industry, gender, avatar, title, birthday -> true
 *                              (an empty fullname is refused with the app's message)
 *   POST /v3/user/username     username (set once, then locked)           -> user
 *   GET  /v3/user/username     username                                   -> {avatar, fullname, username}
 *
 * All of them need a signed-in user.
 */
package com.norriro.stubserver;

final class UserRoutes {

    /** The app's message for an empty name (its string text_374). */
    public static final String EMPTY_NAME = "Please enter your real name";

    private final Accounts accounts;

    UserRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v3/user/detail/new", new Router.Handler() {
            public Reply handle(Request r) {
                return detail(r);
            }
        });
        router.put("/v3/user/profile", new Router.Handler() {
            public Reply handle(Request r) {
                return update(r);
            }
        });
        router.post("/v3/user/username", new Router.Handler() {
            public Reply handle(Request r) {
                return setUsername(r);
            }
        });
        router.get("/v3/user/username", new Router.Handler() {
            public Reply handle(Request r) {
                return findByUsername(r);
            }
        });
    }

    private Reply detail(Request r) {
        UserRecord me = accounts.requireUser(r);
        String id = r.text("id");
        UserRecord u = id == null ? me : accounts.byId(id);
        if (u == null) {
            return Envelope.fail("This user does not exist");
        }
        return Envelope.ok(u.toJson(u == me, null));
    }

    private Reply update(Request r) {
        UserRecord me = accounts.requireUser(r);
        if (r.param("fullname") != null && r.text("fullname") == null) {
            return Envelope.fail(EMPTY_NAME);
        }
        if (r.param("fullname") != null) me.fullname = r.param("fullname");
        if (r.param("introduce") != null) me.introduce = r.param("introduce");
        if (r.param("city") != null) me.city = r.param("city");
        if (r.param("industry") != null) me.industry = r.param("industry");
        if (r.param("avatar") != null) me.avatar = r.param("avatar");
        if (r.param("title") != null) me.title = r.param("title");
        if (r.param("birthday") != null) me.birthday = r.param("birthday");
        if (r.param("gender") != null) me.gender = r.intParam("gender", me.gender);
        return Envelope.ok(true);
    }

    private Reply setUsername(Request r) {
        UserRecord me = accounts.requireUser(r);
        String username = r.text("username");
        if (username == null) {
            return Envelope.fail("Enter an account name");
        }
        if (me.lockUsername == 1) {
            return Envelope.fail("The account name can only be set once");
        }
        UserRecord owner = accounts.byUsername(username);
        if (owner != null && owner != me) {
            return Envelope.fail("This account name is taken");
        }
        me.username = username;
        me.lockUsername = 1;
        return Envelope.ok(me.toJson(true, null));
    }

    private Reply findByUsername(Request r) {
        accounts.requireUser(r);
        UserRecord u = accounts.byUsername(r.text("username"));
        if (u == null) {
            return Envelope.fail("This user does not exist");
        }
        return Envelope.ok(Json.obj("id", u.id, "avatar", u.avatar, "fullname", u.fullname, "username", u.username));
    }
}
