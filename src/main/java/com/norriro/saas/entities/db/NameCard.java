/*
 * Gson model of a name card with the holder's full name, remark, description and a list of career
 * entries such as school and major. getCreatedAtAsDate turns the ISO created_at string into a Joda
 * DateTime in the Asia/Shanghai zone. objectFromData and arrayNameCardFromData decode a single
 * card or a JSON array of cards.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * 名片实体类
 */
public class NameCard {

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "namecard_id")
    public String namecardId;

    @SerializedName(value = "remark")
    public String remark;

    @SerializedName(value = "fullname")
    public String fullname;

    @SerializedName(value = "created_at")
    public String createdAt;

    @SerializedName(value = "description")
    public String description;

    @SerializedName(value = "user_id")
    public String userId;


    /**
     * Gson builds the elements as CareersEntity from the field's declared generic type; when
     * careers is absent from the JSON, the field stays null.
     */
    @SerializedName(value = "careers")
    public List<CareersEntity> careers;

    public DateTime getCreatedAtAsDate() {
        // The parsed instant is kept and only shown in UTC+8, so 00:00 UTC reads as 08:00.
        return new DateTime(DateTime.parse(createdAt), DateTimeZone.forID("Asia/Shanghai"));
    }

    public static NameCard objectFromData(String str) {

        return new Gson().fromJson(str, NameCard.class);
    }

    public static List<NameCard> arrayNameCardFromData(String str) {

        // The TypeToken keeps ArrayList<NameCard> through erasure, so each element decodes as a
        // NameCard.
        Type listType = new TypeToken<ArrayList<NameCard>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }


    /**
     * One career entry from the careers array; begun_at and finished_at stay raw strings and are
     * not parsed here.
     */
    public static class CareersEntity {
        @SerializedName(value = "begun_at")
        public String begunAt;
        @SerializedName(value = "_status")
        public int status;
        @SerializedName(value = "school")
        public String school;
        @SerializedName(value = "type")
        public int type;
        @SerializedName(value = "major")
        public String major;
        @SerializedName(value = "career_id")
        public String careerId;
        @SerializedName(value = "user")
        public String user;
        @SerializedName(value = "user_id")
        public String userId;
        @SerializedName(value = "finished_at")
        public String finishedAt;
    }
}
