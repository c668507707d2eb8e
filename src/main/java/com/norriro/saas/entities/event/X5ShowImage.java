/*
 * Carries one image URL string, set by the constructor.
 */
package com.norriro.saas.entities.event;

public class X5ShowImage {


    public String imgUrl;

    public X5ShowImage(String url) {
        imgUrl = url;
    }
}
