package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of a moment: the server URL, or the local file path while it is being uploaded.
 */
public class MomentPhoto implements Parcelable {

    @SerializedName("url")
    public String url;

    public String localPicture;

    public MomentPhoto() {
    }

    public void setLocalPicture(String localPicture) {
        this.localPicture = localPicture;
    }

    protected MomentPhoto(Parcel in) {
        this.url = in.readString();
        this.localPicture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.localPicture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MomentPhoto> CREATOR = new Parcelable.Creator<MomentPhoto>() {
        @Override
        public MomentPhoto createFromParcel(Parcel source) {
            return new MomentPhoto(source);
        }

        @Override
        public MomentPhoto[] newArray(int size) {
            return new MomentPhoto[size];
        }
    };
}
