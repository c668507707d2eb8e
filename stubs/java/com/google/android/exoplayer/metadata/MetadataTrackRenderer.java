// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public final class MetadataTrackRenderer<T> extends TrackRenderer {

    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }

    private final SampleSource source;
    private final MetadataParser<T> metadataParser;
    private final MetadataRenderer<T> metadataRenderer;

    public MetadataTrackRenderer(SampleSource source, MetadataParser<T> metadataParser,
                                 MetadataRenderer<T> metadataRenderer, Looper metadataRendererLooper) {
        this.source = source;
        this.metadataParser = metadataParser;
        this.metadataRenderer = metadataRenderer;
    }
}
