package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.promeg.pinyinhelper.Pinyin;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A user shown in pickers and lists: id, avatar and full name. Rows of "simple_user" stage the
 * contact selection (is_selected); full_name and pinyin_name are searched. An instance with all
 * three fields null is the "add more" placeholder of the galleries.
 */
@DatabaseTable(tableName = "simple_user")
public class SimpleUser implements Parcelable {

    @DatabaseField(columnName = "user_id", id = true)
    public String userId;

    @DatabaseField(columnName = "avatar")
    public String avatar;

    @DatabaseField(columnName = "full_name")
    public String fullname;

    @DatabaseField(columnName = "pinyin_name")
    public String pinyinName;

    @DatabaseField(columnName = "is_selected")
    public boolean isSelected;

    /**
     * Labels shown after the name; not stored.
     */
    public List<Label> mLabels;

    public SimpleUser() {
    }

    public SimpleUser(String userId, String avatar, String fullname) {
        this.userId = userId;
        this.avatar = avatar;
        this.fullname = fullname;
        if (fullname != null) {
            StringBuilder pinyin = new StringBuilder();
            for (int i = 0; i < fullname.length(); i++) {
                pinyin.append(Pinyin.toPinyin(fullname.charAt(i)));
            }
            this.pinyinName = pinyin.toString();
        }
    }

    protected SimpleUser(Parcel in) {
        this.userId = in.readString();
        this.avatar = in.readString();
        this.fullname = in.readString();
        this.pinyinName = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.fullname);
        dest.writeString(this.pinyinName);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SimpleUser> CREATOR = new Parcelable.Creator<SimpleUser>() {
        @Override
        public SimpleUser createFromParcel(Parcel source) {
            return new SimpleUser(source);
        }

        @Override
        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
    };
}
