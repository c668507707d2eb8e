/*
 * Describes a preview header (avatar, name and pre-title) plus a list of PreviewContent entries.
 * It is built from JSON either by Gson directly or through json2object, and it is sent between
 * components as a Parcelable. The strings come first and the list last, in both directions.
 */
package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionPreview implements Parcelable {
    @SerializedName(value = "avatar")
    public String avatar;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "pre_title")
    public String preTitle;
    @SerializedName(value = "list")
    public List<PreviewContent> list;

    public CollectionPreview() {
    }

    protected CollectionPreview(Parcel in) {
        avatar = in.readString();
        name = in.readString();
        preTitle = in.readString();
        // Uses PreviewContent.CREATOR to rebuild each element, and a null list written by
        // writeTypedList comes back as null.
        list = in.createTypedArrayList(PreviewContent.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(preTitle);
        dest.writeTypedList(list);
    }

    public static final Creator<CollectionPreview> CREATOR = new Creator<CollectionPreview>() {
        @Override
        public CollectionPreview createFromParcel(Parcel in) {
            return new CollectionPreview(in);
        }

        @Override
        public CollectionPreview[] newArray(int size) {
            return new CollectionPreview[size];
        }
    };

    /**
     * Creates a new Gson on each call and maps keys through SerializedName. A null argument gives
     * null, and malformed JSON throws JsonSyntaxException.
     */
    public static CollectionPreview json2object(String json) {
        return new Gson().fromJson(json, CollectionPreview.class);
    }


}
