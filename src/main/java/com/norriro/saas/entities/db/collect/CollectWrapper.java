/*
 * Holds one record of a channel's collections, filled from JSON by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must read and write the six fields in the same order and with matching calls,
 * because a Parcel carries no field names.
 */
package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectWrapper implements Parcelable {
    @SerializedName(value = "channel_id")
    public String channelId;
    @SerializedName(value = "collection_id")
    public String collectionId;
    @SerializedName(value = "collections")
    public List<Collection> collections;
    @SerializedName(value = "preview")
    public Preview preview;
    @SerializedName(value = "created_at")
    public String createdAt;
    @SerializedName(value = "updated_at")
    public String updatedAt;

    public CollectWrapper() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so swapping two readString calls would put
     * channelId into collectionId with no error.
     */
    protected CollectWrapper(Parcel in) {
        channelId = in.readString();
        collectionId = in.readString();
        // Pairs with writeTypedList, so a null list is written as a marker and read back as null.
        collections = in.createTypedArrayList(Collection.CREATOR);
        preview = in.readParcelable(Preview.class.getClassLoader());
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(collectionId);
        dest.writeTypedList(collections);
        dest.writeParcelable(preview, flags);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectWrapper> CREATOR = new Creator<CollectWrapper>() {
        @Override
        public CollectWrapper createFromParcel(Parcel in) {
            return new CollectWrapper(in);
        }

        @Override
        public CollectWrapper[] newArray(int size) {
            return new CollectWrapper[size];
        }
    };
}
