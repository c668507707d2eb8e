/*
 * Holds the link details of a web-page post (url, title, icon). It is decoded from JSON by Gson
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the three fields in the same order, and CREATOR is what the platform uses to rebuild
 * instances.
 */
package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MomentExtend implements Parcelable {

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "icon")
    public String icon;


    /**
     * Gson returns null for null input instead of throwing.
     */
    public static MomentExtend objectFromData(String str) {
        return new Gson().fromJson(str, MomentExtend.class);
    }

    public static List<MomentExtend> arrayMomentExtendFromData(String str) {
        // The anonymous TypeToken subclass keeps the generic element type; with a raw list type,
        // Gson would fill the list with maps instead of MomentExtend objects.
        Type listType = new TypeToken<ArrayList<MomentExtend>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags stay 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, so the order url, title, icon must match the
        // constructor below.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.icon);
    }

    public MomentExtend() {
    }

    protected MomentExtend(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<MomentExtend> CREATOR = new Parcelable.Creator<MomentExtend>() {
        @Override
        public MomentExtend createFromParcel(Parcel source) {
            return new MomentExtend(source);
        }

        @Override
        public MomentExtend[] newArray(int size) {
            return new MomentExtend[size];
        }
    };
}
