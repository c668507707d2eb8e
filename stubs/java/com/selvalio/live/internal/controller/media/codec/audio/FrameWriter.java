// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media.codec.audio;

import com.selvalio.live.internal.controller.media.MuxerConfig;

import java.io.IOException;

/** The audio side of a session (no microphone capture here): its recording flag, lock and timestamps. */
public class FrameWriter {

    public static final String TAG = "FrameWriter";

    public final Object recordLock = new Object();
    public boolean recording;
    public long firstTimestamp;
    public long lastTimestamp;
    private MuxerConfig config;

    public FrameWriter(MuxerConfig config) {
        this.config = config;
    }

    public void reset(MuxerConfig config) throws IOException {
        synchronized (recordLock) {
            this.config = config;
            recording = false;
            firstTimestamp = 0L;
            lastTimestamp = 0L;
        }
    }
}
