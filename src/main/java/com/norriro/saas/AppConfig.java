package com.norriro.saas;

import android.os.Build;
import android.util.Base64;

import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App configuration: the server addresses, and the app info, page addresses and feature switches
 * that PingEntity stores in PreferenceStore (from the ping reply or app_default_config.json).
 * <p>
 * Every server is reached through one root, the system property "saas.server" (default
 * http://127.0.0.1:8480).
 */
public class AppConfig {

    private static final String SERVER = System.getProperty("saas.server", "http://127.0.0.1:8480");

    /**
     * Host of the app's own web pages; they get the session cookies.
     */
    public static String domain = URI.create(SERVER).getHost();

    /**
     * Sent as x-app-id and the _app_id cookie.
     */
    public static String appId = "norriro";

    private static AppConfig instance;

    /**
     * Path to "rand" from the last server_status list, read by RequestFilter.
     */
    final Map<String, Integer> serverStatuses = new HashMap<String, Integer>();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private String root() {
        return System.getProperty("saas.server", SERVER);
    }

    public String getApiBaseUrl() {
        return root() + "/";
    }

    public String getShortUrlHost() {
        return root() + "/";
    }

    public String getConsulUrl() {
        return root() + "/";
    }

    public String getCommonApiUrl() {
        return root() + "/";
    }

    public String getCourseApiUrl() {
        return root() + "/";
    }

    public String getExerciseApiUrl() {
        return root() + "/";
    }

    public String getBbsApiUrl() {
        return root() + "/";
    }

    public String getLiveshowApiUrl() {
        return root() + "/";
    }

    public String getLiveSocketUrl() {
        return root() + "/";
    }

    /**
     * Root of the h5 pages; callers append "/path".
     */
    public String getHUrl() {
        return root();
    }

    /**
     * Prefix of the app's QR codes; the rest of the code is sent to /v3/r.
     */
    public String getQrScanUrl() {
        return root() + "/r/";
    }

    public String getQrScanUrlNorriro() {
        return root() + "/qr/";
    }

    /**
     * Debug logging of responses is on outside production; the environment prefix is "pro" in
     * production.
     */
    public boolean isProduction() {
        return "pro".equals(PreferenceStore.getString("prefs_environment_prefix", "dev"));
    }

    /**
     * Replaces the stored statuses with the given list; a missing list keeps them.
     */
    public void updateServerStatuses(List<BasicEntity.ServerStatus> statuses) {
        if (statuses == null) {
            return;
        }
        synchronized (serverStatuses) {
            serverStatuses.clear();
            for (BasicEntity.ServerStatus status : statuses) {
                serverStatuses.put(status.mPath, status.mRand);
            }
        }
    }

    /**
     * The x-device-info header: Base64 (no wrap) of a JSON object with platform, os version,
     * model, app version, device id and push token.
     */
    public String encodeDeviceInfo(String pushToken) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("app_version", CommonUtils.getAppVersionName());
            info.put("device_id", MyApplication.getDeviceId_2());
            info.put("push_token", pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(info.toString().getBytes(), Base64.NO_WRAP);
    }

    public String getAppNameCn() {
        return PreferenceStore.getString("app_appname_cn", "");
    }

    public String getAppNameEn() {
        return PreferenceStore.getString("app_appname_en", "");
    }

    public String getUserIdName() {
        return PreferenceStore.getString("app_user_id_name", "");
    }

    public String getWeixinId() {
        return PreferenceStore.getString("app_weixin_id", "");
    }

    public String getCircleName() {
        return PreferenceStore.getString("app_circle_name", "");
    }

    public String getPostDetailUrl() {
        return PreferenceStore.getString("app_post_detail_url", "");
    }

    public String getTransactionDetailUrl() {
        return PreferenceStore.getString("app_transaction_detail_url", "");
    }

    public String getPublishPostUrl() {
        return PreferenceStore.getString("app_publish_post_url", "");
    }

    public String getAppealPostUrl() {
        return PreferenceStore.getString("app_appeal_post_url", "");
    }

    public String getHistoryMessageUrl() {
        return PreferenceStore.getString("app_history_message_url", "");
    }

    public String getHelpAddress() {
        return PreferenceStore.getString("app_help_addr", "");
    }

    /**
     * The user agreement ("protocol_url").
     */
    public String getServiceAddress() {
        return PreferenceStore.getString("app_service_addr", "");
    }

    public String getLearnMoreAddress() {
        return PreferenceStore.getString("app_learn_more_addr", "");
    }

    /**
     * Wallet help centre.
     */
    public String getHelpUrl() {
        return PreferenceStore.getString("app_wallet_help_url", "");
    }

    public String getBlogListUrl() {
        return PreferenceStore.getString("app_my_post_url", "");
    }

    private static boolean isOn(String key) {
        return "1".equals(PreferenceStore.getString(key, ""));
    }

    public boolean isMemberEnabled() {
        return isOn("app_show_member");
    }

    public boolean isPostEnabled() {
        return isOn("app_show_post");
    }

    public boolean isSubscriptionEnabled() {
        return isOn("app_subscription");
    }

    public boolean isSubscriptionShopEnabled() {
        return isOn("app_subscription2");
    }

    public boolean isSocialEnabled() {
        return isOn("app_forum");
    }

    public boolean isBookEnabled() {
        return isOn("app_shortbook");
    }

    public boolean isWalletEnabled() {
        return isOn("app_wallet");
    }

    public boolean isAlipayVerifyEnabled() {
        return isOn("ali_certification");
    }
}
