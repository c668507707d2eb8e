// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.audio;

import android.content.Context;

/** The audio output's capabilities: 16-bit PCM, stereo (no HDMI passthrough here). */
public final class AudioCapabilities {

    private final int maxChannelCount;

    AudioCapabilities(int maxChannelCount) {
        this.maxChannelCount = maxChannelCount;
    }

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities(2);
    }

    public int getMaxChannelCount() {
        return maxChannelCount;
    }
}
