/*
 * Stand-in for the app's backend (the real one can't be had): the hot patch check of the local
 * stand-in server (the app's CommonService.checkJspatch, called by MainActivity on start).
 *
 *   GET /v3/jspatch/check   app_version, version (the app's patch version), system_type  -> {url, version}
 *
 * A patch is published for one system type and app version (publish). The check answers the newest
 * patch newer than the app's; with none it answers an empty url and the app's own version, which
 * the app takes as "nothing to do".
 */
package com.norriro.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class PatchRoutes {

    private final List<JsonObject> patches = new ArrayList<JsonObject>();

    PatchRoutes(Router router) {
        router.get("/v3/jspatch/check", new Router.Handler() {
            public Reply handle(Request r) {
                return check(r);
            }
        });
    }

    /** Publishes a patch file (url, may be relative to this server) as the given patch version. */
    public synchronized void publish(String systemType, String appVersion, int version, String url) {
        patches.add(Json.obj("system_type", systemType, "app_version", appVersion, "version", version, "url", url));
    }

    private synchronized Reply check(Request r) {
        int current = r.intParam("version", 0);
        JsonObject newest = null;
        for (JsonObject p : patches) {
            if (p.get("system_type").getAsString().equals(r.param("system_type"))
                    && p.get("app_version").getAsString().equals(r.param("app_version"))
                    && p.get("version").getAsInt() > current
                    && (newest == null || p.get("version").getAsInt() > newest.get("version").getAsInt())) {
                newest = p;
            }
        }
        if (newest == null) {
            return Envelope.ok(Json.obj("url", "", "version", current));
        }
        String url = newest.get("url").getAsString();
        return Envelope.ok(Json.obj("url", url.startsWith("/") ? r.root + url : url, "version", newest.get("version").getAsInt()));
    }
}
