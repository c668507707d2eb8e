/*
 * Gson fills seven string fields from camelCase JSON keys that match the field names, such as
 * publisherFullname. Together they cover a page's cover, description, publish time and title, plus
 * the publisher's id, full name and avatar.
 */
package com.norriro.saas.entities.event;

import com.google.gson.annotations.SerializedName;

public class X5UpdateWebInfoEvent {

    @SerializedName(value = "cover")
    public String cover;

    @SerializedName(value = "description")
    public String description;

    @SerializedName(value = "publishedAt")
    public String publishedAt;

    @SerializedName(value = "publisherAvatar")
    public String publisherAvatar;

    @SerializedName(value = "publisherFullname")
    public String publisherFullname;

    @SerializedName(value = "publisherId")
    public String publisherId;

    @SerializedName(value = "title")
    public String title;

}
