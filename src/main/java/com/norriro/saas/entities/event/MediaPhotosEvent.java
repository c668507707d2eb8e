/*
 * Wraps a list of photo strings, kept by reference rather than copied.
 */
package com.norriro.saas.entities.event;

import java.util.List;

public class MediaPhotosEvent {

    public List<String> photos;

    public MediaPhotosEvent(List<String> photos) {
        this.photos = photos;
    }
}
