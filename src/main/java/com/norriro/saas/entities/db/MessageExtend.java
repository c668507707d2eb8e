/*
 * Maps the nested extend object of a message's JSON for Gson. Message.fillField copies each field
 * into its own flat column, while content stays nested as a CollectWrapper, which fillField writes
 * back out as JSON text.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.collect.CollectWrapper;

public class MessageExtend {

    @SerializedName("img_w")
    public float imgW;

    @SerializedName("img_h")
    public float imgH;

    @SerializedName("seconds")
    public float seconds;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("special_type")
    public int channelType;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("channel_avatar")
    public String channelAvatar;

    @SerializedName("atUserIds")
    public String atUserIds;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("name")
    public String name;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("phones")
    public String phones;

    @SerializedName("card_id")
    public String cardId;

    /**
     * title, host, description and cover have no SerializedName, so Gson reads them from keys
     * spelled like the field names.
     */
    public String title;

    public String host;

    public String description;

    public String cover;
    @SerializedName("content")
    public CollectWrapper content;

}
