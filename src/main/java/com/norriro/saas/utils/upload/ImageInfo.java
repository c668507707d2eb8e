/*
 * Immutable value holding an image URL together with its width and height.
 */
package com.norriro.saas.utils.upload;

public class ImageInfo {
    public final String url;
    public final int width;
    public final int height;

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
