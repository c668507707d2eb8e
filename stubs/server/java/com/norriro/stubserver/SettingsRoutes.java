/*
 * Stand-in for the app's backend (the real one can't be had): the settings endpoints of the local
 * stand-in server (feedback and privacy; the app's CommonService.feedbackSubmit and
 * UserService.queryShieldConfig / modifyShieldConfig).
 *
 *   POST /v3/feedback/submit          text                    -> (kept; an empty text is refused)
 *   GET  /v3/user/shield-config       user_id (empty = yourself) -> 1 (strangers may not message) or 2 (they may)
 *   POST /v3/user/modify-shield-config shield (1 or 2)         -> true
 *
 * All of them need a signed-in user. A user who never chose has shield 2.
 */
package com.norriro.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingsRoutes {

    public static final int SHIELD_ON = 1;
    public static final int SHIELD_OFF = 2;

    private final Accounts accounts;
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final Map<String, Integer> shield = new HashMap<String, Integer>();

    SettingsRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.post("/v3/feedback/submit", new Router.Handler() {
            public Reply handle(Request r) {
                return submitFeedback(r);
            }
        });
        router.get("/v3/user/shield-config", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = SettingsRoutes.this.accounts.requireUser(r);
                String id = r.text("user_id");
                return Envelope.ok(shield(id == null ? me.id : id));
            }
        });
        router.post("/v3/user/modify-shield-config", new Router.Handler() {
            public Reply handle(Request r) {
                return modifyShield(r);
            }
        });
    }

    private synchronized Reply submitFeedback(Request r) {
        UserRecord me = accounts.requireUser(r);
        String text = r.text("text");
        if (text == null) {
            return Envelope.fail("Please enter your feedback");
        }
        feedback.add(Json.obj("user_id", me.id, "text", text, "created_at", System.currentTimeMillis()));
        return Envelope.ok();
    }

    private synchronized Reply modifyShield(Request r) {
        UserRecord me = accounts.requireUser(r);
        int value = r.intParam("shield", 0);
        if (value != SHIELD_ON && value != SHIELD_OFF) {
            return Envelope.fail("Unknown setting");
        }
        shield.put(me.id, value);
        return Envelope.ok(true);
    }

    /** Feedback received so far, oldest first: {user_id, text, created_at}. */
    public synchronized List<JsonObject> feedback() {
        return Collections.unmodifiableList(new ArrayList<JsonObject>(feedback));
    }

    /** SHIELD_ON when the user lets only contacts message them, else SHIELD_OFF. */
    public synchronized int shield(String userId) {
        Integer value = shield.get(userId);
        return value == null ? SHIELD_OFF : value;
    }
}
