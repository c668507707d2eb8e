package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.google.gson.b.a_2;
import com.google.gson.f;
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

    @SerializedName(a = "result")
    public ResultEntity result;

    /**
     * Parses one reply from its JSON text.
     */
    public static C10005Entity objectFromData(String str) {

        return new f().a(str, C10005Entity.class);
    }

    /**
     * Parses a JSON array of replies. The anonymous subclass keeps the element type.
     */
    public static List<C10005Entity> arrayC10005EntityFromData(String str) {

        Type listType = new a_2<ArrayList<C10005Entity>>() {
        }.getType();

        return new f().a(str, listType);
    }

    /**
     * "action" is an int, so a missing key reads as 0, while a missing "channel_id" stays null.
     */
    public static class ResultEntity {
        /**
         * action : 3
         * channel_id : xxxx
         */

        @SerializedName(a = "action")
        public int action;
        @SerializedName(a = "channel_id")
        public String channelId;
    }
}
