/*
 * Gson model of a boolean "result" response, with static helpers that parse either one JSON object
 * or a JSON array of them.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.norriro.saas.entities.api.BasicEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class C10001Entity extends BasicEntity {

    /**
     * result : true
     */

    @SerializedName("result")
    public boolean result;


    public static C10001Entity objectFromData(String str) {
        return new Gson().fromJson(str, C10001Entity.class);
    }

    public static List<C10001Entity> arrayC10001EntityFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // C10001Entity items instead of untyped maps.
        Type listType = new TypeToken<ArrayList<C10001Entity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

}
