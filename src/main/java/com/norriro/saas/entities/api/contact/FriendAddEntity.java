/*
 * Gson model that reads the add_id key from the "result" object into addId, kept as a String.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class FriendAddEntity extends BasicEntity {

    @SerializedName(value = "result")
    public ResultEntity result;

    public class ResultEntity {
        @SerializedName(value = "add_id")
        public String addId;
    }
}
