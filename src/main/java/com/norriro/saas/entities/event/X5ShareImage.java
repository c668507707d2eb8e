package com.norriro.saas.entities.event;

/**
 * Share data a web page hands over through the JS bridge: title, image URL and description.
 */
public class X5ShareImage {
    public String title;
    public String url;
    public String desc;

    public X5ShareImage(String title, String url, String desc) {
        this.title = title;
        this.url = url;
        this.desc = desc;
    }
}
