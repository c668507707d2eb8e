// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The muxer, without its native x264/RTMP part: it keeps the options it is given and its running
 * state. native_start checks that an output URL was set, as the native start does.
 */
public class MediaX264Muxer {

    private final int mode;
    private final Map<String, String> options = new HashMap<>();
    private int logLevel;
    private volatile boolean running;

    public MediaX264Muxer(int mode) {
        this.mode = mode;
    }

    public void setNativeLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    /** A dimension: the capture size and the output size. */
    public void setDimensionOption(String key, String captureValue, String outputValue) {
        options.put(key, captureValue + ":" + outputValue);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int native_start(int flags) {
        if (options.get("output_url") == null) {
            running = false;
            throw new IllegalStateException("output_url is not set");
        }
        return 0;
    }
}
