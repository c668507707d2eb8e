/*
 * Holds a user's display name and avatar as nested in likes, owners, notifications and
 * notification senders. It is decoded by Gson and is Parcelable so it can travel inside
 * MomentLike's parcel. Only name and avatar are written to and read from a parcel, so test comes
 * back null after unparceling.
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

public class MomentUserExtra implements Parcelable {
    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "test")
    public String test;


    public static MomentUserExtra objectFromData(String str) {

        return new Gson().fromJson(str, MomentUserExtra.class);
    }

    public static List<MomentUserExtra> arrayMomentUserExtraFromData(String str) {

        // The anonymous TypeToken subclass records the generic list type that Gson needs to build
        // MomentUserExtra elements.
        Type listType = new TypeToken<ArrayList<MomentUserExtra>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, avatar must match the Parcel constructor, since parcels are read back by
        // position.
        dest.writeString(this.name);
        dest.writeString(this.avatar);
    }

    public MomentUserExtra() {
    }

    protected MomentUserExtra(Parcel in) {
        this.name = in.readString();
        this.avatar = in.readString();
    }

    public static final Parcelable.Creator<MomentUserExtra> CREATOR = new Parcelable.Creator<MomentUserExtra>() {
        @Override
        public MomentUserExtra createFromParcel(Parcel source) {
            return new MomentUserExtra(source);
        }

        @Override
        public MomentUserExtra[] newArray(int size) {
            return new MomentUserExtra[size];
        }
    };
}
