package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Career;

import java.util.List;

/**
 * One page of the user's careers; result.data is the list.
 */
public class UserCareerPaginationEntity extends BasicEntity {
    @SerializedName("result")
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        @SerializedName("data")
        private List<Career> data;

        public List<Career> getData() {
            return data;
        }
    }
}
