/*
 * Stand-in for the app's backend (the real one can't be had): the client configuration the local
 * stand-in server hands out on the config ping (GET /v1/kv/client/x), i.e. what the app reads as
 * entities/api/PingEntity.PingValueEntity. Tests change the public fields / maps directly.
 *
 * Values in the groups that start with "/" are sent as absolute URLs on this server (the host the
 * app called). Feature switches are "1" (on) or "0" (off).
 */
package com.norriro.stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Settings {

    /** Newest build; the app offers an update when its versionCode is lower. */
    public volatile int androidBuildLatest = 1;
    /** Oldest build still allowed; lower versionCodes must update. */
    public volatile int androidBuildMin = 1;
    public volatile String apkDownloadUrl = "/download/app.apk";
    /** Pre-release build offered from the About screen. */
    public volatile int preUpdateVersion = 1;
    public volatile String preUpdateUrl = "/download/app-pre.apk";
    /** The files served at apkDownloadUrl and preUpdateUrl (an APK is a zip; by default an empty one). */
    public volatile byte[] apkFile = emptyZip();
    public volatile byte[] preUpdateFile = emptyZip();

    /** "extra.feature": member, my_post, subscription, subscription2, forum, short_book, wallet, ali_certification. */
    public final Map<String, String> feature = group(
            "member", "1",
            "my_post", "1",
            "subscription", "0",
            "subscription2", "0",
            "forum", "1",
            "short_book", "0",
            "wallet", "0",
            "ali_certification", "0");

    /** "extra.appinfo": names, company and page URLs. */
    public final Map<String, String> appInfo = group(
            "app_name_cn", "Norriro",
            "app_name_en", "Norriro",
            "company_name_cn", "Norriro",
            "company_name_en", "Norriro",
            "company_website", "/",
            "help_and_feedback_url", "/web/help",
            "protocol_url", "/web/protocol",
            "private_url", "/web/privacy",
            "contributors_url", "/web/contributors",
            "publish_post_url", "/web/post/publish",
            "appeal_url", "/web/post/appeal",
            "user_id_name", "Norriro ID",
            "weixin_appid", "wx0000000000000000",
            "weixin_appdesc", "Norriro",
            "alipay_scheme", "norriro",
            "pay_learn_more", "/web/pay/learn-more",
            "circle_name", "Circles",
            "short_book_url", "/web/short-book",
            "history_message_url", "/web/history-message",
            "pingplusplus_app_id", "app_local",
            "wallet_help_url", "/web/wallet/help",
            "transaction_detail", "/web/wallet/transaction",
            "subscription_url", "/web/subscription",
            "my_subscription_url", "/web/subscription/mine",
            "my_post", "/web/post/mine",
            "post_detail", "/web/post/detail");

    /** "extra.course": course detail pages. */
    public final Map<String, String> course = group(
            "course_detail", "/web/course/detail",
            "course_detail2", "/web/course/detail2");

    /** "extra.h": coin, member and order pages. */
    public final Map<String, String> h = group(
            "coin_url", "/web/h/coin",
            "member_url", "/web/h/member",
            "order_url", "/web/h/order");

    private static byte[] emptyZip() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            new java.util.zip.ZipOutputStream(out).close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> group(String... pairs) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return Collections.synchronizedMap(m);
    }

    /** The ping's decoded "result" as PingValueEntity reads it; root = this server's URL as the app called it. */
    JsonObject pingValue(String root) {
        JsonObject extra = new JsonObject();
        extra.add("feature", groupJson(feature, root));
        extra.add("appinfo", groupJson(appInfo, root));
        extra.add("course", groupJson(course, root));
        extra.add("h", groupJson(h, root));
        JsonObject o = new JsonObject();
        o.addProperty("android_build_latest", androidBuildLatest);
        o.addProperty("android_build_min", androidBuildMin);
        o.addProperty("apk_download_url", absolute(apkDownloadUrl, root));
        o.addProperty("pre_update_version", preUpdateVersion);
        o.addProperty("pre_update_url", absolute(preUpdateUrl, root));
        o.add("extra", extra);
        return o;
    }

    private static JsonObject groupJson(Map<String, String> group, String root) {
        JsonObject o = new JsonObject();
        synchronized (group) {
            for (Map.Entry<String, String> e : group.entrySet()) {
                o.addProperty(e.getKey(), absolute(e.getValue(), root));
            }
        }
        return o;
    }

    static String absolute(String value, String root) {
        return value != null && value.startsWith("/") ? root + value : value;
    }
}
