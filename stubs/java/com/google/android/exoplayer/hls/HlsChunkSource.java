// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

/** Knows the playlist and the chosen variants a sample source would load chunks from. */
public class HlsChunkSource {

    private final DataSource dataSource;
    private final String playlistUrl;
    private final HlsPlaylist playlist;
    private final BandwidthMeter bandwidthMeter;
    private final int[] variantIndices;
    private final int adaptiveMode;

    public HlsChunkSource(DataSource dataSource, String playlistUrl, HlsPlaylist playlist,
                          BandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        this.dataSource = dataSource;
        this.playlistUrl = playlistUrl;
        this.playlist = playlist;
        this.bandwidthMeter = bandwidthMeter;
        this.variantIndices = variantIndices;
        this.adaptiveMode = adaptiveMode;
    }
}
