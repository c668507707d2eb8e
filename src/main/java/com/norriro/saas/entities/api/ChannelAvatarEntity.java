package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a channel avatar lookup: result.data holds the channel id and its avatar.
 */
public class ChannelAvatarEntity extends BasicEntity {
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
        private DataEntity data;

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {
            @SerializedName("channel_id")
            private String channelId;
            @SerializedName("channel_avatar")
            private String channelAvatar;

            public String getChannelId() {
                return channelId;
            }

            public String getChannelAvatar() {
                return channelAvatar;
            }
        }
    }
}
