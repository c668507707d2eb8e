/*
 * A voice-clip row with a play/pause button, a countdown time label and a progress bar. setVoice
 * detaches the previous download callback, requests the clip from VoiceDownloadManager and shows
 * the formatted duration; the button gets a click handler only once the download for the current
 * URL succeeds. Clicks drive the singleton VoicePlayer: the first click after setVoice starts
 * playback from the local file, and later clicks pause or resume. While progressTracking is true,
 * a UI-thread runnable polls the player every 300 ms to update the label and bar, and completion
 * calls reset to restore the idle display.
 */
package com.norriro.saas.ui.widget.collect;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager.VoiceDownloadCallback;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager.VoiceDownloadTask;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.media.voice.VoicePlayer;

public class VoiceView extends FrameLayout implements View.OnClickListener {
    private ImageView playControl;
    private TextView durationView;
    private String durationLabel;
    private ProgressBar progressBar;

    private Context context;
    private String voiceUrl;
    private VoiceDownloadTask loadTask;
    /**
     * True only after the download for voiceUrl succeeds; clicks before that show the
     * not-downloaded message.
     */
    private boolean loaded = false;
    private String localUri;
    /**
     * Separates starting a fresh playback from resuming a paused one; setVoice sets it back to
     * true so a new clip is loaded rather than resuming what the shared player holds.
     */
    private boolean firstPlay = true;

    /**
     * Keeps the polling runnable rescheduling itself; a click sets it and reset clears it.
     */
    private boolean progressTracking = false;

    public VoiceView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.row_collection_detail_single_audio, this);
        bindViews(context, view);
    }


    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.row_collection_detail_single_audio, this);
        bindViews(context, view);
    }

    /**
     * The stored context is later cast to Activity for runOnUiThread, so this view must be created
     * with an Activity context.
     */
    private void bindViews(Context context, View view) {
        this.context = context;
        durationView = (TextView) view.findViewById(R.id.tv_play_time);
        progressBar = (ProgressBar) view.findViewById(R.id.seekbar_progress);
        playControl = (ImageView) view.findViewById(R.id.iv_play_control);
        // The button stays inert until onSuccess attaches this view as its listener.
        playControl.setOnClickListener(null);
    }

    public void setVoice(String url, int duration) {
        cancelLoad();
        firstPlay = true;
        loadVoice(url);

        durationLabel = CommonUtils.formatDuration(duration);
        durationView.setText(durationLabel);
    }

    private void loadVoice(String voiceUrl) {
        loaded = false;
        this.voiceUrl = voiceUrl;
        VoiceDownloadManager.getInstance().loadVoice(voiceUrl,
                loadListener, false, true);
    }

    private VoiceDownloadCallback loadListener = new VoiceDownloadCallback() {
        @Override
        public void onProgress(String url, int progress) {

        }

        @Override
        public void onStart(VoiceDownloadTask loadVoiceTask) {
            // Only the task for the URL still wanted is kept, so cancelLoad removes the callback
            // from the right download.
            if (loadVoiceTask.getUrl().equals(voiceUrl)) // still download
                loadTask = loadVoiceTask;
        }

        @Override
        public void onSuccess(String url, Uri voiceFile) {
            // Results for a URL replaced by a later setVoice are ignored.
            if (voiceUrl.equals(url)) {
                loaded = true;
                localUri = voiceFile.toString();
                playControl.setOnClickListener(VoiceView.this);

                loadTask = null;
            }
        }

        @Override
        public void onError() {
            // onError carries no URL, so any failure clears the task and shows the download-failed
            // message.
            loadTask = null;
            MyApplication.st(getContext().getResources().getString(R.string.audio_download_fail));
        }
    };

    /**
     * Restores the idle display: play icon, full duration label and no polling; playback
     * completion calls it.
     */
    public void reset() {
        playControl.setImageResource(R.mipmap.voicepost_beginicon);
        durationView.setText(durationLabel);
        progressBar.setProgress(5);
        progressTracking = false;
    }

    private void playUrl(String url) {
        VoicePlayer.getInstance().startPlayback(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
            }
        });
        startProgressUpdates();
    }

    private void startProgressUpdates() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressTracking) {
                        int totalDuration = VoicePlayer.getInstance().getPlayer()
                                .getDuration();
                        int currentPosition = VoicePlayer.getInstance().getPlayer()
                                .getCurrentPosition();
                        // Remaining seconds: with 60000 ms total and 15000 ms played, showtime is
                        // 45.0, the label shows formatDuration(45), and percent is 100 * 15000 /
                        // 60000 = 25.
                        float showtime = (totalDuration - currentPosition)/ 1000f;
                        durationView.setText(CommonUtils.formatDuration(Math.round(showtime)));
                        int percent = 100 * currentPosition
                                / totalDuration;
                        progressBar.setProgress(percent);
                        // The runnable reposts itself on this view every 300 ms until
                        // progressTracking turns false; an exception from the player ends the
                        // loop, since the catch does not repost.
                        postDelayed(this, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_control) {
            if (loaded) {
                progressTracking = true;
                MediaPlayer mediaplayer = VoicePlayer.getInstance().getPlayer();
                // With no player yet, the downloaded file is played directly.
                if(mediaplayer==null){
                    playUrl(localUri);
                    playControl.setImageResource(R.mipmap.voicepost_pauseicon);
                    firstPlay = false;
                }else {
                    if(mediaplayer.isPlaying()){
                        mediaplayer.pause();
                        playControl.setImageResource(R.mipmap.voicepost_beginicon);
                    }else{
                        // The clip has not been started since setVoice, so the file is loaded
                        // fresh instead of resuming the shared player.
                        if (firstPlay) {
                            playUrl(localUri);
                            playControl.setImageResource(R.mipmap.voicepost_pauseicon);
                            firstPlay = false;
                        } else {
                            mediaplayer.start();
                            playControl.setImageResource(R.mipmap.voicepost_pauseicon);
                            startProgressUpdates();
                        }
                    }
                }
            } else {
                MyApplication.st(getContext().getResources().getString(R.string.audio_not_download));
            }
        }
    }

    /**
     * Removes loadListener from the task recorded by onStart, if any, and forgets the task.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.removeCallback(loadListener);
            loadTask = null;
        }
    }
}
