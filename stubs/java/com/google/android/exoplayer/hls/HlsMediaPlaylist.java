// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.hls;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    public static final class Segment {
        public final String url;
        public final double durationSecs;

        public Segment(String url, double durationSecs) {
            this.url = url;
            this.durationSecs = durationSecs;
        }
    }

    public final List<Segment> segments;
    public final boolean live;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, List<Segment> segments, boolean live) {
        super(baseUri, TYPE_MEDIA);
        this.segments = Collections.unmodifiableList(segments);
        this.live = live;
        double seconds = 0;
        for (Segment segment : segments) {
            seconds += segment.durationSecs;
        }
        this.durationUs = (long) (seconds * 1000000);
    }
}
