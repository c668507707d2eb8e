/*
 * Groups a list of collected items with their channel and a preview, as Gson builds it from the
 * keys collections, channel and preview. The Parcel layout is list, then channel, then preview,
 * and the parcel constructor and writeToParcel both keep that order.
 */
package com.norriro.saas.entities.db.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionDetail implements Parcelable {
    @SerializedName(value = "collections")
    public List<CollectionComplete> collectionCompletes;
    /**
     * The field has the same name as its type. In the parcel constructor, Channel.class still
     * resolves to the type, because a class literal needs a type name.
     */
    @SerializedName(value = "channel")
    public Channel Channel;
    @SerializedName(value = "preview")
    public Preview preview;

    public CollectionDetail() {
    }

    protected CollectionDetail(Parcel in) {
        collectionCompletes = in.createTypedArrayList(CollectionComplete.CREATOR);
        Channel = in.readParcelable(Channel.class.getClassLoader());
        preview = in.readParcelable(Preview.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(collectionCompletes);
        dest.writeParcelable(Channel, flags);
        dest.writeParcelable(preview, flags);
    }

    public static final Creator<CollectionDetail> CREATOR = new Creator<CollectionDetail>() {
        @Override
        public CollectionDetail createFromParcel(Parcel in) {
            return new CollectionDetail(in);
        }

        @Override
        public CollectionDetail[] newArray(int size) {
            return new CollectionDetail[size];
        }
    };
}
