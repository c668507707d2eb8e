/*
 * Gson model of a response whose "result" object carries a display name, an id and a user id, all
 * read as strings into the nested ResultEntity.
 */
package com.norriro.saas.entities.api.thirdauth;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class ThirdAuthInfoEntity extends BasicEntity {


    /**
     * result : {"display_name":"xxx","id":"xxx","user_id":"xxx"}
     */

    @SerializedName("result")
    public ResultEntity result;


    /**
     * Static nested class, so Gson can build it without an enclosing ThirdAuthInfoEntity instance.
     */
    public static class ResultEntity {
        /**
         * display_name : xxx
         * id : xxx
         * user_id : xxx
         */

        @SerializedName("display_name")
        public String displayName;
        @SerializedName("id")
        public String id;
        @SerializedName("user_id")
        public String userId;


    }


}
