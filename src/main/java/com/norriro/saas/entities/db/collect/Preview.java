package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Preview of a collection: content is the JSON text of a CollectionPreview, cover an image URL.
 */
public class Preview implements Parcelable {
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "cover")
    public String cover;

    public Preview() {
    }

    protected Preview(Parcel in) {
        content = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Preview> CREATOR = new Creator<Preview>() {
        @Override
        public Preview createFromParcel(Parcel in) {
            return new Preview(in);
        }

        @Override
        public Preview[] newArray(int size) {
            return new Preview[size];
        }
    };
}
