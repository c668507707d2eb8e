package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Author of a collected message.
 */
public class User implements Parcelable {
    @SerializedName(value = "avatar")
    public String avatar;
    @SerializedName(value = "fullname")
    public String fullname;

    public User() {
    }

    protected User(Parcel in) {
        avatar = in.readString();
        fullname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(fullname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
