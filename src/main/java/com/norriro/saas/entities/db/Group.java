/*
 * Parses group records from JSON with Gson, mapping snake_case keys such as project_id and
 * general_channel_id onto public fields, either one object or a list.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Group {

    @SerializedName("id")
    public String groupid;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("app_id")
    public String appid;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("creator")
    public String creator;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("flag")
    public String flag;
    @SerializedName("_status")
    public int status;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("general_channel_id")
    public String generalChannelId;

    /**
     * Bound to no annotated key, so after parsing it keeps true unless the JSON has a key
     * literally named isAdmin.
     */
    public boolean isAdmin=true;

    public static Group objectFromData(String str) {

        return new Gson().fromJson(str, Group.class);
    }

    public static List<Group> arrayGroupFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Group
        // objects rather than maps inside the list.
        Type listType = new TypeToken<ArrayList<Group>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
}
