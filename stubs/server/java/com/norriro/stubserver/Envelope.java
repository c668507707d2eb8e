/*
 * Stand-in for the app's backend (the real one can't be had): the reply envelope the app parses
 * into entities/api/BasicEntity: {code, message, result} with code 1 = success, plus need_login
 * (1 = sign in again, 2 = signed in on another device) and other_device for a refused session.
 */
package com.norriro.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Envelope {

    public static final int OK = 1;
    public static final int FAIL = 0;

    /** Message of the "need login" reply (the app's R.string.please_re_login, which it doesn't toast). */
    public static final String PLEASE_RE_LOGIN = "Please sign in again";
    public static final String OTHER_DEVICE = "Your account was signed in on another device";

    private Envelope() {
    }

    public static JsonObject body(int code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message == null ? "" : message);
        if (result != null) {
            o.add("result", Json.tree(result));
        }
        return o;
    }

    public static Reply ok(Object result) {
        return Reply.json(body(OK, "", result));
    }

    public static Reply ok() {
        return ok(null);
    }

    public static Reply fail(String message) {
        return Reply.json(body(FAIL, message, null));
    }

    /** need_login 1: the app signs the user out. */
    public static Reply needLogin() {
        JsonObject o = body(FAIL, PLEASE_RE_LOGIN, null);
        o.addProperty("need_login", 1);
        return Reply.json(o);
    }

    /** need_login 2: the session was taken over by a sign-in on another device, described by loginDevice. */
    public static Reply otherDevice(JsonElement loginDevice) {
        JsonObject o = body(FAIL, OTHER_DEVICE, null);
        o.addProperty("need_login", 2);
        o.add("other_device", loginDevice);
        return Reply.json(o);
    }
}
