/*
 * Stand-in for the app's backend (the real one can't be had): the third-party (WeChat) account
 * endpoint of the local stand-in server that the settings screen reads (the app's
 * api/http/ThirdAuthService).
 *
 *   GET  /v3/third-auth/get-info       -> {id, user_id, display_name} of the bound WeChat account
 *   GET  /v3/third-auth/login-by-weixin-client-app  code, state, type -> {id, user_id, display_name}
 *   GET  /v3/third-auth/close-bind     -> true (unbinds the user's WeChat account)
 *
 * The WeChat app is not here: the code the app got from it stands for one WeChat account, whose
 * display name is the code itself. Signed in, login-by-weixin-client-app binds that account to the
 * user; signed out, it only says which user the account is bound to (no user_id when none).
 * get-info without a bound account has no display name, which the app shows as "not bound".
 * get-info and close-bind need a signed-in user.
 */
package com.norriro.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class ThirdAuthRoutes {

    /** A WeChat account: its third-auth id, display name and the user it is bound to (or null). */
    static final class WeChatAccount {
        final String id;
        final String displayName;
        String userId;

        WeChatAccount(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        Object toJson() {
            return Json.obj("id", id, "user_id", userId, "display_name", displayName);
        }
    }

    private final Map<String, WeChatAccount> wechat = new LinkedHashMap<String, WeChatAccount>();

    ThirdAuthRoutes(final Accounts accounts, Router router) {
        router.get("/v3/third-auth/get-info", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = accounts.requireUser(r);
                WeChatAccount bound = boundTo(me.id);
                if (bound != null) {
                    return Envelope.ok(bound.toJson());
                }
                return Envelope.ok(Json.obj("id", null, "user_id", me.id, "display_name", null));
            }
        });
        router.get("/v3/third-auth/login-by-weixin-client-app", new Router.Handler() {
            public Reply handle(Request r) {
                return login(r, accounts.current(r));
            }
        });
        router.get("/v3/third-auth/close-bind", new Router.Handler() {
            public Reply handle(Request r) {
                WeChatAccount bound = boundTo(accounts.requireUser(r).id);
                if (bound == null) {
                    return Envelope.fail("No WeChat account is bound");
                }
                bound.userId = null;
                return Envelope.ok(true);
            }
        });
    }

    private Reply login(Request r, UserRecord me) {
        String code = r.text("code");
        if (code == null) {
            return Envelope.fail("WeChat authorization failed");
        }
        WeChatAccount account = wechat.get(code);
        if (account == null) {
            account = new WeChatAccount("wx" + (wechat.size() + 1), code);
            wechat.put(code, account);
        }
        if (me != null) {
            if (account.userId != null && !account.userId.equals(me.id)) {
                return Envelope.fail("This WeChat account is bound to another user");
            }
            WeChatAccount bound = boundTo(me.id);
            if (bound != null && bound != account) {
                return Envelope.fail("Unbind your WeChat account first");
            }
            account.userId = me.id;
        }
        return Envelope.ok(account.toJson());
    }

    WeChatAccount boundTo(String userId) {
        for (WeChatAccount account : wechat.values()) {
            if (userId.equals(account.userId)) return account;
        }
        return null;
    }
}
