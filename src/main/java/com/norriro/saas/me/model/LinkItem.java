/*
 * Gson model of a link with an id read from "_id", a title matched by its field name, a source URL
 * and a target URL. It exposes these through the Titled getter and getLinkUrl.
 */
package com.norriro.saas.me.model;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.Titled;

public class LinkItem implements Titled {

    @SerializedName("_id")
    public String id;
    public String title;

    @SerializedName("src_url")
    public String srcUrl;

    @SerializedName("link_url")
    public String linkUrl;

    /**
     * Returns srcUrl, so callers that read a LinkItem through Titled get the source URL.
     */
    @Override
    public String getTitle() {
        return srcUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
