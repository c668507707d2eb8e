/*
 * Holds a country row that ORMLite maps to the country table, keyed by the _id column, with five
 * string fields. The fields can be filled from the constructor, from a Cursor row or from a
 * Parcel. Parceling and the cursor copy carry only the five public fields, so id stays null on
 * objects built either way.
 */
package com.norriro.saas.entities.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "country")
public class Country implements Parcelable{
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField
    public String en;
    @DatabaseField
    public String cn;
    @DatabaseField
    public String key;
    @DatabaseField
    public String code;
    @DatabaseField
    public String py;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this exact write order, field for field; swapping
        // two writes would swap those values on the receiving side.
        dest.writeString(this.en);
        dest.writeString(this.cn);
        dest.writeString(this.key);
        dest.writeString(this.code);
        dest.writeString(this.py);
    }

    public Country() {
    }

    /**
     * Overwrites this instance's five fields with the cursor's current row, looking up each column
     * by name. It returns this so the call can follow new Country() in one expression.
     */
    public Country objectFromCursor(Cursor cursor) {
        en = cursor.getString(cursor.getColumnIndex("en"));
        cn = cursor.getString(cursor.getColumnIndex("cn"));
        key = cursor.getString(cursor.getColumnIndex("key"));
        code = cursor.getString(cursor.getColumnIndex("code"));
        py = cursor.getString(cursor.getColumnIndex("py"));
        return this;
    }

    public Country(String en, String cn, String key, String code, String py) {
        this.en = en;
        this.cn = cn;
        this.key = key;
        this.code = code;
        this.py = py;
    }

    protected Country(Parcel in) {
        this.en = in.readString();
        this.cn = in.readString();
        this.key = in.readString();
        this.code = in.readString();
        this.py = in.readString();
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
