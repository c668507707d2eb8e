package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One collected message: its creator, content type (MessageHelper.mapContentType), message id,
 * media address (null for text) and creation time.
 */
public class Collection implements Parcelable {
    @SerializedName(value = "creator")
    public String creator;
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "message_id")
    public String messageId;
    @SerializedName(value = "uri")
    public String uri;
    @SerializedName(value = "created_at")
    public String createdAt;

    public Collection() {
    }

    protected Collection(Parcel in) {
        creator = in.readString();
        type = in.readInt();
        messageId = in.readString();
        uri = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creator);
        dest.writeInt(type);
        dest.writeString(messageId);
        dest.writeString(uri);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
