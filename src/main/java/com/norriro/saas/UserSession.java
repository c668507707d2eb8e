/*
 * Holds the signed-in user's session in static fields backed by PreferenceStore. The user record,
 * sign-in token and phone are each cached in memory and persisted as Base64 text, under keys made
 * from an MD5 of the environment prefix plus a fixed suffix. When a field is empty, the getters
 * fall back to the stored value, so a session survives a process restart. signOut and logout both
 * drop the in-memory fields and clear the database and ApiClient; only logout also blanks the
 * stored credentials and resets notification and sync preferences.
 */
package com.norriro.saas;

import android.text.TextUtils;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norriro.saas.entities.api.PingEntity;
import com.norriro.saas.entities.api.SignOutEntity;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.event.SignOutFinishUpdateTab2;
import com.norriro.saas.api.message.ApiClient;
import com.norriro.saas.utils.Base64;
import com.norriro.saas.utils.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.util.Set;

public class UserSession {

    private static User currentUser = null;

    private static String token = null;

    private static String phone = null;

    public static boolean isLoggedIn() {
        // Login is judged solely by a non-empty token, whether cached in memory or read back from
        // preferences.
        return !TextUtils.isEmpty(getToken());
    }

    private static String userInfoKey() {
        // Keys depend on the environment prefix (default "dev"), so each environment keeps its own
        // stored user, token and phone.
        String prefix = PreferenceStore.getString("prefs_environment_prefix", "dev");
        return Md5Utils.md5(prefix + "_prefs_key_user_info_default");
    }

    public static String tokenKey() {
        String prefix = PreferenceStore.getString("prefs_environment_prefix", "dev");
        return Md5Utils.md5(prefix + "_prefs_key_user_sign_in_token");
    }

    private static String phoneKey() {
        String prefix = PreferenceStore.getString("prefs_environment_prefix", "dev");
        return Md5Utils.md5(prefix + "_prefs_key_user_sign_in_phone");
    }

    public static void signOut() {
        // Unlike logout, the saved preference values are not cleared here, so the getters can
        // still reload the token, phone and user from storage.
        MyApplication.getDataBaseHelper().clearAllTables();
        ApiClient.getInstance().clear();
        PingEntity.cleanData();
        currentUser = null;
        phone = null;
        token = null;

        // 登出事件
        MyApplication.bus().post(new SignOutFinishUpdateTab2());
    }

    public static void clearSavedCredentials() {
        PreferenceStore.put(userInfoKey(), "");
        PreferenceStore.put(phoneKey(), "");
        PreferenceStore.put(tokenKey(), "");
    }

    /**
     * When isSingleLogin is true, both bus events are suppressed; everything else is reset the
     * same way.
     */
    public static void logout(boolean isSingleLogin) {
        LogTag.CAI_YING.info("user logout, clear user default cache.");
        MyApplication.getDataBaseHelper().clearAllTables();
        clearSavedCredentials();
        PreferenceStore.put("prefs_notification_count", 0);
        PreferenceStore.put("prefs_notification_count_read", 0);
        PreferenceStore.put("temp_phone_number", (Set) null);
        PreferenceStore.put("need_sync_contact", true);
        PreferenceStore.put("flag_can_see_all_comment", 0);
        PreferenceStore.put("msg_notify_should_accept", false);
        PreferenceStore.put("msg_notify_bbs_reply_me", 0);
        PreferenceStore.put("msg_notify_bbs_like_me", 0);
        PreferenceStore.put("msg_notify_bbs_at_me", 0);
        PreferenceStore.put("msg_notify_article_comment", 0);
        ApiClient.getInstance().clear();
        currentUser = null;
        token = null;
        phone = null;
        if (!isSingleLogin) {
            // 登出事件
            MyApplication.bus().post(new SignOutFinishUpdateTab2());
            MyApplication.bus().post(new SignOutEntity());
        }
    }

    public static User getUser() {
        if (currentUser == null) {
            // The cached JSON is decoded once and kept in currentUser; any decode or parse
            // failure, including an Error, is printed and leaves the field null.
            String userInfo = PreferenceStore.getString(userInfoKey(), "");
            try {
                if (!Strings.isNullOrEmpty(userInfo)) {
                    String jsonStr = new String(Base64.decode(userInfo));
                    LogTag.CAI_YING.debug("cached user info decoded");
                    currentUser = new GsonBuilder().create().fromJson(jsonStr, User.class);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // Never returns null: with nothing stored, or after a failure, a fresh User is returned
        // each time without being cached.
        return currentUser == null ? new User() : currentUser;
    }

    public static boolean isUserInvalid() {
        return getUser() == null || getUser().verifyStatus == -1;
    }

    /**
     * verifyStatus 2: the verification material is being reviewed.
     */
    public static boolean isInVerify() {
        return getUser().verifyStatus == 2;
    }

    public static boolean hasReadVerifyIntro() {
        return PreferenceStore.getBoolean("prefs_has_read_verify_intro", false);
    }

    public static String getToken() {
        // The decoded stored token is returned but not assigned to token, so each call reads and
        // decodes the preference again until setToken runs.
        if (token == null) {
            String tokenEncode = PreferenceStore.getString(tokenKey(), "");
            try {
                if (!Strings.isNullOrEmpty(tokenEncode)) {
                    return new String(Base64.decode(tokenEncode));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    public static String getPhone() {
        // As in getToken, the decoded value is returned without being cached in phone.
        if (TextUtils.isEmpty(phone)) {
            String phoneEncode = PreferenceStore.getString(phoneKey(), "");
            try {
                return new String(Base64.decode(phoneEncode));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    public static void setToken(String userSignInToken) {
        // Null or empty tokens are ignored, leaving both the field and the stored value as they
        // were.
        if (!Strings.isNullOrEmpty(userSignInToken)) {
            token = userSignInToken;
            PreferenceStore.put(tokenKey(), Base64.encode(userSignInToken.getBytes()));
        }
    }

    /**
     * Unlike cachePhone, this writes only the preference and leaves the in-memory phone unchanged;
     * a null or empty number blanks the stored value.
     */
    public static void setPhone(String phoneNum) {
        if (!Strings.isNullOrEmpty(phoneNum)) {
            PreferenceStore.put(phoneKey(), Base64.encode(phoneNum.getBytes()));
        } else {
            PreferenceStore.put(phoneKey(), "");
        }
    }

    public static void cachePhone(String phoneNum) {
        if (!Strings.isNullOrEmpty(phoneNum)) {
            phone = phoneNum;
            PreferenceStore.put(phoneKey(), Base64.encode(phoneNum.getBytes()));
        }
    }

    public static void saveUser() {
        Gson gson = new Gson();
        PreferenceStore.put(userInfoKey(), Base64.encode(gson.toJson(currentUser).getBytes()));
    }

    public static void setUser(User entity) {
        setPhone(entity.phone);
        currentUser = entity;
        saveUser();
    }

    /**
     * Unlike setUser, this also stores the token and rebuilds the user from the entity's JSON
     * after labelsToString runs on it.
     */
    public static void updateUser(User entity) {
        setToken(entity.token);
        setPhone(entity.phone);
        Gson gson = new Gson();
        entity.labelsToString();
        currentUser = User.objectFromData(gson.toJson(entity));
        saveUser();
    }
}
