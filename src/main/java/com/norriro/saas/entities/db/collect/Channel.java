package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The channel a collection came from; none of its fields are read by the app.
 */
public class Channel implements Parcelable {

    public Channel() {
    }

    protected Channel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
