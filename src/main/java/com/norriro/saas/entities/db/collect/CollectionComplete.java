/*
 * Holds one collected item (a user, a message, an int type and a url), read from JSON by Gson and
 * carried across Android components as a Parcelable.
 */
package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CollectionComplete implements Parcelable {
    @SerializedName(value = "user")
    public User user;
    @SerializedName(value = "message")
    public Message message;
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "url")
    public String url;

    public CollectionComplete() {
    }

    /**
     * Must mirror writeToParcel field for field. user and message are nested Parcelables, written
     * with their class name so that readParcelable can rebuild them with the given class loader.
     */
    protected CollectionComplete(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        message = in.readParcelable(Message.class.getClassLoader());
        type = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(message, flags);
        // type is an int, not a String, so the read side must call readInt at this same position.
        dest.writeInt(type);
        dest.writeString(url);
    }

    public static final Creator<CollectionComplete> CREATOR = new Creator<CollectionComplete>() {
        @Override
        public CollectionComplete createFromParcel(Parcel in) {
            return new CollectionComplete(in);
        }

        @Override
        public CollectionComplete[] newArray(int size) {
            return new CollectionComplete[size];
        }
    };
}
