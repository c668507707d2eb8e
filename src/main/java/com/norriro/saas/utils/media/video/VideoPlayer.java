package com.norriro.saas.utils.media.video;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ExoPlayer (1.x) wrapper for one stream: a PlayerListener (the media source, e.g.
 * ExoPlayerMediaSource) builds the renderers asynchronously and hands them back through
 * prepareRenderers; state changes and errors go to the StateListeners on the main looper.
 */
public class VideoPlayer implements ExoPlayer.Listener, HlsSampleSource.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener,
        MetadataTrackRenderer.MetadataRenderer<Map<String, Object>>, TextRenderer {

    /**
     * Builds the renderers for the player (prepare) and stops a build in flight (release).
     */
    public interface PlayerListener {
        void prepare(VideoPlayer player);

        void release();
    }

    public interface StateListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);
    }

    private static final int RENDERER_COUNT = 4;

    private final ExoPlayer player;
    private final PlayerListener mediaSource;
    private final Handler mainHandler;
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    private TrackRenderer videoRenderer;
    private Surface surface;
    private boolean building;

    public VideoPlayer(PlayerListener mediaSource) {
        this.mediaSource = mediaSource;
        mainHandler = new Handler(Looper.getMainLooper());
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        player.addListener(this);
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (videoRenderer != null) {
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }

    /**
     * Starts building the renderers; the player itself is prepared when they arrive.
     */
    public void prepare() {
        if (building) {
            mediaSource.release();
        }
        videoRenderer = null;
        building = true;
        mediaSource.prepare(this);
    }

    /**
     * Called by the media source once the renderers are built.
     */
    public void prepareRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        building = false;
        videoRenderer = renderers[0];
        if (surface != null) {
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
        player.prepare(renderers);
    }

    /**
     * Called by the media source when the stream can't be loaded.
     */
    public void onError(Exception e) {
        building = false;
        for (StateListener listener : listeners) {
            listener.onError(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public int getPlaybackState() {
        return building ? ExoPlayer.STATE_PREPARING : player.getPlaybackState();
    }

    public void release() {
        mediaSource.release();
        building = false;
        surface = null;
        player.release();
        listeners.clear();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        onError(error);
    }

    @Override
    public void onMetadata(Map<String, Object> metadata) {
    }

    @Override
    public void onCues(List<Cue> cues) {
    }
}
