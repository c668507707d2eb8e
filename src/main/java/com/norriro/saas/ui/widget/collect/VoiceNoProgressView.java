/*
 * A compact voice-clip widget: setVoice records the URL and duration and asks the shared
 * VoiceDownloadManager for the clip, and the view only becomes clickable once the download for the
 * current URL succeeds. Clicks then start or stop playback through the singleton VoicePlayer,
 * swapping the icon between a static image and a frame animation while tracking PLAYING or STOP.
 * Because the player is shared, loading a new clip resets it. An optional OnVoiceClickListener can
 * take over the decision when a clip is already playing.
 */
package com.norriro.saas.ui.widget.collect;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager.VoiceDownloadCallback;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager.VoiceDownloadTask;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager;
import com.norriro.saas.utils.media.voice.VoicePlayer;

public class VoiceNoProgressView extends FrameLayout {
    public interface OnVoiceClickListener {
        void onVoiceClick(VoiceNoProgressView voiceNoProgressView);
    }

    public enum PlayState {
        PLAYING, // playing
        STOP       // stop
    }

    private String url;
    private String duration;

    @Bind(R.id.iv_audio_anim)
    ImageView mIvAudioAnim;
    @Bind(R.id.tv_audio_duration)
    TextView mTvAudioDuration;

    /**
     * Local file URI of the downloaded clip, set only by a successful download for the current
     * url.
     */
    private String voiceUri = null;
    /**
     * Guards clicks: false from loadVoice until the matching download succeeds.
     */
    private boolean prepared = false;

    private PlayState state = PlayState.STOP;

    private OnVoiceClickListener clickListener;

    public PlayState getVoiceViewState() {
        return state;
    }

    public void setVoiceViewController(OnVoiceClickListener vc) {
        clickListener = vc;
    }

    public VoiceNoProgressView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_play_no_progress, this);
        ButterKnife.bind(this, view);
    }

    public VoiceNoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_play_no_progress, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Clicks before the download succeeds do nothing. When the shared player is already playing,
     * possibly another view's clip, the listener decides if one is set; otherwise playback stops.
     * If nothing is playing, this view's clip starts.
     */
    private OnClickListener playClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (prepared) {
                MediaPlayer mediaPlayer = VoicePlayer.getInstance().getPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (clickListener != null) {
                        clickListener.onVoiceClick((VoiceNoProgressView) v);
                    } else {
                        stop();
                    }
                } else {
                    play();
                }
            }
        }
    };

    public void play(){
        // On completion the static icon and STOP state are restored.
        VoicePlayer.getInstance().startPlayback(voiceUri, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIvAudioAnim.setImageResource(R.mipmap.chatfrom_voice_playing);
                state = PlayState.STOP;
            }
        });
        mIvAudioAnim.setImageResource(R.drawable.chatfrom_voice_playing_anim);
        // The cast succeeds only if the resource set on the previous line is an animation-list
        // drawable.
        AnimationDrawable anim = (AnimationDrawable) mIvAudioAnim.getDrawable();
        anim.start();
        state = PlayState.PLAYING;
    }

    public void stop(){
        // Stops and resets the shared player; if no player exists yet, neither the icon nor the
        // state changes.
        MediaPlayer mediaPlayer = VoicePlayer.getInstance().getPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mIvAudioAnim.setImageResource(R.mipmap.chatfrom_voice_playing);
            state = PlayState.STOP;
        }
    }

    private VoiceDownloadCallback loadListener = new VoiceDownloadCallback() {

        @Override
        public void onSuccess(String url, Uri voiceFile) {
            // A result for an earlier URL can arrive after setVoice switched clips; it is dropped
            // so a stale file is not attached.
            if (!TextUtils.equals(url, VoiceNoProgressView.this.url)) {
                return;
            }
            voiceUri = voiceFile.toString();
            // The duration string gets a trailing double-quote mark, e.g. 12 is shown as 12".
            mTvAudioDuration.setText(duration + "\"");
            prepared = true;
            setOnClickListener(playClickHandler);
        }

        @Override
        public void onStart(VoiceDownloadTask loadVoiceTask) {

        }

        @Override
        public void onProgress(String url, int progress) {

        }

        @Override
        public void onError() {

        }
    };

    /**
     * The click handler is cleared first so the old clip cannot be played while the new one
     * downloads.
     */
    public void setVoice(String url, String duration) {
        this.duration = duration;
        this.url = url;
        mIvAudioAnim.setImageResource(R.mipmap.chatfrom_voice_playing);
        setOnClickListener(null);
        loadVoice(url);
    }

    private void loadVoice(String voiceUrl) {
        prepared = false;
        VoiceDownloadManager.getInstance().loadVoice(voiceUrl,
                loadListener, false, true);
        // Resetting the shared player halts whatever clip was playing, in this view or any other.
        resetPlayer();
    }

    public void resetPlayer() {
        MediaPlayer mediaPlayer = VoicePlayer.getInstance().getPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
