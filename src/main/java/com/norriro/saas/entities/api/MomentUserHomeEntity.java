/*
 * Has the same JSON shape as MomentStreamEntity, but as a separate class with its own nested types
 * and with Gson helpers. The same JSON parses into either class, yet the Java types are not
 * interchangeable. Each helper builds a default Gson per call, and malformed input throws
 * JsonSyntaxException.
 */
package com.norriro.saas.entities.api;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MomentUserHomeEntity extends BasicEntity {

    public static MomentUserHomeEntity objectFromData(String str) {

        return new Gson().fromJson(str, MomentUserHomeEntity.class);
    }

    /**
     * Parses a JSON array into MomentUserHomeEntity objects; the TypeToken keeps that element type
     * at runtime, so the elements are not left as maps.
     */
    public static List<MomentUserHomeEntity> arrayMomentStreamEntityFromData(String str) {
        Type listType = new TypeToken<ArrayList<MomentUserHomeEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("pagination")
        public Pagination pagination;
        @SerializedName("data")
        public List<Moment> data;
        @SerializedName("page")
        public PageEntity page;


        public static class PageEntity {
            @SerializedName("user_id")
            public String userId;
            /**
             * Object-typed as in the stream entity: a string cover gives a String, an object cover
             * a Map.
             */
            @SerializedName("cover")
            public Object cover;
            @SerializedName("user")
            public UserEntity user;

            public static class UserEntity {
                @SerializedName("name")
                public String name;
                @SerializedName("avatar")
                public String avatar;
            }
        }
    }
}
