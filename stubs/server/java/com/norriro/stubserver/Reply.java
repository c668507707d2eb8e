/*
 * Stand-in for the app's backend (the real one can't be had): one HTTP reply of the local
 * stand-in server.
 */
package com.norriro.stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

public final class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", Json.text(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(JsonElement body) {
        return json(200, body);
    }

    /** Thrown by a route (e.g. Accounts.requireUser) to answer at once with this reply. */
    public static final class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final Reply reply;

        public Halt(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
