/*
 * Stand-in for the app's backend (the real one can't be had): the passport endpoints of the local
 * stand-in server (the app's api/http/PassportService).
 *
 *   GET  /v3/passport/check            country_code, phone | email | username -> {registered, has_password, has_email, has_phone, phone, email}
 *   GET  /v3/passport/send-code        (country_code, phone) | email | (username, via), type -> {key}
 *   GET  /v3/passport/send-voice       country_code, phone, type -> {key}
 *   POST /v3/passport/sign-up          multipart: country_code, phone, email, key, code, password, device_id, fullname, avatar file, city, industry, gender, ... -> user + token
 *   POST /v3/passport/sign-in          country_code, phone | email | username, key + code or password, device_id -> user + token
 *   POST /v3/passport/sign-out
 *   POST /v3/passport/bind             phone + country_code | email, key, code -> user
 *   POST /v3/passport/unbind           phone + country_code | email, key, code -> user
 *   POST /v3/passport/change           old_password + new_password (signed in) | phone | email, key, code, new_password
 *   POST /v3/passport/reset-password   phone | email | username + via, key, code, password
 *   POST /v3/passport/new-password     new_password (signed in, no password yet)
 *
 * Code "type" (purpose): 0 sign-in, 1 bind, 2 unbind, 3 reset / change password, 4 sign-up, 5 wallet. A code
 * is held per address + purpose with a key; the latest one sent counts and is used up on success.
 * Passwords are stored as the app sends them (it hashes them itself) and compared as sent.
 */
package com.norriro.stubserver;

final class PassportRoutes {

    static final String NOT_REGISTERED = "This account is not registered";
    static final String WRONG_CODE = "The verification code is wrong or has expired";
    static final String WRONG_PASSWORD = "The account or password is wrong";

    private final Accounts accounts;
    private final FileRoutes files;

    PassportRoutes(Accounts accounts, FileRoutes files, Router router) {
        this.accounts = accounts;
        this.files = files;
        router.get("/v3/passport/check", new Router.Handler() {
            public Reply handle(Request r) {
                return check(r);
            }
        });
        router.get("/v3/passport/send-code", new Router.Handler() {
            public Reply handle(Request r) {
                return sendCode(r, false);
            }
        });
        router.get("/v3/passport/send-voice", new Router.Handler() {
            public Reply handle(Request r) {
                return sendCode(r, true);
            }
        });
        router.post("/v3/passport/sign-up", new Router.Handler() {
            public Reply handle(Request r) {
                return signUp(r);
            }
        });
        router.post("/v3/passport/sign-in", new Router.Handler() {
            public Reply handle(Request r) {
                return signIn(r);
            }
        });
        router.post("/v3/passport/sign-out", new Router.Handler() {
            public Reply handle(Request r) {
                PassportRoutes.this.accounts.endSession(r.token());
                return Envelope.ok();
            }
        });
        router.post("/v3/passport/bind", new Router.Handler() {
            public Reply handle(Request r) {
                return bind(r);
            }
        });
        router.post("/v3/passport/unbind", new Router.Handler() {
            public Reply handle(Request r) {
                return unbind(r);
            }
        });
        router.post("/v3/passport/change", new Router.Handler() {
            public Reply handle(Request r) {
                return change(r);
            }
        });
        router.post("/v3/passport/reset-password", new Router.Handler() {
            public Reply handle(Request r) {
                return resetPassword(r);
            }
        });
        router.post("/v3/passport/new-password", new Router.Handler() {
            public Reply handle(Request r) {
                return newPassword(r);
            }
        });
    }

    /** The phone number, else the e-mail address, the request names; null when neither. */
    private static String address(Request r) {
        String phone = r.text("phone");
        if (phone != null) return Accounts.address(phone);
        String email = r.text("email");
        return email == null ? null : Accounts.address(email);
    }

    private UserRecord owner(String address) {
        if (address == null) return null;
        return address.contains("@") ? accounts.byEmail(address) : accounts.byPhone(address);
    }

    /** The user named by phone, e-mail or username. */
    private UserRecord named(Request r) {
        String username = r.text("username");
        if (r.text("phone") == null && r.text("email") == null && username != null) {
            return accounts.byUsername(username);
        }
        return owner(address(r));
    }

    private Reply check(Request r) {
        if (address(r) == null && r.text("username") == null) {
            return Envelope.fail("Enter a phone number, e-mail address or account name");
        }
        UserRecord u = named(r);
        return Envelope.ok(Json.obj(
                "registered", u != null,
                "has_password", u != null && u.hasPassword(),
                "has_email", u != null && u.email != null && !u.email.isEmpty(),
                "has_phone", u != null && u.phone != null && !u.phone.isEmpty(),
                "phone", u == null ? null : u.phone,
                "email", u == null ? null : u.email));
    }

    private Reply sendCode(Request r, boolean voice) {
        int purpose = r.intParam("type", -1);
        if (purpose < Accounts.CODE_SIGN_IN || purpose > Accounts.CODE_WALLET) {
            return Envelope.fail("Unknown verification code type");
        }
        String address;
        String username = r.text("username");
        if (!voice && r.text("phone") == null && r.text("email") == null && username != null) {
            UserRecord u = accounts.byUsername(username);
            if (u == null) return Envelope.fail(NOT_REGISTERED);
            address = "email".equalsIgnoreCase(r.text("via")) ? u.email : u.phone;
            if (address == null || address.isEmpty()) {
                return Envelope.fail("No " + ("email".equalsIgnoreCase(r.text("via")) ? "e-mail address" : "phone number") + " is bound to this account");
            }
        } else {
            address = voice ? (r.text("phone") == null ? null : Accounts.address(r.text("phone"))) : address(r);
            if (address == null || address.isEmpty()) {
                return Envelope.fail(voice ? "Enter a phone number" : "Enter a phone number or e-mail address");
            }
            UserRecord u = owner(address);
            if (purpose == Accounts.CODE_SIGN_UP && u != null) {
                return Envelope.fail(address.contains("@") ? "This e-mail address is already registered" : "This phone number is already registered");
            }
            if (purpose == Accounts.CODE_BIND && u != null) {
                return Envelope.fail(address.contains("@") ? "This e-mail address is bound to another account" : "This phone number is bound to another account");
            }
            if (purpose != Accounts.CODE_SIGN_UP && purpose != Accounts.CODE_BIND && purpose != Accounts.CODE_WALLET && u == null) {
                return Envelope.fail(NOT_REGISTERED);
            }
        }
        String channel = voice ? "voice" : address.contains("@") ? "email" : "sms";
        String key = accounts.sendCode(address, channel, purpose);
        return Envelope.ok(Json.obj("key", key));
    }

    private Reply signUp(Request r) {
        String address = address(r);
        if (address == null || address.isEmpty()) {
            return Envelope.fail("Enter a phone number or e-mail address");
        }
        if (owner(address) != null) {
            return Envelope.fail(address.contains("@") ? "This e-mail address is already registered" : "This phone number is already registered");
        }
        if (!accounts.useCode(address, Accounts.CODE_SIGN_UP, r.param("key"), r.param("code"))) {
            return Envelope.fail(WRONG_CODE);
        }
        UserRecord u = accounts.newUser();
        u.appId = r.appId();
        if (address.contains("@")) {
            u.email = address;
        } else {
            u.phone = address;
            u.countryCode = r.text("country_code");
        }
        u.password = r.param("password") == null ? "" : r.param("password");
        u.fullname = r.text("fullname");
        u.city = r.text("city");
        u.industry = r.text("industry");
        u.gender = r.intParam("gender", -1);
        Request.Upload avatar = r.upload("avatar");
        if (avatar != null && avatar.bytes.length > 0) {
            u.avatar = files.save(r, avatar);
        }
        String token = accounts.startSession(u, r, r.text("device_id"));
        return Envelope.ok(u.toJson(true, token));
    }

    private Reply signIn(Request r) {
        UserRecord u = named(r);
        if (u == null) {
            return Envelope.fail(NOT_REGISTERED);
        }
        String key = r.text("key");
        String code = r.text("code");
        if (key != null || code != null) {
            if (!accounts.useCode(address(r), Accounts.CODE_SIGN_IN, key, code)) {
                return Envelope.fail(WRONG_CODE);
            }
        } else if (!u.hasPassword()) {
            return Envelope.fail("No password is set for this account; sign in with a verification code");
        } else if (!u.password.equals(r.param("password"))) {
            return Envelope.fail(WRONG_PASSWORD);
        }
        String token = accounts.startSession(u, r, r.text("device_id"));
        return Envelope.ok(u.toJson(true, token));
    }

    private Reply bind(Request r) {
        UserRecord me = accounts.requireUser(r);
        String address = address(r);
        if (address == null || address.isEmpty()) {
            return Envelope.fail("Enter a phone number or e-mail address");
        }
        UserRecord owner = owner(address);
        if (owner != null && owner != me) {
            return Envelope.fail(address.contains("@") ? "This e-mail address is bound to another account" : "This phone number is bound to another account");
        }
        if (!accounts.useCode(address, Accounts.CODE_BIND, r.param("key"), r.param("code"))) {
            return Envelope.fail(WRONG_CODE);
        }
        if (address.contains("@")) {
            me.email = address;
        } else {
            me.phone = address;
            me.countryCode = r.text("country_code");
        }
        return Envelope.ok(me.toJson(true, null));
    }

    private Reply unbind(Request r) {
        UserRecord me = accounts.requireUser(r);
        String address = address(r);
        if (address == null || owner(address) != me) {
            return Envelope.fail(address != null && address.contains("@") ? "This e-mail address is not bound to your account" : "This phone number is not bound to your account");
        }
        if (!accounts.useCode(address, Accounts.CODE_UNBIND, r.param("key"), r.param("code"))) {
            return Envelope.fail(WRONG_CODE);
        }
        if (address.contains("@")) {
            me.email = null;
        } else {
            me.phone = null;
            me.countryCode = null;
        }
        return Envelope.ok(me.toJson(true, null));
    }

    private Reply change(Request r) {
        String newPassword = r.text("new_password");
        if (newPassword == null) {
            return Envelope.fail("Enter a new password");
        }
        UserRecord u;
        if (r.param("old_password") != null) {
            u = accounts.requireUser(r);
            if (!u.password.equals(r.param("old_password"))) {
                return Envelope.fail("The old password is wrong");
            }
        } else {
            String address = address(r);
            u = owner(address);
            if (u == null) {
                return Envelope.fail(NOT_REGISTERED);
            }
            if (!accounts.useCode(address, Accounts.CODE_RESET, r.param("key"), r.param("code"))) {
                return Envelope.fail(WRONG_CODE);
            }
        }
        u.password = newPassword;
        return Envelope.ok();
    }

    private Reply resetPassword(Request r) {
        String password = r.text("password");
        if (password == null) {
            return Envelope.fail("Enter a new password");
        }
        UserRecord u = named(r);
        if (u == null) {
            return Envelope.fail(NOT_REGISTERED);
        }
        String address = address(r);
        if (address == null) {
            address = "email".equalsIgnoreCase(r.text("via")) ? u.email : u.phone;
        }
        if (!accounts.useCode(address, Accounts.CODE_RESET, r.param("key"), r.param("code"))) {
            return Envelope.fail(WRONG_CODE);
        }
        u.password = password;
        return Envelope.ok();
    }

    private Reply newPassword(Request r) {
        UserRecord me = accounts.requireUser(r);
        String password = r.text("new_password");
        if (password == null) {
            return Envelope.fail("Enter a new password");
        }
        if (me.hasPassword()) {
            return Envelope.fail("A password is already set; change it with the old one");
        }
        me.password = password;
        return Envelope.ok();
    }
}
