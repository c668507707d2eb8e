/*
 * Stand-in for the app's backend (the real one can't be had): a user account held by the local
 * stand-in server. toJson writes the field names the app's entities/db/User reads.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class UserRecord {

    public final String id;
    public String appId = "";
    public String countryCode;
    public String phone;
    public String email;
    public String username;
    /** Exactly what the app sent (it hashes passwords itself); empty = no password. */
    public String password = "";
    public String fullname;
    public String avatar;
    public String city;
    public String industry;
    public String introduce;
    public String title;
    public String birthday;
    public int gender = -1;
    public int type;
    /** -1 not verified, 2 in review, 1 verified (as the app reads it). */
    public int verifyStatus = -1;
    public boolean verification;
    public int isMember;
    public int isAdmin;
    public int lockUsername;
    public int likeToCollect;
    public int publicGroupQuota;
    public int privateGroupQuota;
    public int fundRaisingQuota;
    public final JsonArray labels = new JsonArray();
    public final long createdAt = System.currentTimeMillis();

    UserRecord(String id) {
        this.id = id;
    }

    public boolean hasPassword() {
        return password != null && !password.isEmpty();
    }

    /**
     * The user as entities/db/User reads it. Phone and e-mail are only shown to the user themself;
     * token is added for sign-in replies.
     */
    public JsonObject toJson(boolean self, String token) {
        JsonObject o = Json.obj(
                "id", id,
                "fullname", fullname,
                "type", type,
                "gender", gender,
                "verify_status", verifyStatus,
                "city", city,
                "avatar", avatar,
                "verification", verification,
                "introduce", introduce,
                "industry", industry,
                "labels", labels,
                "is_member", isMember,
                "username", username,
                "is_admin", isAdmin,
                "lock_username", lockUsername,
                "like_to_collect", likeToCollect,
                "title", title,
                "birthday", birthday);
        if (self) {
            o.addProperty("phone", phone);
            o.addProperty("country_code", countryCode);
            o.addProperty("email", email);
            o.addProperty("has_password", hasPassword());
            o.addProperty("public_fund_raising_channel_own_quota", publicGroupQuota);
            o.addProperty("private_fund_raising_channel_own_quota", privateGroupQuota);
            o.addProperty("fund_raising_channel_own_quota", fundRaisingQuota);
        }
        if (token != null) {
            o.addProperty("token", token);
        }
        return o;
    }
}
