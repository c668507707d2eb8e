/*
 * Models one comment on a moment, holding its author and the user it replies to. It is parsed from
 * server JSON with Gson and passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MomentComment implements Parcelable {


    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("post_id")
    public String postId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("reply_to")
    public String replyTo;

    @SerializedName("text")
    public String text;

    @SerializedName("user")
    public MomentUserExtra user;

    @SerializedName("reply_to_user")
    public MomentUserExtra replyToUser;

    @SerializedName("reply_to_user_id")
    public String replyToUserId;

    @SerializedName("id")
    public String id;


    public MomentComment() {
    }

    /**
     * Parses one comment from JSON, with no further processing.
     */
    public static MomentComment objectFromData(String str) {

        return new Gson().fromJson(str, MomentComment.class);
    }

    /**
     * The TypeToken subclass keeps the ArrayList<MomentComment> element type, so Gson builds
     * MomentComment objects instead of maps.
     */
    public static List<MomentComment>
    arrayMomentCommentFromData(String str) {

        Type listType = new TypeToken<ArrayList<MomentComment>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Both user objects go through
     * writeParcelable, which also stores the class name used to rebuild them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdAt);
        dest.writeString(this.postId);
        dest.writeString(this.userId);
        dest.writeString(this.replyTo);
        dest.writeString(this.text);
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.replyToUser, 0);
        dest.writeString(this.replyToUserId);
        dest.writeString(this.id);
    }

    /**
     * Reads back in the same order as writeToParcel. user and replyToUser are restored with
     * MomentUserExtra's class loader, and each comes back null if it was null when written.
     */
    protected MomentComment(Parcel in) {
        this.createdAt = in.readString();
        this.postId = in.readString();
        this.userId = in.readString();
        this.replyTo = in.readString();
        this.text = in.readString();
        this.user = in.readParcelable(MomentUserExtra.class.getClassLoader());
        this.replyToUser = in.readParcelable(MomentUserExtra.class.getClassLoader());
        this.replyToUserId = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<MomentComment> CREATOR = new Parcelable.Creator<MomentComment>() {
        @Override
        public MomentComment createFromParcel(Parcel source) {
            return new MomentComment(source);
        }

        @Override
        public MomentComment[] newArray(int size) {
            return new MomentComment[size];
        }
    };
}
