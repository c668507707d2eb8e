/*
 * Stand-in for the app's backend (the real one can't be had): the push tokens of the local stand-in
 * server (the app's NotificationService.updatePushToken, sent by the Xiaomi and Huawei push
 * receivers when the push service hands the device a token).
 *
 *   PATCH /v4/userdevices/{user_id}   phone_model, device_token   -> _status 1   the signed-in user's device
 *
 * The app sends its device id as phone_model. A user's devices are kept by phone_model, the latest
 * token of each (devices()); the route needs the signed-in user and takes only that user's id.
 */
package com.norriro.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushRoutes {

    private final Accounts accounts;
    /** {user_id, phone_model, device_token} by user id + phone_model. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();

    PushRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.patch("/v4/userdevices/{user_id}", new Router.Handler() {
            public Reply handle(Request r) {
                return register(r);
            }
        });
    }

    /** The user's devices with their push tokens, in the order first registered. */
    public synchronized List<JsonObject> devices(String userId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject d : devices.values()) {
            if (d.get("user_id").getAsString().equals(userId)) result.add(d.deepCopy());
        }
        return result;
    }

    private synchronized Reply register(Request r) {
        UserRecord me = accounts.requireUser(r);
        if (!me.id.equals(r.pathParam("user_id"))) {
            return Envelope.fail("Not your account");
        }
        String token = r.text("device_token");
        if (token == null) {
            return Envelope.fail("No device token");
        }
        String model = r.param("phone_model") == null ? "" : r.param("phone_model");
        devices.put(me.id + "\n" + model, Json.obj("user_id", me.id, "phone_model", model, "device_token", token));
        JsonObject body = Envelope.body(Envelope.OK, "", Json.obj("_status", 1));
        body.addProperty("_status", 1);
        return Reply.json(body);
    }
}
