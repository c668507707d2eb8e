/*
 * Response wrapper whose result maps string keys to entries holding permanent and temporary role
 * lists, where each role pairs a role code string with a user id; Gson builds one map entry per
 * key sent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用户权限及角色类
 */
public class PR10003Entity extends BasicEntity {


    public class RoleEntity{

        @SerializedName("role_code")
        public String roleCode;

        @SerializedName("user_id")
        public String userId;
    }

    public class ResultEntity {
        @SerializedName("permanent")
        public ArrayList<RoleEntity> permanentRoles;

        @SerializedName("temporary")
        public ArrayList<RoleEntity> temporaryRoles;

    }

    @SerializedName("result")
    public Map<String,ResultEntity> result;
}
