// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media.render;

public final class CameraConfig {

    public static final int MAX_BEAUTY_LEVEL = 100;

    private CameraConfig() {
    }

    public static void checkBeautyLevel(int level) {
        if (level < 0 || level > MAX_BEAUTY_LEVEL) {
            throw new IllegalArgumentException("beauty level must be 0.." + MAX_BEAUTY_LEVEL + ": " + level);
        }
    }
}
