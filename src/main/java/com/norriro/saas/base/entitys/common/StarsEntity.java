/*
 * Gson-mapped star level with its info text and selectable labels, also Parcelable so it can
 * travel in a Bundle or Intent. writeToParcel and the Parcel constructor exchange the id, level,
 * info and label list in that fixed order. The inherited code, message and errors are not
 * parceled.
 */
package com.norriro.saas.base.entitys.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StarsEntity extends BaseResponse implements Parcelable {

    @SerializedName(value = "id")
    public int starId;

    @SerializedName(value = "level")
    public int level;

    @SerializedName("info")
    public String info;

    @SerializedName("labels")
    public List<Label2> labels;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.starId);
        dest.writeInt(this.level);
        dest.writeString(this.info);
        // writeList only handles elements the Parcel can write; Label2 is Serializable, so its
        // elements are written that way.
        dest.writeList(this.labels);
    }

    public StarsEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one side without
     * the other misreads every later value.
     */
    protected StarsEntity(Parcel in) {
        this.starId = in.readInt();
        this.level = in.readInt();
        this.info = in.readString();
        this.labels = new ArrayList<Label2>();
        in.readList(this.labels, Label2.class.getClassLoader());
    }

    public static final Creator<StarsEntity> CREATOR = new Creator<StarsEntity>() {
        public StarsEntity createFromParcel(Parcel source) {
            return new StarsEntity(source);
        }

        public StarsEntity[] newArray(int size) {
            return new StarsEntity[size];
        }
    };

    /**
     * A label option; checked has no annotation, so Gson maps it by its field name.
     */
    public static class Label2 implements Serializable {

        @SerializedName("id")
        public int labelId;

        @SerializedName("info")
        public String labelInfo;
        public boolean checked;
    }
}
