package com.norriro.saas.dagger.component;

import com.norriro.saas.utils.upload.queue.UploadQueue;

/**
 * The application-wide objects the fragment component hands out (written by hand: Dagger's code
 * generation does not run in this build). One per application, from
 * MyApplication.getApplicationComponent().
 */
public class ApplicationComponent {
    private final UploadQueue uploadQueue = new UploadQueue();

    /**
     * The one picture upload queue, so uploads from every screen run one after another.
     */
    public UploadQueue uploadQueue() {
        return uploadQueue;
    }
}
