// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {
    /** Opens the source; returns the length in bytes, or -1 if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    /** Reads up to readLength bytes; returns -1 at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;
}
