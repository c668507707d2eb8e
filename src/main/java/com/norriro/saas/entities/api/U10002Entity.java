package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import java.util.List;

/**
 * One page of channel members or user search hits (u10002 / u10003).
 */
public class U10002Entity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("userlist")
        public List<User> userlist;

        @SerializedName("pagination")
        public Pagination pagination;
    }
}
