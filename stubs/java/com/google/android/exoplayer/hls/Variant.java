// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatWrapper;

public final class Variant implements FormatWrapper {

    public final String url;
    public final Format format;

    public Variant(int index, String url, int bitrate, String codecs, int width, int height) {
        this.url = url;
        this.format = new Format(Integer.toString(index), "application/x-mpegURL", width, height, bitrate, codecs);
    }

    @Override
    public Format getFormat() {
        return format;
    }
}
