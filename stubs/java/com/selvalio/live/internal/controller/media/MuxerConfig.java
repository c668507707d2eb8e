// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media;

import com.google.common.eventbus.EventBus;
import com.selvalio.live.internal.AVOptions;

/** One recording session's settings, and the relay its muxer events go through. */
public class MuxerConfig {

    public final AVOptions options;
    public final Events events = new Events();

    private MuxerConfig(AVOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final AVOptions options;

        public Builder(AVOptions options) {
            this.options = options;
        }

        public MuxerConfig build() {
            return new MuxerConfig(options);
        }
    }

    /** Passes muxer events on to the bus it is subscribed to. */
    public static class Events {
        private EventBus bus;

        public void subscribeTo(EventBus bus) {
            this.bus = bus;
        }

        public void post(Object event) {
            if (bus != null) {
                bus.post(event);
            }
        }
    }
}
