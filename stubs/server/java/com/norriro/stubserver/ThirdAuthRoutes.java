/*
 * Stand-in for the app's backend (the real one can't be had): the third-party (WeChat) account
 * endpoint of the local stand-in server that the settings screen reads (the app's
 * api/http/ThirdAuthService).
 *
 *   GET  /v3/third-auth/get-info       -> {id, user_id, display_name} of the bound WeChat account
 *
 * A WeChat account is bound through the WeChat app, which is not here, so no account is ever
 * bound: the reply has no display name, which the app shows as "not bound". Needs a signed-in user.
 */
package com.norriro.stubserver;

final class ThirdAuthRoutes {

    ThirdAuthRoutes(final Accounts accounts, Router router) {
        router.get("/v3/third-auth/get-info", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = accounts.requireUser(r);
                return Envelope.ok(Json.obj("id", null, "user_id", me.id, "display_name", null));
            }
        });
    }
}
