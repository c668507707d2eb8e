/*
 * Gson model of a user's cover image, user id and nested name-and-avatar profile, with helpers
 * that decode one object or a JSON array of them.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MomentOwner {

    @SerializedName(value = "cover")
    public String cover;

    @SerializedName(value = "user_id")
    public String userId;

    @SerializedName(value = "user")
    public MomentUserExtra user;


    public static MomentOwner objectFromData(String str) {
        return new Gson().fromJson(str, MomentOwner.class);
    }

    public static List<MomentOwner> arrayMomentOwnerFromData(String str) {

        // The TypeToken subclass keeps ArrayList<MomentOwner> as the target type, so Gson builds
        // MomentOwner elements.
        Type listType = new TypeToken<ArrayList<MomentOwner>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }
}
