/*
 * Carries one income record that Gson parses from JSON into private fields, exposed through plain
 * getters and setters. Beyond parsing, the class turns the created_at string into a Joda DateTime
 * in the Asia/Shanghai zone. That DateTime then becomes short display text built from localized
 * strings in the app resources. getCreatedAtAsText calls getCreatedAtAsDate, so both need
 * createdAt to be set and parseable.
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

public class IncomeDetail {

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("description")
    private String description;

    @SerializedName("fund_raising_id")
    private String fundRaisingId;

    @SerializedName("balance")
    private double balance;

    @SerializedName("fee")
    private double fee;

    @SerializedName("charge_type")
    private String chargeType;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("_status")
    private int status;

    @SerializedName("accountbook_id")
    private String accountbookId;

    @SerializedName("user_fullname")
    private String userFullname;

    @SerializedName("user_avatar")
    private String userAvatar;

    /**
     * Gson returns null rather than an object when given an empty string.
     */
    public static IncomeDetail objectFromData(String str) {

        return new Gson().fromJson(str, IncomeDetail.class);
    }

    /**
     * The TypeToken carries the element type so each list item becomes an IncomeDetail rather than
     * a map.
     */
    public static List<IncomeDetail> arrayDataEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<IncomeDetail>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }

    public DateTime getCreatedAtAsDate() {

        // A fixed zone, not the device's: an instant at 16:30 UTC reads as 00:30 on the next day
        // here, since the zone is UTC+8.
        DateTimeZone timeZone = DateTimeZone.forID("Asia/Shanghai");
        // Reads ISO-8601 text. An offset in the string is kept, a string without one is taken in
        // the default zone, and null or malformed text makes the call throw.
        DateTime utcDate = DateTime.parse(this.createdAt);
        // Keeps the same instant but views it in timeZone, so the field getters below report
        // Shanghai wall-clock time.
        DateTime date = new DateTime(utcDate, timeZone);

        return date;
    }

    /**
     * Builds month, a localized string, day, a second localized string, then hour:minute. Only
     * the minute is padded, so 9:05 shows as "9:05".
     */
    public String getCreatedAtAsText() {

        DateTime date = getCreatedAtAsDate();

        int month = date.getMonthOfYear();
        int day = date.getDayOfMonth();
        int hour = date.getHourOfDay();
        int minute = date.getMinuteOfHour();

        // Traced: month 3, day 7, hour 9, minute 5 yields "3" + text_92 + "7" + text_128 + "9:05".
        // Minute 30 needs no pad and gives "9:30".
        String text = month + MyApplication.getInstance().getStringFromXml(R.string.text_92) + day
                + MyApplication.getInstance().getStringFromXml(R.string.text_128) + hour + ":"
                + (minute < 10 ? "0" : "") + minute;

        return text;
    }

    /**
     * The setters and getters below only store and return fields. setCreatedAt must receive text
     * that getCreatedAtAsDate can parse, or the date and text methods throw.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFundRaisingId(String fundRaisingId) {
        this.fundRaisingId = fundRaisingId;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAccountbookId(String accountbookId) {
        this.accountbookId = accountbookId;
    }

    public void setUserFullname(String userFullname) {
        this.userFullname = userFullname;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }


    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDescription() {
        return description;
    }

    public String getFundRaisingId() {
        return fundRaisingId;
    }

    public double getBalance() {
        return balance;
    }

    public double getFee() {
        return fee;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppId() {
        return appId;
    }

    public int getStatus() {
        return status;
    }

    public String getAccountbookId() {
        return accountbookId;
    }

    public String getUserFullname() {
        return userFullname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
