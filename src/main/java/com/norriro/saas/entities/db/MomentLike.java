/*
 * Describes one like on a post: who liked it, when, on which post, and the liker's name and
 * avatar. It is read from JSON by Gson and kept inside a post's like list, as MomentDB.like does.
 * It is also Parcelable, with the user nested as its own Parcelable between the string fields.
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

public class MomentLike implements Parcelable {

    @SerializedName(value = "created_at")
    public String createdAt;

    @SerializedName(value = "user_id")
    public String userId;

    @SerializedName(value = "post_id")
    public String postId;

    @SerializedName(value = "user")
    public MomentUserExtra user;

    @SerializedName(value = "id")
    public String id;

    public static MomentLike objectFromData(String str) {
        return new Gson().fromJson(str, MomentLike.class);
    }

    public static List<MomentLike> arrayMomentLikeFromData(String str) {
        // The TypeToken captures ArrayList<MomentLike> despite erasure, so the elements come back
        // as MomentLike rather than maps.
        Type listType = new TypeToken<ArrayList<MomentLike>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdAt);
        dest.writeString(this.userId);
        dest.writeString(this.postId);
        // writeParcelable also accepts a null user and restores it as null; it sits fourth,
        // between postId and id, and the constructor must read it in that same slot.
        dest.writeParcelable(this.user, 0);
        dest.writeString(this.id);
    }

    public MomentLike() {
    }

    protected MomentLike(Parcel in) {
        this.createdAt = in.readString();
        this.userId = in.readString();
        this.postId = in.readString();
        // The MomentUserExtra class loader lets the Parcel find that type's CREATOR when
        // rebuilding the nested user.
        this.user = in.readParcelable(MomentUserExtra.class.getClassLoader());
        this.id = in.readString();
    }

    public static final Parcelable.Creator<MomentLike> CREATOR = new Parcelable.Creator<MomentLike>() {
        @Override
        public MomentLike createFromParcel(Parcel source) {
            return new MomentLike(source);
        }

        @Override
        public MomentLike[] newArray(int size) {
            return new MomentLike[size];
        }
    };
}
