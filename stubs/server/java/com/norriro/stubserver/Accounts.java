/*
 * Stand-in for the app's backend (the real one can't be had): accounts, sign-in sessions and
 * verification codes of the local stand-in server, all in memory.
 *
 * A session token comes from sign-in / sign-up and is sent back by the app as x-access-token; it is
 * valid for the x-app-id it was issued under. One session per user: a sign-in ends the user's other
 * sessions, and a session ended by a sign-in on another device is answered with need_login 2 and
 * the new login's device (other_device), any other unknown token with need_login 1.
 */
package com.norriro.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Accounts {

    /** Code purposes, as the app's "type" of send-code. */
    public static final int CODE_SIGN_IN = 0;
    public static final int CODE_BIND = 1;
    public static final int CODE_UNBIND = 2;
    public static final int CODE_RESET = 3;
    public static final int CODE_SIGN_UP = 4;
    /** The wallet's phone checks (WalletRoutes): 6 digits, for any number. */
    public static final int CODE_WALLET = 5;

    private static final String[] PURPOSES = {"sign-in", "bind", "unbind", "password", "sign-up", "wallet"};

    static final class Session {
        final String token;
        final String userId;
        final String appId;
        final String deviceId;
        final String platform;
        final String loginDate;
        /** Set when a sign-in on another device ended this session. */
        JsonObject endedBy;

        Session(String token, String userId, String appId, String deviceId, String platform, String loginDate) {
            this.token = token;
            this.userId = userId;
            this.appId = appId;
            this.deviceId = deviceId;
            this.platform = platform;
            this.loginDate = loginDate;
        }

        JsonObject loginDevice() {
            return Json.obj("userId", userId, "deviceId", deviceId, "platform", platform, "loginDate", loginDate);
        }
    }

    private static final class Code {
        final String key;
        final String code;

        Code(String key, String code) {
            this.key = key;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Outbox outbox;
    private final Map<String, UserRecord> users = new LinkedHashMap<String, UserRecord>();
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    /** Pending codes by address + "|" + purpose. */
    private final Map<String, Code> codes = new LinkedHashMap<String, Code>();
    private long idCounter = random.nextInt(0xffffff);

    Accounts(Outbox outbox) {
        this.outbox = outbox;
    }

    /** The form an address is held in: e-mail lower case, phone numbers as digits only. */
    public static String address(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.contains("@")) return s.toLowerCase();
        return s.replaceAll("[^0-9]", "");
    }

    // ---- users ----

    /** Test hook: an account as if signed up (phone or email may be null; password as the app would send it). */
    public synchronized UserRecord addUser(String phone, String email, String password, String fullname) {
        UserRecord u = newUser();
        u.phone = phone == null ? null : address(phone);
        u.email = email == null ? null : address(email);
        u.password = password == null ? "" : password;
        u.fullname = fullname;
        return u;
    }

    synchronized UserRecord newUser() {
        UserRecord u = new UserRecord(nextId());
        users.put(u.id, u);
        return u;
    }

    public synchronized UserRecord byId(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized UserRecord byPhone(String phone) {
        String a = address(phone);
        if (a == null || a.isEmpty()) return null;
        for (UserRecord u : users.values()) {
            if (a.equals(u.phone)) return u;
        }
        return null;
    }

    public synchronized UserRecord byEmail(String email) {
        String a = address(email);
        if (a == null || a.isEmpty()) return null;
        for (UserRecord u : users.values()) {
            if (a.equals(u.email)) return u;
        }
        return null;
    }

    public synchronized UserRecord byUsername(String username) {
        if (username == null) return null;
        for (UserRecord u : users.values()) {
            if (username.trim().equalsIgnoreCase(u.username)) return u;
        }
        return null;
    }

    public synchronized List<UserRecord> users() {
        return new ArrayList<UserRecord>(users.values());
    }

    /** Object id in the backend's style: 24 hex digits, time first. */
    synchronized String nextId() {
        idCounter++;
        return String.format("%08x%08x%08x", System.currentTimeMillis() / 1000, random.nextInt(), idCounter & 0xffffffffL);
    }

    // ---- sessions ----

    /** Signs the user in from this request's device; ends the user's other sessions. Returns the token. */
    synchronized String startSession(UserRecord user, Request request, String deviceId) {
        String appId = request.appId();
        String device = deviceId == null ? "" : deviceId;
        String platform = "android";
        JsonObject info = deviceInfo(request.deviceInfo());
        if (info != null) {
            if (info.has("platform") && info.get("platform").isJsonPrimitive()) platform = info.get("platform").getAsString();
            if (device.isEmpty() && info.has("device_id") && info.get("device_id").isJsonPrimitive()) device = info.get("device_id").getAsString();
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Session session = new Session(hex(16), user.id, appId, device, platform, date);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session old = it.next();
            if (!old.userId.equals(user.id) || old.endedBy != null) continue;
            if (!old.deviceId.isEmpty() && !device.isEmpty() && !old.deviceId.equalsIgnoreCase(device)) {
                old.endedBy = session.loginDevice();
            } else {
                it.remove();
            }
        }
        sessions.put(session.token, session);
        return session.token;
    }

    synchronized void endSession(String token) {
        if (token != null) sessions.remove(token);
    }

    /** The signed-in user of this request (x-access-token under its x-app-id), or null. */
    public synchronized UserRecord current(Request request) {
        Session s = session(request);
        return s == null || s.endedBy != null ? null : users.get(s.userId);
    }

    /** The signed-in user; without one the request is answered with the app's "need login" reply. */
    public synchronized UserRecord requireUser(Request request) {
        UserRecord user = current(request);
        if (user != null) return user;
        Session s = session(request);
        if (s != null && s.endedBy != null) {
            throw new Reply.Halt(Envelope.otherDevice(s.endedBy));
        }
        throw new Reply.Halt(Envelope.needLogin());
    }

    /** The user of a live session with this token (e.g. one sent in a socket's query), or null. */
    public synchronized UserRecord byToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.endedBy != null ? null : users.get(s.userId);
    }

    private Session session(Request request) {
        String token = request.token();
        if (token == null) return null;
        Session s = sessions.get(token);
        return s == null || !s.appId.equals(request.appId()) ? null : s;
    }

    /** x-device-info as JSON, plain or Base64; null when it is neither. */
    private static JsonObject deviceInfo(String header) {
        if (header == null || header.isEmpty()) return null;
        String[] candidates = {header, null};
        try {
            candidates[1] = new String(Base64.getDecoder().decode(header.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        for (String c : candidates) {
            if (c == null) continue;
            try {
                JsonElement e = Json.parse(c);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException e) {
                // not JSON
            }
        }
        return null;
    }

    // ---- verification codes ----

    /** Makes a 4-digit code (the app's code field has 4 cells; the wallet's takes 6) for address + purpose, "sends" it and returns the key the app sends back with it. */
    synchronized String sendCode(String address, String channel, int purpose) {
        String a = address(address);
        String code = purpose == CODE_WALLET ? String.format("%06d", random.nextInt(1000000)) : String.format("%04d", random.nextInt(10000));
        String key = hex(12);
        codes.put(a + "|" + purpose, new Code(key, code));
        String what = purpose >= 0 && purpose < PURPOSES.length ? PURPOSES[purpose] : "type " + purpose;
        outbox.send(a, channel, code, "Your " + what + " verification code is " + code);
        return key;
    }

    /** True when key and code are the pending ones for address + purpose; the code is used up then. */
    synchronized boolean useCode(String address, int purpose, String key, String code) {
        String id = address(address) + "|" + purpose;
        Code pending = codes.get(id);
        if (pending == null || key == null || code == null
                || !pending.key.equals(key.trim()) || !pending.code.equals(code.trim())) {
            return false;
        }
        codes.remove(id);
        return true;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
