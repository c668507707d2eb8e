// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl implements LoadControl {

    private final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }

    public Allocator getAllocator() {
        return allocator;
    }
}
