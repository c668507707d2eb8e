package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to removing a fund raising record; the "result" object says whether it was deleted.
 */
public class ChannelWithFundRaisingDeleteEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity resultEntity;

    public static class ResultEntity {
        @SerializedName("delete")
        public boolean delete;
    }
}
