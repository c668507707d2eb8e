/*
 * Models a like or comment notification decoded from JSON: who it is from and to, the post
 * concerned, and a like or comment entry that carries its own status. getCreatedAtAsDate parses
 * the ISO created_at text and expresses it in the Asia/Shanghai zone.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * 评论 点赞
 */
public class MomentNotify {


    @SerializedName(value = "to")
    public String to;

    @SerializedName(value = "post_id")
    public String postId;

    @SerializedName(value = "from")
    public String from;

    @SerializedName(value = "from_user")
    public MomentUserExtra fromUser;

    @SerializedName(value = "type")
    public int type;

    @SerializedName(value = "ref_id")
    public String refId;

    /**
     * The full post is nested here, so one notification payload carries everything a Moment holds.
     */
    @SerializedName(value = "post")
    public Moment post;

    @SerializedName(value = "like")
    public LikeEntity like;

    @SerializedName(value = "comment")
    public CommentEntity comment;

    @SerializedName(value = "_status")
    public int status;

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "created_at")
    public String createdAt;


    public DateTime getCreatedAtAsDate() {
        // Parsing fixes the instant, and the second step only changes the zone, so a value at
        // 00:00 UTC reads 08:00 on the returned object.
        return new DateTime(DateTime.parse(createdAt), DateTimeZone.forID("Asia/Shanghai"));
    }

    public static class LikeEntity {

        @SerializedName(value = "_status")
        public int status;
    }

    /**
     * Holds only the comment text and its status; the commenter is given by the outer from and
     * fromUser fields.
     */
    public static class CommentEntity {
        @SerializedName(value = "text")
        public String text;
        @SerializedName(value = "_status")
        public int status;
    }
}
