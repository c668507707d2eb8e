package com.norriro.saas.utils.upload.queue;

/**
 * Posted when the number of pictures waiting in the UploadQueue changes.
 */
public class QueueSizeChangedEvent {
    public int size;

    public QueueSizeChangedEvent(int size) {
        this.size = size;
    }
}
