/*
 * Holds one channel card that Gson parses from JSON, with the JSON keys given by the snake_case
 * names in the SerializedName annotations. Two static factories parse either a single JSON object
 * or a JSON array, and each call builds its own Gson instance, so no parser state is shared
 * between calls.
 */
package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChannelCard {

    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("link")
    private String link;
    @SerializedName("link_type")
    private int linkType;
    @SerializedName("channel_avatar")
    private String channelAvatar;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("group_name")
    private String groupName;

    /**
     * Gson returns null for a null input string, and malformed JSON throws a JsonSyntaxException
     * rather than returning a partly filled card.
     */
    public static ChannelCard objectFromData(String str) {

        return new Gson().fromJson(str, ChannelCard.class);
    }

    public static List<ChannelCard> arrayChannelCardFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<ChannelCard> element type at
        // runtime. Without it, Gson would fill the list with generic maps instead of ChannelCard
        // objects.
        Type listType = new TypeToken<ArrayList<ChannelCard>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setChannelAvatar(String channelAvatar) {
        this.channelAvatar = channelAvatar;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getChannelAvatar() {
        return channelAvatar;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
