package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.User;

import java.util.List;

/**
 * <p>
 * "result": [{
 * "id": "xxx",
 * "firstname": "xxx",
 * "lastname": "xxx",
 * "username": "xxx",
 * "pure_number": "xxx",
 * "phone": "xxx",
 * "mail": "xxx",
 * "profile_pictures": []
 * }]
 */
public class U10001Entity extends BasicEntity {


    /**
     * result : [{"id":"xxx","firstname":"xxx","lastname":"xxx","username":"xxx","pure_number":"xxx","phone":"xxx","mail":"xxx","profile_pictures":[]}]
     */

    @SerializedName("result")
    public List<User> datas;

}
