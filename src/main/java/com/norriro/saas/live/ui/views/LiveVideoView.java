package com.norriro.saas.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.norriro.saas.R;
import com.norriro.saas.utils.media.video.ExoPlayerMediaSource;
import com.norriro.saas.utils.media.video.VideoPlayer;

/**
 * The live class video: plays the room's stream (HLS, through VideoPlayer) on a surface, with a
 * "no video" cover while the class or its camera is off and a loading spinner until the stream is
 * ready. The same view moves into the floating window (FloatingVideoManager), which shows its close
 * button (R.id.btn_close).
 */
public class LiveVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoPlayer.StateListener {

    private final TextView noVideoView;
    private final View loadingView;
    private VideoPlayer player;
    private SurfaceHolder holder;

    public LiveVideoView(Context context) {
        this(context, null);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_live_video, this, true);
        noVideoView = (TextView) findViewById(R.id.text_no_video);
        loadingView = findViewById(R.id.progress_video_loading);
        ((SurfaceView) findViewById(R.id.surface_video)).getHolder().addCallback(this);
    }

    /**
     * Plays the stream at this address, replacing what was playing.
     */
    public void play(String url) {
        destroy();
        player = new VideoPlayer(new ExoPlayerMediaSource(getContext(), "norriro", url));
        player.addListener(this);
        if (holder != null) {
            player.setSurface(holder.getSurface());
        }
        loadingView.setVisibility(View.VISIBLE);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public boolean isPlaying() {
        return player != null;
    }

    /**
     * Stops and releases the player.
     */
    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        loadingView.setVisibility(View.GONE);
    }

    public void showNoVideo() {
        noVideoView.setVisibility(View.VISIBLE);
    }

    public void hideNoVideo() {
        noVideoView.setVisibility(View.GONE);
    }

    /**
     * The text on the "no video" cover (e.g. when the next lesson starts).
     */
    public void setNoVideoText(CharSequence text) {
        noVideoView.setText(text);
    }

    /**
     * Scales the loading spinner (the floating window is half size).
     */
    public void setLoadingStatus(float scale) {
        loadingView.setScaleX(scale);
        loadingView.setScaleY(scale);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) {
            player.setSurface(null);
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        loadingView.setVisibility(playbackState == ExoPlayer.STATE_PREPARING
                || playbackState == ExoPlayer.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Exception e) {
        loadingView.setVisibility(View.GONE);
        showNoVideo();
    }
}
