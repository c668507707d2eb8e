/*
 * Response wrapper, extending BasicEntity, whose result is a list of roles, each with an integer
 * code, a name, a description and a list of integer privilege codes.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PR10000Entity extends BasicEntity {


    public class RolesEntity{
        @SerializedName("code")
        public int code;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("privileges")
        public List<Integer> privileges;
    }

    @SerializedName("result")
    public List<RolesEntity> result;

}
