/*
 * Stand-in for the app's backend (the real one can't be had): the advert panels of the local
 * stand-in server (the app's me/http/MeHttpManager: getHomeAd for the home page banner, getPopupAd
 * for the pop-up shown once when the main screen opens).
 *
 *   GET /v4/panels   type (1 home banner, 2 pop-up)  -> [{_id, title, src_url, link_url}]
 *
 * src_url is the picture, link_url the page a tap opens (me/model/LinkItem). Adverts are placed by
 * the operators, not from the app: add is that step here, and the panel reads back what was added,
 * in order. An empty panel answers an empty list.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdRoutes {

    public static final int HOME = 1;
    public static final int POPUP = 2;

    private final Accounts accounts;
    private final Map<Integer, List<JsonObject>> panels = new LinkedHashMap<Integer, List<JsonObject>>();

    AdRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v4/panels", new Router.Handler() {
            public Reply handle(Request r) {
                return panel(r);
            }
        });
    }

    /** Places an advert on a panel; src and link may be relative to this server ("/files/..."). Returns it. */
    public synchronized JsonObject add(int type, String title, String srcUrl, String linkUrl) {
        JsonObject ad = Json.obj("_id", accounts.nextId(), "title", title, "src_url", srcUrl, "link_url", linkUrl);
        List<JsonObject> list = panels.get(type);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            panels.put(type, list);
        }
        list.add(ad);
        return ad;
    }

    public synchronized void clear(int type) {
        panels.remove(type);
    }

    private synchronized Reply panel(Request r) {
        JsonArray result = new JsonArray();
        List<JsonObject> list = panels.get(r.intParam("type", -1));
        if (list != null) {
            for (JsonObject ad : list) {
                JsonObject copy = ad.deepCopy();
                absolute(copy, "src_url", r.root);
                absolute(copy, "link_url", r.root);
                result.add(copy);
            }
        }
        return Envelope.ok(result);
    }

    private static void absolute(JsonObject o, String key, String root) {
        if (o.has(key) && o.get(key).getAsString().startsWith("/")) {
            o.addProperty(key, root + o.get(key).getAsString());
        }
    }
}
