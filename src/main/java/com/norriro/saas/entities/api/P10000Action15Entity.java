/*
 * Gson-mapped payload whose message object nests a user record and an integer count beside the
 * action code.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.MomentUserExtra;

public class P10000Action15Entity{
    @SerializedName("action")
    public int action;

    @SerializedName("message")
    public MessageResultEntity resultEntity;


    /**
     * Maps the JSON message object; count stays 0 when the field is absent.
     */
    public class MessageResultEntity{

        @SerializedName("user")
        public MomentUserExtra userExtra;

        @SerializedName("count")
        public int count;
    }
}
