/*
 * Stand-in for the app's backend (the real one can't be had): the wallet of the local stand-in
 * server (the app's api/http/WalletService): balance, pay password, phone, real-name check,
 * top-ups, payments, withdrawals and records, all in memory.
 *
 *   POST /v3/wallet/get-key            app_id, user_id, device_id   -> {public_key} (RSA, X.509, Base64)
 *   GET  /v3/wallet/get-signature-key  -> {key1, key2}, the signed-in user's signature keys
 *   GET  /v3/wallet/wallet-info        -> {balance, bindPhoneNo, certificateType, hasAuthorized,
 *                                          hasBindWx, hasCheckReal, hasLocked, hasSetPwd}
 *   GET  /v3/wallet/get-image-code     device_id -> a new 4-digit image code as a Base64 PNG
 *   POST /v3/wallet/check-image-code   device_id, image_code -> "success" | "fail"
 *   POST /v3/wallet/check-sms-code     type 1 (bind the phone before the first password) or 2 (reset,
 *                                      with the real-name promise): phone, key, code, promise
 *   POST /v3/wallet/check-real         name, certificate_type, certificate_no, image_code, device_id, phone
 *   POST /v3/wallet/check-pwd          type, pwd
 *   POST /v3/wallet/set-pwd            type 1 set (sms_promise), 2 reset (sms_promise, real_promise),
 *                                      3 change (pwd_promise): pwd, confirm_pwd
 *        (the five checks answer {sOrF "success" | "fail", message, promise, restTryTime})
 *   POST /v3/payment/create-charge     amount (yuan), channel wx | alipay -> an unpaid Ping++ charge
 *   POST /v3/payment/pay               order_id, pwd, pay_type -> true: pays what sell() offers, from the balance
 *   POST /v3/payment/create-transfer   amount (yuan), pwd -> {status, failureMsg}: a withdrawal to the
 *                                      bound WeChat account (code 220000081 without a real-name check)
 *   GET  /v3/wallet/pay-records        page, limit, charge_type 0 all / 1 in / 2 out -> [record]
 *   POST /v3/wallet/delete-records     record_id -> true (hides the record; the balance stays)
 *   GET  /web/wallet/transaction       record_id -> a page with the record (the app's transaction detail URL)
 *
 * The sealed calls (check-sms-code, check-real, check-pwd, set-pwd and the three payment calls)
 * carry their fields as the app's ApiClient sends them: param = Base64(DES(JSON of the fields))
 * under a fresh key, that key RSA-encrypted with get-key's public key as wallet_key / pay_key, and
 * signature = md5(key1 + param + key2) with the user's signature keys.
 *
 * No payment service is here: a top-up charge stays unpaid until a test confirms it
 * (confirmCharge, together with the app's Ping++ stand-in's own paid call); only then does it
 * count. The balance is the sum of the user's records: paid top-ups in, payments and withdrawals
 * out. A withdrawal is taken from the balance at once and answered "paid" (no WeChat here to
 * refuse it). The phone codes are the passport's send-code type 5 (Accounts.CODE_WALLET). Five
 * wrong pay passwords in a row lock the wallet until a reset. The real name a check compares with
 * is the user's verified identity, set by setRealName. Everything needs a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class WalletRoutes {

    /** What a record is: the app's chargeType. */
    public static final int TOP_UP = 1;
    public static final int PAYMENT = 2;
    public static final int WITHDRAWAL = 3;
    /** How it was paid: the app's payMethod. */
    public static final int ALIPAY = 1;
    public static final int WECHAT = 2;
    public static final int BALANCE = 3;

    public static final int PAY_PASSWORD_TRIES = 5;
    /** The app's code for "verify your identity first". */
    public static final int NOT_AUTHORIZED = 220000081;

    /** One line of a wallet; cents above 0 came in, below 0 went out. */
    public static final class Record {
        public final int id;
        public final String userId;
        public final String name;
        public final long cents;
        public final int chargeType;
        public final int payMethod;
        public final String orderId;
        public final long createdAt = System.currentTimeMillis();
        public boolean hidden;

        Record(int id, String userId, String name, long cents, int chargeType, int payMethod, String orderId) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.cents = cents;
            this.chargeType = chargeType;
            this.payMethod = payMethod;
            this.orderId = orderId;
        }

        JsonObject toJson() {
            return Json.obj("recordId", id, "name", name, "amount", yuan(Math.abs(cents)),
                    "type", cents > 0 ? 1 : 2, "chargeType", chargeType, "createdAt", createdAt,
                    "payMethod", payMethod, "orderId", orderId);
        }
    }

    /** A top-up charge handed to the payment SDK. */
    public static final class Charge {
        public final String id;
        public final String userId;
        public final long cents;
        public final String channel;
        public final long created = System.currentTimeMillis() / 1000;
        public boolean paid;

        Charge(String id, String userId, long cents, String channel) {
            this.id = id;
            this.userId = userId;
            this.cents = cents;
            this.channel = channel;
        }

        JsonObject toJson(String appId) {
            return Json.obj("id", id, "object", "charge", "created", created, "livemode", false,
                    "paid", paid, "refunded", false, "app", appId, "channel", channel, "order_no", id,
                    "amount", cents, "currency", "cny", "subject", "Wallet top-up", "body", "Wallet top-up",
                    "credential", Json.obj("object", "credential", channel, new JsonObject()));
        }
    }

    /** Something for sale that the wallet's pay call pays for: a product or an order. */
    private static final class Product {
        final String userId;
        final long cents;
        final String name;
        final Runnable onPaid;
        boolean paid;

        Product(String userId, long cents, String name, Runnable onPaid) {
            this.userId = userId;
            this.cents = cents;
            this.name = name;
            this.onPaid = onPaid;
        }
    }

    private static final class Wallet {
        String bindPhone;
        String payPassword;
        int wrongTries;
        boolean locked;
        String realName;
        int certificateType;
        String certificateNo;
        String key1;
        String key2;
        String smsPromise;
        String realPromise;
        String pwdPromise;
    }

    /** A 3x5 picture of each digit, for the image codes. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    private final SecureRandom random = new SecureRandom();
    private final Accounts accounts;
    private final ThirdAuthRoutes thirdAuth;
    private final KeyPair keys;
    private final Map<String, Wallet> wallets = new LinkedHashMap<String, Wallet>();
    private final List<Record> records = new ArrayList<Record>();
    private final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();
    private final Map<String, Product> products = new LinkedHashMap<String, Product>();
    /** The current image code of each device. */
    private final Map<String, String> imageCodes = new LinkedHashMap<String, String>();

    WalletRoutes(Accounts accounts, ThirdAuthRoutes thirdAuth, Router router) {
        this.accounts = accounts;
        this.thirdAuth = thirdAuth;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        route(router, "POST", "/v3/wallet/get-key", new Router.Handler() {
            public Reply handle(Request r) {
                return Envelope.ok(Json.obj("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
            }
        });
        route(router, "GET", "/v3/wallet/get-signature-key", new Router.Handler() {
            public Reply handle(Request r) {
                return signatureKey(r);
            }
        });
        route(router, "GET", "/v3/wallet/wallet-info", new Router.Handler() {
            public Reply handle(Request r) {
                return info(accounts.requireUser(r));
            }
        });
        route(router, "GET", "/v3/wallet/get-image-code", new Router.Handler() {
            public Reply handle(Request r) throws IOException {
                return imageCode(r);
            }
        });
        route(router, "POST", "/v3/wallet/check-image-code", new Router.Handler() {
            public Reply handle(Request r) {
                accounts.requireUser(r);
                String expected = imageCodes.get(String.valueOf(r.text("device_id")));
                boolean right = expected != null && expected.equalsIgnoreCase(String.valueOf(r.text("image_code")));
                return Envelope.ok(right ? "success" : "fail");
            }
        });
        route(router, "POST", "/v3/wallet/check-sms-code", new Router.Handler() {
            public Reply handle(Request r) {
                return checkSms(r);
            }
        });
        route(router, "POST", "/v3/wallet/check-real", new Router.Handler() {
            public Reply handle(Request r) {
                return checkReal(r);
            }
        });
        route(router, "POST", "/v3/wallet/check-pwd", new Router.Handler() {
            public Reply handle(Request r) {
                return checkPassword(r);
            }
        });
        route(router, "POST", "/v3/wallet/set-pwd", new Router.Handler() {
            public Reply handle(Request r) {
                return setPassword(r);
            }
        });
        route(router, "POST", "/v3/payment/create-charge", new Router.Handler() {
            public Reply handle(Request r) {
                return createCharge(r);
            }
        });
        route(router, "POST", "/v3/payment/pay", new Router.Handler() {
            public Reply handle(Request r) {
                return pay(r);
            }
        });
        route(router, "POST", "/v3/payment/create-transfer", new Router.Handler() {
            public Reply handle(Request r) {
                return transfer(r);
            }
        });
        route(router, "GET", "/v3/wallet/pay-records", new Router.Handler() {
            public Reply handle(Request r) {
                return payRecords(r);
            }
        });
        route(router, "POST", "/v3/wallet/delete-records", new Router.Handler() {
            public Reply handle(Request r) {
                UserRecord me = accounts.requireUser(r);
                Record record = record(me.id, r.intParam("record_id", -1));
                if (record == null) {
                    return Reply.json(Envelope.body(Envelope.OK, "No such record", false));
                }
                record.hidden = true;
                return Envelope.ok(true);
            }
        });
        route(router, "GET", "/web/wallet/transaction", new Router.Handler() {
            public Reply handle(Request r) {
                return transactionPage(r);
            }
        });
    }

    /** Adds a route whose handler holds this wallet's lock, as the test hooks do. */
    private void route(Router router, String method, String path, final Router.Handler handler) {
        router.add(method, path, new Router.Handler() {
            public Reply handle(Request r) throws Exception {
                synchronized (WalletRoutes.this) {
                    return handler.handle(r);
                }
            }
        });
    }

    // ---- for tests and other routes ----

    /** Test hook: the payment service confirms a top-up charge; only then does it count. False when unknown or paid already. */
    public synchronized boolean confirmCharge(String chargeId) {
        Charge charge = chargeId == null ? null : charges.get(chargeId);
        if (charge == null || charge.paid) return false;
        charge.paid = true;
        addRecord(charge.userId, "Top up", charge.cents, TOP_UP, "wx".equals(charge.channel) ? WECHAT : ALIPAY, charge.id);
        return true;
    }

    /** The charges made, oldest first. */
    public synchronized List<Charge> charges() {
        return new ArrayList<Charge>(charges.values());
    }

    /** Test hook: the user's verified identity, which the real-name check compares with (certificate types 1-4). */
    public synchronized void setRealName(String userId, String name, int certificateType, String certificateNo) {
        Wallet w = wallet(userId);
        w.realName = name;
        w.certificateType = certificateType;
        w.certificateNo = certificateNo;
    }

    /** The image code last shown to this device, or null. */
    public synchronized String imageCode(String deviceId) {
        return imageCodes.get(deviceId);
    }

    /** The user's balance in yuan: the sum of their records. */
    public synchronized double balance(String userId) {
        return yuan(cents(userId));
    }

    /** The user's records, oldest first, hidden ones included. */
    public synchronized List<Record> records(String userId) {
        List<Record> list = new ArrayList<Record>();
        for (Record record : records) {
            if (record.userId.equals(userId)) list.add(record);
        }
        return list;
    }

    /**
     * Offers orderId for amount (yuan) to userId (null: to anyone) for the wallet's pay call;
     * onPaid (may be null) runs once it is paid.
     */
    public synchronized void sell(String orderId, String userId, double amount, String name, Runnable onPaid) {
        products.put(orderId, new Product(userId, BigDecimal.valueOf(amount).movePointRight(2).longValue(), name, onPaid));
    }

    // ---- routes ----

    private Reply signatureKey(Request r) {
        Wallet w = wallet(accounts.requireUser(r).id);
        if (w.key1 == null) {
            w.key1 = hex(16);
            w.key2 = hex(16);
        }
        return Envelope.ok(Json.obj("key1", w.key1, "key2", w.key2));
    }

    private Reply info(UserRecord me) {
        Wallet w = wallet(me.id);
        int real = w.realName == null ? 0 : 1;
        return Envelope.ok(Json.obj("balance", yuan(cents(me.id)), "bindPhoneNo", w.bindPhone,
                "certificateType", w.certificateType, "hasAuthorized", real,
                "hasBindWx", thirdAuth.boundTo(me.id) == null ? 0 : 1, "hasCheckReal", real,
                "hasLocked", w.locked ? 1 : 0, "hasSetPwd", w.payPassword == null ? 0 : 1));
    }

    private Reply imageCode(Request r) throws IOException {
        accounts.requireUser(r);
        String code = String.format("%04d", random.nextInt(10000));
        imageCodes.put(String.valueOf(r.text("device_id")), code);
        int scale = 8;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int column = x / scale - 1;
                int row = y / scale - 1;
                String glyph = column >= 0 && column % 4 < 3 && row >= 0 && row < 5 ? DIGITS[code.charAt(column / 4) - '0'] : null;
                boolean ink = glyph != null && glyph.charAt(row * 3 + column % 4) == '1';
                image.setRGB(x, y, ink ? 0x333333 : 0xf0f0f0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Envelope.ok(Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private Reply checkSms(Request r) {
        UserRecord me = accounts.requireUser(r);
        Wallet w = wallet(me.id);
        JsonObject f = open(r, w, "wallet_key");
        int type = r.intParam("type", 0);
        String phone = Accounts.address(str(f, "phone"));
        if (type == 1) {
            if (w.payPassword != null) return check(false, "The payment password is set already", null, 0);
        } else if (type == 2) {
            if (w.realPromise == null || !w.realPromise.equals(str(f, "promise"))) {
                return check(false, "Please verify your real name first", null, 0);
            }
            if (w.bindPhone == null || !w.bindPhone.equals(phone)) {
                return check(false, "This is not the wallet's phone number", null, 0);
            }
        } else {
            return Envelope.fail("Unknown check type");
        }
        if (!accounts.useCode(phone, Accounts.CODE_WALLET, str(f, "key"), str(f, "code"))) {
            return check(false, PassportRoutes.WRONG_CODE, null, 0);
        }
        if (type == 1) w.bindPhone = phone;
        w.smsPromise = hex(12);
        return check(true, "", w.smsPromise, 0);
    }

    private Reply checkReal(Request r) {
        UserRecord me = accounts.requireUser(r);
        Wallet w = wallet(me.id);
        JsonObject f = open(r, w, "wallet_key");
        String expected = imageCodes.remove(str(f, "device_id"));
        if (expected == null || !expected.equalsIgnoreCase(str(f, "image_code"))) {
            return check(false, "The image code is wrong", null, 0);
        }
        if (w.realName == null) {
            return check(false, "This account has no verified real name", null, 0);
        }
        if (!w.realName.equals(str(f, "name").trim()) || !String.valueOf(w.certificateType).equals(str(f, "certificate_type"))
                || !w.certificateNo.equalsIgnoreCase(str(f, "certificate_no").trim())) {
            return check(false, "The name or certificate number is wrong", null, 0);
        }
        if (w.bindPhone == null || !w.bindPhone.equals(Accounts.address(str(f, "phone")))) {
            return check(false, "This is not the wallet's phone number", null, 0);
        }
        w.realPromise = hex(12);
        return check(true, "", w.realPromise, 0);
    }

    private Reply checkPassword(Request r) {
        UserRecord me = accounts.requireUser(r);
        Wallet w = wallet(me.id);
        JsonObject f = open(r, w, "wallet_key");
        String refused = refusePassword(w, str(f, "pwd"));
        if (refused != null) {
            return check(false, refused, null, PAY_PASSWORD_TRIES - w.wrongTries);
        }
        w.pwdPromise = hex(12);
        return check(true, "", w.pwdPromise, PAY_PASSWORD_TRIES);
    }

    private Reply setPassword(Request r) {
        UserRecord me = accounts.requireUser(r);
        Wallet w = wallet(me.id);
        JsonObject f = open(r, w, "wallet_key");
        int type = r.intParam("type", 0);
        String password = str(f, "pwd");
        boolean promised;
        if (type == 1) {
            promised = w.payPassword == null && same(w.smsPromise, str(f, "sms_promise"));
        } else if (type == 2) {
            promised = same(w.smsPromise, str(f, "sms_promise")) && same(w.realPromise, str(f, "real_promise"));
        } else if (type == 3) {
            promised = same(w.pwdPromise, str(f, "pwd_promise"));
        } else {
            return Envelope.fail("Unknown password type");
        }
        if (!promised) return check(false, "Please verify your identity again", null, 0);
        if (!password.matches("\\d{6}")) return check(false, "The payment password must be 6 digits", null, 0);
        if (!password.equals(str(f, "confirm_pwd"))) return check(false, "The two passwords do not match", null, 0);
        w.payPassword = password;
        w.smsPromise = null;
        w.realPromise = null;
        w.pwdPromise = null;
        w.wrongTries = 0;
        w.locked = false;
        return check(true, "", null, 0);
    }

    private Reply createCharge(Request r) {
        UserRecord me = accounts.requireUser(r);
        JsonObject f = open(r, wallet(me.id), "pay_key");
        long cents = parseCents(str(f, "amount"));
        String channel = str(f, "channel");
        if (cents <= 0 || cents > 5000000) return Envelope.fail("Enter an amount from 0.01 to 50000");
        if (!"wx".equals(channel) && !"alipay".equals(channel)) return Envelope.fail("Unknown payment channel");
        Charge charge = new Charge("ch_" + hex(12), me.id, cents, channel);
        charges.put(charge.id, charge);
        return Envelope.ok(charge.toJson(r.param("app_id")));
    }

    private Reply pay(Request r) {
        UserRecord me = accounts.requireUser(r);
        Wallet w = wallet(me.id);
        JsonObject f = open(r, w, "pay_key");
        String refused = refusePassword(w, str(f, "pwd"));
        if (refused != null) return Envelope.fail(refused);
        String orderId = str(f, "order_id");
        Product product = products.get(orderId);
        if (product == null || product.paid || (product.userId != null && !product.userId.equals(me.id))) {
            return Envelope.fail("This order does not exist or is paid already");
        }
        if (cents(me.id) < product.cents) return Envelope.fail("Your balance is not enough");
        product.paid = true;
        addRecord(me.id, product.name, -product.cents, PAYMENT, BALANCE, orderId);
        if (product.onPaid != null) product.onPaid.run();
        return Envelope.ok(true);
    }

    private Reply transfer(Request r) {
        UserRecord me = accounts.requireUser(r);
        Wallet w = wallet(me.id);
        JsonObject f = open(r, w, "pay_key");
        if (w.realName == null) {
            return Reply.json(Envelope.body(NOT_AUTHORIZED, "Please verify your identity first", null));
        }
        String refused = refusePassword(w, str(f, "pwd"));
        if (refused != null) return Envelope.fail(refused);
        if (thirdAuth.boundTo(me.id) == null) return Envelope.fail("Please bind a WeChat account first");
        long cents = parseCents(str(f, "amount"));
        if (cents < 100 || cents > 2000000) return Envelope.fail("Withdraw from 1.00 to 20000.00");
        if (cents > cents(me.id)) return Envelope.fail("The amount exceeds your balance");
        addRecord(me.id, "Withdrawal to WeChat", -cents, WITHDRAWAL, WECHAT, "tr_" + hex(12));
        return Envelope.ok(Json.obj("status", "paid"));
    }

    private Reply payRecords(Request r) {
        UserRecord me = accounts.requireUser(r);
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", 20));
        int kind = r.intParam("charge_type", 0);
        List<Record> mine = new ArrayList<Record>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (!record.userId.equals(me.id) || record.hidden) continue;
            if ((kind == 1 && record.cents < 0) || (kind == 2 && record.cents > 0)) continue;
            mine.add(record);
        }
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
            result.add(mine.get(i).toJson());
        }
        return Envelope.ok(result);
    }

    private Reply transactionPage(Request r) {
        UserRecord me = viewer(r);
        Record record = me == null ? null : record(me.id, r.intParam("record_id", -1));
        if (record == null) {
            return new Reply(404, "text/html; charset=utf-8",
                    "<!DOCTYPE html>\n<html><body><p>No such record</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String[] methods = {"", "Alipay", "WeChat", "Wallet balance"};
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Transaction details</title></head><body>\n"
                + "<h1>" + esc(record.name) + "</h1>\n"
                + "<p id=\"amount\">" + (record.cents > 0 ? "+" : "-") + String.format("%.2f", yuan(Math.abs(record.cents))) + "</p>\n"
                + "<p id=\"time\">" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.createdAt)) + "</p>\n"
                + "<p id=\"method\">" + methods[record.payMethod] + "</p>\n"
                + "<p id=\"order\">" + esc(record.orderId) + "</p>\n</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private Wallet wallet(String userId) {
        Wallet w = wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            wallets.put(userId, w);
        }
        return w;
    }

    private long cents(String userId) {
        long sum = 0;
        for (Record record : records) {
            if (record.userId.equals(userId)) sum += record.cents;
        }
        return sum;
    }

    private void addRecord(String userId, String name, long cents, int chargeType, int payMethod, String orderId) {
        records.add(new Record(records.size() + 1, userId, name, cents, chargeType, payMethod, orderId));
    }

    private Record record(String userId, int id) {
        for (Record record : records) {
            if (record.id == id && record.userId.equals(userId) && !record.hidden) return record;
        }
        return null;
    }

    /** Null when the password is right (the wrong tries start again); else why it is refused, counting a wrong try. */
    private String refusePassword(Wallet w, String password) {
        if (w.locked) return "Your wallet is locked";
        if (w.payPassword == null) return "Please set a payment password first";
        if (w.payPassword.equals(password)) {
            w.wrongTries = 0;
            return null;
        }
        w.wrongTries++;
        if (w.wrongTries >= PAY_PASSWORD_TRIES) {
            w.locked = true;
            return "The payment password is wrong; your wallet is locked";
        }
        return "The payment password is wrong, " + (PAY_PASSWORD_TRIES - w.wrongTries) + " tries left";
    }

    /** The fields of a sealed call; a bad signature or an unreadable seal is answered with a failure. */
    private JsonObject open(Request r, Wallet w, String keyField) {
        String param = r.param("param");
        String signature = r.param("signature");
        String key = r.param(keyField);
        if (param == null || key == null || w.key1 == null || !md5(w.key1 + param + w.key2).equals(signature)) {
            throw new Reply.Halt(Envelope.fail("The request signature is wrong"));
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] secret = rsa.doFinal(Base64.getDecoder().decode(key));
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "DES"));
            String json = new String(des.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8);
            return Json.parse(json).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Reply.Halt(Envelope.fail("The request could not be read"));
        }
    }

    private static Reply check(boolean success, String message, String promise, int restTryTime) {
        return Envelope.ok(Json.obj("sOrF", success ? "success" : "fail", "message", message,
                "promise", promise, "resultCode", success ? "0" : "1", "restTryTime", restTryTime));
    }

    /** The signed-in user of a page request, from the app's cookies _app_id and _app_token. */
    private UserRecord viewer(Request r) {
        String cookie = r.header("Cookie");
        if (cookie == null) return null;
        Headers headers = new Headers();
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length != 2) continue;
            if (kv[0].equals("_app_token")) headers.add("x-access-token", kv[1]);
            if (kv[0].equals("_app_id")) headers.add("x-app-id", kv[1]);
        }
        return accounts.current(new Request("GET", r.path, null, headers, new byte[0], r.root));
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    private static boolean same(String expected, String given) {
        return expected != null && expected.equals(given);
    }

    /** Yuan text such as "12.5" in cents; -1 when it is no amount. */
    private static long parseCents(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).doubleValue();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
