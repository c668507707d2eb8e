package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A collected or forwarded chat message: its content, media type, creation time and extras
 * (link title and cover, image size, voice length).
 */
public class Message implements Parcelable {
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "media_type")
    public int mediaType;
    @SerializedName(value = "created_at")
    public String createdAt;
    @SerializedName(value = "extend")
    public Extend extend;

    public static class Extend implements Parcelable {
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "cover")
        public String cover;
        @SerializedName(value = "img_w")
        public float imgW;
        @SerializedName(value = "img_h")
        public float imgH;
        @SerializedName(value = "seconds")
        public float seconds;

        public Extend() {
        }

        protected Extend(Parcel in) {
            title = in.readString();
            cover = in.readString();
            imgW = in.readFloat();
            imgH = in.readFloat();
            seconds = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(cover);
            dest.writeFloat(imgW);
            dest.writeFloat(imgH);
            dest.writeFloat(seconds);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Extend> CREATOR = new Creator<Extend>() {
            @Override
            public Extend createFromParcel(Parcel in) {
                return new Extend(in);
            }

            @Override
            public Extend[] newArray(int size) {
                return new Extend[size];
            }
        };
    }

    public Message() {
    }

    protected Message(Parcel in) {
        content = in.readString();
        mediaType = in.readInt();
        createdAt = in.readString();
        extend = in.readParcelable(Extend.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(mediaType);
        dest.writeString(createdAt);
        dest.writeParcelable(extend, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
