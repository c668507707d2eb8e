// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media.event;

public class MuxerPrepareEvent {
    public final boolean success;

    public MuxerPrepareEvent(boolean success) {
        this.success = success;
    }
}
