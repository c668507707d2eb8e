/*
 * Holds one entry of a preview list: an int type, a title, text, a link, and a width and height
 * stored as strings. It is parcelled as an element of CollectionPreview's typed list, so its
 * parcel constructor and writeToParcel must stay in step.
 */
package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PreviewContent implements Parcelable {
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "text")
    public String text;
    @SerializedName(value = "link")
    public String link;
    /**
     * Width is kept as a String, so any numeric use needs parsing by the reader.
     */
    @SerializedName(value = "width")
    public String width;
    @SerializedName(value = "height")
    public String height;


    public PreviewContent() {
    }

    /**
     * Reads type with readInt first, then five strings in declaration order, exactly as
     * writeToParcel writes them.
     */
    protected PreviewContent(Parcel in) {
        type = in.readInt();
        title = in.readString();
        text = in.readString();
        link = in.readString();
        width = in.readString();
        height = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(link);
        dest.writeString(width);
        dest.writeString(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewContent> CREATOR = new Creator<PreviewContent>() {
        @Override
        public PreviewContent createFromParcel(Parcel in) {
            return new PreviewContent(in);
        }

        @Override
        public PreviewContent[] newArray(int size) {
            return new PreviewContent[size];
        }
    };
}
