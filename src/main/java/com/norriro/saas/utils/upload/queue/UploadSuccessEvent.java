package com.norriro.saas.utils.upload.queue;

/**
 * Posted when a queued picture was uploaded; url is its address on the server.
 */
public class UploadSuccessEvent {
    public String url;

    public UploadSuccessEvent(String url) {
        this.url = url;
    }
}
