/*
 * Holds one boolean completion flag passed in through the constructor.
 */
package com.norriro.saas.entities.event;

public class DownloadFileEvent {
    public boolean isCompleted;

    public DownloadFileEvent(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }
}
