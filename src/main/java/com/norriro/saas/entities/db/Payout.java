/*
 * Holds one payout record read from JSON with Gson, plain accessors for its fields, and conversion
 * of created_at into a date and a short display text. Nothing here touches the database:
 * objectFromData and arrayDataEntityFromData are the entry points from raw JSON, and
 * getCreatedAtAsText builds on getCreatedAtAsDate.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Payout {

    @SerializedName("accountbook_id")
    private String accountbookId;
    @SerializedName("balance")
    private float balance;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("charge_type")
    private String chargeType;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("description")
    private String description;
    @SerializedName("fee")
    private float fee;
    @SerializedName("_status")
    private int status;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("user_id")
    private String userId;

    /**
     * Gson fills the fields by the names in the annotations above; keys missing from the JSON
     * leave their fields at null or 0.
     */
    public static Payout objectFromData(String str) {

        return new Gson().fromJson(str, Payout.class);
    }

    public static List<Payout> arrayDataEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<Payout>>() {
        }.getType();

        // Gson returns Object for a Type target, hence the cast; the input must be a JSON array of
        // payout objects.
        return (List<Payout>) new Gson().fromJson(str, listType);
    }

    public DateTime getCreatedAtAsDate() {
        String createdAtAsString = this.createdAt;
        // Parses an ISO 8601 string, keeping any offset written in it; a string without an offset
        // is read in the device's default zone.
        DateTime parsedTime = DateTime.parse(createdAtAsString);
        String serverTimeZoneId = "Asia/Shanghai";
        // Keeps the same instant and only changes the zone used for its fields, so 01:30 UTC
        // becomes 09:30 in Asia/Shanghai, eight hours ahead.
        parsedTime = new DateTime(parsedTime, DateTimeZone.forID(serverTimeZoneId));

        return parsedTime;
    }

    public String getCreatedAtAsText(){
        String ret = "";
        // A malformed created_at makes the parse throw IllegalArgumentException, and nothing here
        // catches it, so there is no fallback text.
        DateTime dt = getCreatedAtAsDate();
        MyApplication res = MyApplication.getInstance();
        // Builds month, a resource suffix, day, a second suffix, then hour:minute. Example: 3,
        // suffix, 14, suffix, 9:30. Hour is a raw integer; minute is padded to two digits.
        ret += dt.getMonthOfYear() + res.getStringFromXml(R.string.text_92)
                + dt.getDayOfMonth() + res.getStringFromXml(R.string.text_128)
                + dt.getHourOfDay() + ":" + (dt.getMinuteOfHour() < 10 ? "0" : "") + dt.getMinuteOfHour();
        return ret;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAccountbookId(String accountbookId) {
        this.accountbookId = accountbookId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDescription() {
        return description;
    }

    public String getChargeType() {
        return chargeType;
    }

    public float getFee() {
        return fee;
    }

    public float getBalance() {
        return balance;
    }

    public int getStatus() {
        return status;
    }

    public String getAccountbookId() {
        return accountbookId;
    }
}
