/*
 * Gson model of a response whose "result" object holds an int action and a channel id, with static
 * helpers that parse one object or a JSON array.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.norriro.saas.entities.api.BasicEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * "result": {
 * "action" : 3
 * "channel_id" : "xxxx"
 * }
 */
public class C10005Entity extends BasicEntity {
    /**
     * result : {"action":3,"channel_id":"xxxx"}
     */

    @SerializedName("result")
    public ResultEntity result;

    public static C10005Entity objectFromData(String str) {

        return new Gson().fromJson(str, C10005Entity.class);
    }

    public static List<C10005Entity> arrayC10005EntityFromData(String str) {

        // The TypeToken subclass keeps the ArrayList element type, so each array item becomes a
        // C10005Entity rather than a map.
        Type listType = new TypeToken<ArrayList<C10005Entity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Static nested class, so Gson can create it without an enclosing C10005Entity.
     */
    public static class ResultEntity {
        /**
         * action : 3
         * channel_id : xxxx
         */

        @SerializedName("action")
        public int action;
        @SerializedName("channel_id")
        public String channelId;
    }
}
