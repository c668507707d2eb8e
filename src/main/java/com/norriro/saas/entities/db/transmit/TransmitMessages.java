/*
 * Carries a user, a message and a created_at string, reusing User and Message from the collect
 * package. It is read from JSON by Gson and passed between components as a Parcelable.
 */
package com.norriro.saas.entities.db.transmit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.collect.Message;
import com.norriro.saas.entities.db.collect.User;

public class TransmitMessages implements Parcelable {
    @SerializedName(value = "user")
    public User user;
    @SerializedName(value = "message")
    public Message message;
    @SerializedName(value = "created_at")
    public String createdAt;

    public TransmitMessages() {
    }

    /**
     * The order user, message, createdAt must match writeToParcel, and each nested Parcelable is
     * rebuilt with its own class's loader.
     */
    protected TransmitMessages(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        message = in.readParcelable(Message.class.getClassLoader());
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags through so that nested objects see the same write context.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(message, flags);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransmitMessages> CREATOR = new Creator<TransmitMessages>() {
        @Override
        public TransmitMessages createFromParcel(Parcel in) {
            return new TransmitMessages(in);
        }

        @Override
        public TransmitMessages[] newArray(int size) {
            return new TransmitMessages[size];
        }
    };
}
