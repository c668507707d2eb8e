/*
 * Holds one set of group permission flags, read from JSON through Gson keys and stored by ORMLite
 * in the group_access table under the same column names.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "group_access")
public class GroupAccess {


    /**
     * unique allows at most one stored row per special_type value; inserting a second row with the
     * same value fails at the database.
     */
    @DatabaseField(columnName = "special_type",unique = true)
    @SerializedName("special_type")
    public int specialType;
    @DatabaseField(columnName = "create")
    @SerializedName("create")
    public int create;
    @DatabaseField(columnName = "join")
    @SerializedName("join")
    public int join;
    @DatabaseField(columnName = "share")
    @SerializedName("share")
    public int share;
    @DatabaseField(columnName = "invite")
    @SerializedName("invite")
    public int invite;
    @DatabaseField(columnName = "exit")
    @SerializedName("exit")
    public int exit;
    @DatabaseField(columnName = "remove")
    @SerializedName("remove")
    public int remove;

    @Override
    public String toString(){
        // Lists every field, including specialType, so two access rows can be told apart in logs.
        return "GroupAccess{" +
                "specialType=" + specialType +
                ", create=" + create +
                ", join=" + join +
                ", share=" + share +
                ", invite=" + invite +
                ", exit=" + exit +
                ", remove=" + remove +
                '}';
    }

}
