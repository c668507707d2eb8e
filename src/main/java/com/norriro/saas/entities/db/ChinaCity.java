package com.norriro.saas.entities.db;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows of the "china_city" table: a city name and its pinyin, listed by a cursor adapter.
 */
@DatabaseTable(tableName = "china_city")
public class ChinaCity {
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "pinyin")
    private String pinyin;

    public ChinaCity() {
    }

    /**
     * Fills this instance from the cursor's current row and returns it.
     */
    public ChinaCity objectFromCursor(Cursor cursor) {
        name = cursor.getString(cursor.getColumnIndex("name"));
        pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
