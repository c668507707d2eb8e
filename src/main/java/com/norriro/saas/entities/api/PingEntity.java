/*
 * Decodes the server's ping reply, a Base64 string in Value wrapping JSON with a code and a
 * result, into build-version data and an extra block of feature flags, app info, course and h
 * URLs. Each extra section copies its strings into PreferenceStore with set2XML and rebuilds
 * itself with xml2Entity, so the key names must match in both methods. hasNull tests whether
 * required fields came back empty, and cleanData deletes a subset of those keys from the default
 * SharedPreferences. result is filled only inside formatValue, so that call has to come first.
 */
package com.norriro.saas.entities.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.utils.Base64;

import org.json.JSONObject;

public class PingEntity extends BasicEntity {

    /**
     * Raw Value string from the response; after Base64 decoding it must be a JSON object with an
     * integer code and a result entry for formatValue to succeed.
     */
    @SerializedName("Value")
    public String mValue;

    /**
     * Filled only by formatValue when the decoded code is 1; it stays as it was when decoding
     * fails or the code differs.
     */
    public PingValueEntity result;

    /**
     * Decodes mValue, parses it as JSON and, only when code equals 1, turns the result entry into
     * a PingValueEntity and returns true. Every other outcome returns false: for example decoded
     * text {"code":0} skips the Gson step, and text that is not JSON throws inside the try. result
     * is meaningful only after a true return.
     */
    public boolean formatValue() {
        try {
            // new String(byte[]) uses the platform default charset, so the decoded bytes are read
            // as text in that charset.
            String string = new String(Base64.decode(mValue));

            JSONObject object = new JSONObject(string);
            // getInt throws when code is absent or cannot be read as a number, and the catch below
            // turns that into false.
            int code = object.getInt("code");
            if (code == 1) {
                Gson gson = new Gson();
                // getString on Android's org.json returns a nested object as its JSON text, so
                // result may arrive as an object or as a JSON-encoded string and Gson parses
                // either.
                result = gson.fromJson(object.getString("result"), PingValueEntity.class);
                return true;
            }
        } catch (Exception e) {
            // Exceptions from Base64 decoding, JSON parsing and Gson mapping all end here; they
            // are printed and the method falls through to false.
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Removes 24 stored keys from the default SharedPreferences in one edit: the 17 keys
     * PingAppInfo.set2XML writes first, from app_appname_cn through app_circle_name, plus every
     * PingFeature key except app_forum. Keys for the later PingAppInfo URLs, PingCourse and PingH
     * are left in place.
     */
    public static void cleanData(){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        SharedPreferences.Editor editor = preference.edit();
        editor.remove("app_appname_cn");
        editor.remove("app_appname_en");
        editor.remove("app_companyname_cn");
        editor.remove("app_companyname_en");
        editor.remove("app_company_website");
        editor.remove("app_help_addr");
        editor.remove("app_service_addr");
        editor.remove("app_private_addr");
        editor.remove("app_contributors_addr");
        editor.remove("app_publish_post_url");
        editor.remove("app_appeal_post_url");
        editor.remove("app_user_id_name");
        editor.remove("app_weixin_id");
        editor.remove("app_weixin_appdesc");
        editor.remove("app_alipay_scheme");
        editor.remove("app_learn_more_addr");
        editor.remove("app_circle_name");
        editor.remove("app_show_member");
        editor.remove("ali_certification");
        editor.remove("app_show_post");
        editor.remove("app_subscription");
        editor.remove("app_subscription2");
        editor.remove("app_shortbook");
        editor.remove("app_wallet");
        // commit writes all queued removals synchronously on the calling thread before returning.
        editor.commit();
    }
    /**
     * Gson target for the decoded result: latest and minimum Android build numbers, a pre-update
     * version and URL, an APK download URL and the nested extra block; absent integer fields stay
     * 0.
     */
    public static class PingValueEntity {
        @SerializedName("android_build_latest")
        public int androidBuildLatest;

        @SerializedName("android_build_min")
        public int androidBuildMin;

        @SerializedName("pre_update_url")
        public String preUpdateUrl;

        @SerializedName("pre_update_version")
        public int preUpdateVersion;

        /**
         * Null when the result JSON has no extra object.
         */
        @SerializedName("extra")
        public Extra extra;

        @SerializedName("apk_download_url")
        public String apkDownloadUrl;
    }

    /**
     * Bundles the four sections Gson reads from extra; any section absent from the JSON stays
     * null, so calling its set2XML would throw a NullPointerException.
     */
    public static class Extra {
        @SerializedName("feature")
        public PingFeature feature;
        @SerializedName("appinfo")
        public PingAppInfo appInfo;
        @SerializedName("course")
        public PingCourse course;
        @SerializedName("h")
        public PingH h;
    }

    /**
     * Three URLs stored under app_h_ keys; set2XML and xml2Entity use the same key names, so a
     * rename must be made in both.
     */
    public static class PingH {
        @SerializedName("coin_url")
        public String coinUrl;

        @SerializedName("member_url")
        public String memberUrl;

        @SerializedName("order_url")
        public String orderUrl;

        public void set2XML() {
            PreferenceStore.put("app_h_coin_url", coinUrl);
            PreferenceStore.put("app_h_member_url", memberUrl);
            PreferenceStore.put("app_h_order_url", orderUrl);
        }

        /**
         * Overwrites all three fields from storage, passing an empty string as the fallback, so
         * any values Gson had set are replaced.
         */
        public void xml2Entity() {
            coinUrl = PreferenceStore.getString("app_h_coin_url", "");
            memberUrl = PreferenceStore.getString("app_h_member_url", "");
            orderUrl = PreferenceStore.getString("app_h_order_url", "");
        }
    }

    /**
     * Two course detail URLs round-tripped through PreferenceStore under app_course_detail_url and
     * app_course_detail_2_url.
     */
    public static class PingCourse {
        @SerializedName("course_detail")
        public String courseDetail;//课程详情Url

        @SerializedName("course_detail2")
        public String courseDetail2;//课程详情Url

        public void set2XML() {
            PreferenceStore.put("app_course_detail_url", courseDetail);
            PreferenceStore.put("app_course_detail_2_url", courseDetail2);
        }

        public void xml2Entity() {
            courseDetail = PreferenceStore.getString("app_course_detail_url", "");
            courseDetail2 = PreferenceStore.getString("app_course_detail_2_url", "");
        }
    }

    /**
     * Feature strings from the server; set2XML stores all eight under fixed keys and xml2Entity
     * reads the same eight back, in a different order that has no effect.
     */
    public static class PingFeature {
        @SerializedName("member")
        public String member;

        @SerializedName("my_post")
        public String myPost;

        @SerializedName("subscription")
        public String subscription;

        @SerializedName("short_book")
        public String shortBook;

        @SerializedName("wallet")
        public String wallet;

        @SerializedName("forum")
        public String forum;

        @SerializedName("subscription2")
        public String subscription2;

        @SerializedName("ali_certification")
        public String aliCertification;

        /**
         * Stored keys do not follow the JSON names, e.g. myPost from my_post goes to app_show_post
         * and shortBook from short_book goes to app_shortbook.
         */
        public void set2XML() {
            PreferenceStore.put("app_show_member", member);
            PreferenceStore.put("app_show_post", myPost);
            PreferenceStore.put("app_subscription", subscription);
            PreferenceStore.put("app_subscription2", subscription2);
            PreferenceStore.put("app_forum", forum);
            PreferenceStore.put("app_shortbook", shortBook);
            PreferenceStore.put("app_wallet", wallet);
            // aliCertification is saved here and read back by xml2Entity.
            PreferenceStore.put("ali_certification", aliCertification);
        }

        public void xml2Entity() {
            member = PreferenceStore.getString("app_show_member", "");
            myPost = PreferenceStore.getString("app_show_post", "");
            subscription = PreferenceStore.getString("app_subscription", "");
            forum = PreferenceStore.getString("app_forum", "");
            shortBook = PreferenceStore.getString("app_shortbook", "");
            wallet = PreferenceStore.getString("app_wallet", "");
            subscription2 = PreferenceStore.getString("app_subscription2", "");
            aliCertification = PreferenceStore.getString("ali_certification", "");
        }

        /**
         * Only member is checked: TextUtils.isEmpty is true for null or "", so member null or ""
         * gives true, while the other seven fields can be empty and still give false.
         */
        public boolean hasNull() {
            if (TextUtils.isEmpty(member))
                return true;

            return false;
        }
    }

    /**
     * Twenty-six app info strings, several stored under keys unlike their JSON names:
     * help_and_feedback_url becomes app_help_addr, protocol_url becomes app_service_addr and
     * my_post becomes app_my_post_url.
     */
    public static class PingAppInfo {
        @SerializedName("app_name_cn")
        public String appNameCN;
        @SerializedName("app_name_en")
        public String appNameEN;
        @SerializedName("company_name_cn")
        public String companyNameCN;
        @SerializedName("company_name_en")
        public String companyNameEN;
        @SerializedName("company_website")
        public String companyWebsite;
        @SerializedName("help_and_feedback_url")
        public String helpUrl;
        @SerializedName("protocol_url")
        public String serviceUrl;
        @SerializedName("private_url")
        public String privateUrl;
        @SerializedName("contributors_url")
        public String contributorsUrl;
        @SerializedName("publish_post_url")
        public String publishPostUrl;
        @SerializedName("appeal_url")
        public String appealUrl;
        @SerializedName("user_id_name")
        public String userIdName;
        @SerializedName("weixin_appid")
        public String weixinId;
        @SerializedName("weixin_appdesc")
        public String weixinAppdesc;
        @SerializedName("alipay_scheme")
        public String aliPay;
        @SerializedName("pay_learn_more")
        public String learnMore;
        @SerializedName("circle_name")
        public String circleName;

        @SerializedName("short_book_url")
        public String shortBookUrl;

        @SerializedName("history_message_url")
        public String historyMessageUrl;

        @SerializedName("pingplusplus_app_id")
        public String pingPlusPlusAppId;


        @SerializedName("wallet_help_url")
        public String walletHelpUrl;


        @SerializedName("transaction_detail")
        public String transactionDetailUrl;

        @SerializedName("subscription_url")
        public String subscriptionUrl;

        @SerializedName("my_subscription_url")
        public String mySubscriptionUrl;

        @SerializedName("my_post")
        public String myBlogList;

        @SerializedName("post_detail")
        public String postDetail;


        /**
         * Writes all 26 fields; the first 17 keys are also the ones cleanData removes, the last
         * nine are not.
         */
        public void set2XML() {
            PreferenceStore.put("app_appname_cn", appNameCN);
            PreferenceStore.put("app_appname_en", appNameEN);
            PreferenceStore.put("app_companyname_cn", companyNameCN);
            PreferenceStore.put("app_companyname_en", companyNameEN);
            PreferenceStore.put("app_company_website", companyWebsite);
            PreferenceStore.put("app_help_addr", helpUrl);
            PreferenceStore.put("app_service_addr", serviceUrl);
            PreferenceStore.put("app_private_addr", privateUrl);
            PreferenceStore.put("app_contributors_addr", contributorsUrl);
            PreferenceStore.put("app_publish_post_url", publishPostUrl);
            PreferenceStore.put("app_appeal_post_url", appealUrl);
            PreferenceStore.put("app_user_id_name", userIdName);
            PreferenceStore.put("app_weixin_id", weixinId);
            PreferenceStore.put("app_weixin_appdesc", weixinAppdesc);
            PreferenceStore.put("app_alipay_scheme", aliPay);
            PreferenceStore.put("app_learn_more_addr", learnMore);
            PreferenceStore.put("app_circle_name", circleName);
            PreferenceStore.put("app_shortbook_url", shortBookUrl);
            PreferenceStore.put("app_history_message_url", historyMessageUrl);
            PreferenceStore.put("app_pingplusplus_app_id", pingPlusPlusAppId);
            PreferenceStore.put("app_wallet_help_url", walletHelpUrl);
            PreferenceStore.put("app_transaction_detail_url", transactionDetailUrl);
            PreferenceStore.put("app_subscription_url", subscriptionUrl);
            PreferenceStore.put("app_my_subscription_url", mySubscriptionUrl);
            PreferenceStore.put("app_my_post_url", myBlogList);
            PreferenceStore.put("app_post_detail_url", postDetail);
        }

        /**
         * Mirrors set2XML key for key, each read passing an empty string as fallback; adding a
         * field means adding it to both methods.
         */
        public void xml2Entity() {
            appNameCN = PreferenceStore.getString("app_appname_cn", "");
            appNameEN = PreferenceStore.getString("app_appname_en", "");
            companyNameCN = PreferenceStore.getString("app_companyname_cn", "");
            companyNameEN = PreferenceStore.getString("app_companyname_en", "");
            companyWebsite = PreferenceStore.getString("app_company_website", "");
            helpUrl = PreferenceStore.getString("app_help_addr", "");
            serviceUrl = PreferenceStore.getString("app_service_addr", "");
            privateUrl = PreferenceStore.getString("app_private_addr", "");
            contributorsUrl = PreferenceStore.getString("app_contributors_addr", "");
            publishPostUrl = PreferenceStore.getString("app_publish_post_url", "");
            appealUrl = PreferenceStore.getString("app_appeal_post_url", "");
            userIdName = PreferenceStore.getString("app_user_id_name", "");
            weixinId = PreferenceStore.getString("app_weixin_id", "");
            weixinAppdesc = PreferenceStore.getString("app_weixin_appdesc", "");
            aliPay = PreferenceStore.getString("app_alipay_scheme", "");
            learnMore = PreferenceStore.getString("app_learn_more_addr", "");
            circleName = PreferenceStore.getString("app_circle_name", "");
            shortBookUrl = PreferenceStore.getString("app_shortbook_url", "");
            historyMessageUrl = PreferenceStore.getString("app_history_message_url", "");
            pingPlusPlusAppId = PreferenceStore.getString("app_pingplusplus_app_id", "");
            walletHelpUrl = PreferenceStore.getString("app_wallet_help_url", "");
            transactionDetailUrl = PreferenceStore.getString("app_transaction_detail_url","");
            subscriptionUrl = PreferenceStore.getString("app_subscription_url","");
            mySubscriptionUrl = PreferenceStore.getString("app_my_subscription_url","");
            myBlogList = PreferenceStore.getString("app_my_post_url", "");
            postDetail = PreferenceStore.getString("app_post_detail_url", "");
        }

        /**
         * Returns true when any of 18 fields is null or empty. The eight fields learnMore,
         * shortBookUrl, historyMessageUrl, pingPlusPlusAppId, walletHelpUrl, transactionDetailUrl,
         * subscriptionUrl and mySubscriptionUrl are not checked, so an entity with only those
         * blank still returns false, while one with only weixinId blank returns true.
         */
        public boolean hasNull() {
            if (TextUtils.isEmpty(appNameCN)
                    || TextUtils.isEmpty(appNameEN)
                    || TextUtils.isEmpty(companyNameCN)
                    || TextUtils.isEmpty(companyNameEN)
                    || TextUtils.isEmpty(companyWebsite)
                    || TextUtils.isEmpty(helpUrl)
                    || TextUtils.isEmpty(serviceUrl)
                    || TextUtils.isEmpty(privateUrl)
                    || TextUtils.isEmpty(contributorsUrl)
                    || TextUtils.isEmpty(publishPostUrl)
                    || TextUtils.isEmpty(appealUrl)
                    || TextUtils.isEmpty(userIdName)
                    || TextUtils.isEmpty(weixinId)
                    || TextUtils.isEmpty(weixinAppdesc)
                    || TextUtils.isEmpty(aliPay)
                    || TextUtils.isEmpty(circleName)
                    || TextUtils.isEmpty(myBlogList)
                    || TextUtils.isEmpty(postDetail))
                return true;

            return false;
        }
    }

}
