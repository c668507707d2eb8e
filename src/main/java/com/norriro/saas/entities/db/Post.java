/*
 * Models one post as Gson reads it from JSON, with factories for a single object or an array, and
 * two helpers that turn created_at and publish_at into dates in the Asia/Shanghai zone. It has no
 * database mapping and no behavior beyond parsing.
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

public class Post {

    @SerializedName("app_id")
    public String appId;
    /**
     * Gson builds posts through the no-argument constructor, so these initializers run and a count
     * missing from the JSON stays at -1, apart from a real count of 0; the same holds for pvCount
     * and voteCount.
     */
    @SerializedName("comment_count")
    public int commentCount = -1;
    @SerializedName("insert_cover")
    public int insertCover;
    @SerializedName("title")
    public String title;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("abstract")
    public String abstractX;
    @SerializedName("cover")
    public String cover;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("html")
    public String html;
    @SerializedName("avatar")
    public String userAvatar;
    @SerializedName("is_vote")
    public int isVote;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("pv_count")
    public int pvCount = -1;
    @SerializedName("vote_count")
    public int voteCount = -1;
    @SerializedName("author")
    public String author;
    @SerializedName("content_text")
    public String contentText;
    @SerializedName("id")
    public String id;
    @SerializedName("publish_at")
    public String publishAt;
    @SerializedName("recommendataion")
    public int recommendataion;
    @SerializedName("public_link")
    public String publickLink;
    @SerializedName("user")
    public User user;

    public DateTime getCreatedAtAsDate() {
        String createdAtAsString = this.createdAt;
        DateTime parsedTime = DateTime.parse(createdAtAsString);
        String serverTimeZoneId = "Asia/Shanghai";
        parsedTime = new DateTime(parsedTime, DateTimeZone.forID
                (serverTimeZoneId));

        return parsedTime;
    }

    /**
     * Same conversion as getCreatedAtAsDate, applied to publishAt: the parsed instant is kept and
     * only the zone changes.
     */
    public DateTime getPublishAtAsDate() {
        String publishedAtAsString = this.publishAt;
        DateTime parsedTime = DateTime.parse(publishedAtAsString);
        String serverTimeZoneId = "Asia/Shanghai";
        parsedTime = new DateTime(parsedTime, DateTimeZone.forID
                (serverTimeZoneId));

        return parsedTime;
    }

    public static Post objectFromData(String str) {

        return new Gson().fromJson(str, Post.class);
    }

    /**
     * Expects a top-level JSON array; each element becomes a Post through the same field mapping
     * as objectFromData.
     */
    public static List<Post> arrayPostFromData(String str) {

        Type listType = new TypeToken<ArrayList<Post>>() {
        }.getType();

        return (List<Post>) new Gson().fromJson(str, listType);
    }

}
