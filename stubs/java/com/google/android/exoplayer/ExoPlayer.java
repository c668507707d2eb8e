// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player. prepare() goes PREPARING then READY (there is nothing to buffer); while READY with
 * playWhenReady the position runs with the clock; stop() and release() go back to IDLE. Listeners
 * hear every state change on the looper the player was made on.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    void stop();

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    long getDuration();

    long getCurrentPosition();

    final class Factory {

        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new Player();
        }
    }

    final class Player implements ExoPlayer {

        private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private long positionMs;
        private long playingSince = -1;

        private Player() {
        }

        private void setState(int newState) {
            syncPosition();
            state = newState;
            if (state == STATE_READY && playWhenReady) {
                playingSince = SystemClock.elapsedRealtime();
            }
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }

        private void syncPosition() {
            if (playingSince >= 0) {
                positionMs += SystemClock.elapsedRealtime() - playingSince;
                playingSince = -1;
            }
        }

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        @Override
        public void prepare(TrackRenderer... renderers) {
            setState(STATE_PREPARING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_PREPARING) {
                        setState(STATE_READY);
                    }
                }
            });
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                this.playWhenReady = playWhenReady;
                setState(state);
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public int getPlaybackState() {
            return state;
        }

        @Override
        public void seekTo(long positionMs) {
            this.positionMs = positionMs;
            if (playingSince >= 0) {
                playingSince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void stop() {
            setState(STATE_IDLE);
        }

        @Override
        public void release() {
            stop();
            listeners.clear();
        }

        @Override
        public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    blockingSendMessage(target, messageType, message);
                }
            });
        }

        @Override
        public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
            try {
                target.handleMessage(messageType, message);
            } catch (ExoPlaybackException e) {
                for (Listener listener : listeners) {
                    listener.onPlayerError(e);
                }
            }
        }

        @Override
        public long getDuration() {
            return UNKNOWN_TIME;
        }

        @Override
        public long getCurrentPosition() {
            return positionMs + (playingSince >= 0 ? SystemClock.elapsedRealtime() - playingSince : 0);
        }
    }
}
