// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media.event;

public class UnsupportedSizeEvent {
    public final int width;
    public final int height;
    public final String message;

    public UnsupportedSizeEvent(int width, int height, String message) {
        this.width = width;
        this.height = height;
        this.message = message;
    }
}
