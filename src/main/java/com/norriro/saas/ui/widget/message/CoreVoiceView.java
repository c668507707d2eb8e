/*
 * Shows a voice message as an ImageView: it downloads the audio through VoiceDownloadManager and
 * pulses its alpha while loading. Once the file is local it becomes clickable and hands itself to
 * VoicePlayer to play. voiceUrl marks the current request, so success and progress callbacks for
 * any other URL are ignored when the view is reused. loadTask is kept so cancelLoad can detach the
 * callback, which also happens on detach from the window. refreshPlayState compares VoicePlayer's
 * playing path with voiceFilePath to show either the playing animation or the idle icon.
 */
package com.norriro.saas.ui.widget.message;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norriro.saas.R;
import com.norriro.saas.utils.media.voice.VoicePlayer;

public class CoreVoiceView extends ImageView implements View.OnClickListener {

    /**
     * Set in onStart only when the URL matches; cleared on success, on error and by cancelLoad.
     */
    private VoiceDownloadManager.VoiceDownloadTask loadTask;

    /**
     * The drawable present at construction; the default progress listener puts it back on each
     * progress event.
     */
    private Drawable defaultDrawable;

    protected ObjectAnimator alphaAnimator;

    private boolean fromSelf = true;

    private String voiceUrl;

    private String voiceFilePath = null;

    /**
     * Passed to each download request; starts false and turns true after the first success or
     * error, so later loads through this view ask for progress.
     */
    private boolean reportProgress;

    private LoadListener loadListener;

    private ProgressListener progressListener;

    /**
     * onProgress forwards events only while this is false; loadVoice resets it to false.
     */
    private boolean cancelled;

    public String tag = null;

    public CoreVoiceView(Context context) {
        super(context);
        this.cancelled = false;
        // Default listener ignores the progress value and only restores defaultDrawable when one
        // exists; setProgressListener replaces it.
        this.progressListener = new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (defaultDrawable != null) {
                    CoreVoiceView.this.setImageDrawable(defaultDrawable);
                }
            }
        };
        this.reportProgress = false;
        initDrawable();
    }

    public CoreVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cancelled = false;
        this.progressListener = new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (defaultDrawable != null) {
                    CoreVoiceView.this.setImageDrawable(defaultDrawable);
                }
            }
        };
        this.reportProgress = false;
        initDrawable();
    }

    public CoreVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cancelled = false;
        this.progressListener = new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (defaultDrawable != null) {
                    CoreVoiceView.this.setImageDrawable(defaultDrawable);
                }
            }
        };
        this.reportProgress = false;
        initDrawable();
    }

    /**
     * One callback per view, so cancelLoad can remove exactly this view's callback from a shared
     * task.
     */
    private VoiceDownloadManager.VoiceDownloadCallback loadCallback = new VoiceDownloadManager.VoiceDownloadCallback() {

        @Override
        public void onSuccess(String url, Uri voiceFile) {
            // The URL check drops a finished download for an address this view no longer shows.
            if (voiceUrl.equals(url)) {
                reportProgress = true;
                voiceFilePath = voiceFile.toString();
                setOnClickListener(CoreVoiceView.this);
                setBackgroundResource(fromSelf ? R.drawable.chatfrom_bg : R.drawable.chatto_bg);
                setImageResource(fromSelf ? R.mipmap.chatfrom_voice_playing : R.mipmap.chatto_voice_playing);
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                }
                // cancel() stops the animator at whatever alpha it had reached, so full opacity is
                // set explicitly.
                setAlpha(1.0f);
                loadTask = null;
                if (loadListener != null) {
                    loadListener.onLoad(voiceFile);
                }
            }

        }

        @Override
        public void onStart(VoiceDownloadManager.VoiceDownloadTask loadVoiceTask) {
            if (loadVoiceTask.getUrl().equals(voiceUrl)) {
                loadTask = loadVoiceTask;
            }
        }

        @Override
        public void onError() {
            // Unlike the other callbacks this does not compare URLs; it clears the task and
            // reports a null Uri.
            loadTask = null;
            reportProgress = true;
            if (loadListener != null) {
                loadListener.onLoad(null);
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            if (!cancelled && voiceUrl.equals(url)) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        }
    };


    /**
     * voiceUrl is stored before the request so that callbacks arriving early already compare
     * against it.
     */
    private void loadVoice(String voiceUrl) {
        cancelled = false;
        this.voiceUrl = voiceUrl;
        VoiceDownloadManager.getInstance().loadVoice(voiceUrl, loadCallback, reportProgress, true);
    }

    private void initDrawable() {
        defaultDrawable = this.getDrawable();
    }

    public String getUrl() {
        return this.voiceUrl;
    }

    /**
     * Idle is shown when nothing is playing or when the playing path differs, including when
     * voiceFilePath is still null.
     */
    public void refreshPlayState() {
        String playPath = VoicePlayer.getInstance().getPlayingPath();
        if (playPath != null && playPath.equals(getVoiceFilePath())) {
            startPlayAnimation();
        } else {
            showIdleIcon();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaches the download callback before the view leaves the window, so later results do
        // not update it.
        cancelLoad();
        super.onDetachedFromWindow();

    }

    /**
     * Safe to call repeatedly: with no task it does nothing.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.removeCallback(loadCallback);
            loadTask = null;
        }
    }


    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setReportProgress(boolean reportProgress) {
        this.reportProgress = reportProgress;
    }

    public void setVoice(String chatType, String voiceUrl) {
        // fromSelf is true only for the exact string "chat_type_from"; any other value chooses the
        // outgoing resources.
        fromSelf = chatType.equals("chat_type_from");

        setImageResource(fromSelf ? R.mipmap.chatfrom_voice_playing : R.mipmap.chatto_voice_playing);
        setBackgroundResource(fromSelf ? R.drawable.chat_from_bg_pressed : R.drawable.chat_to_bg_pressed);

        // Pulses the view while the voice file is loading
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        // Alpha runs 0.5 to 1.0 over 1000 ms, then back, so one full fade cycle lasts 2 s and
        // repeats until cancelled.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.start();
        // Clicks stay off until onSuccess re-enables them with a local file.
        setOnClickListener(null);
        // The old task's callback is removed before the new request starts.
        cancelLoad();
        loadVoice(voiceUrl);
        refreshPlayState();
    }

    /**
     * For audio that is already a local file: no download is made, the path and click listener are
     * set at once, and loadListener receives the parsed Uri.
     */
    public void playVoice(String chatType, String filePath) {
        fromSelf = chatType.equals("chat_type_from");

        setImageResource(fromSelf ? R.mipmap.chatfrom_voice_playing : R.mipmap.chatto_voice_playing);
        setBackgroundResource(fromSelf ? R.drawable.chat_from_bg_normal : R.drawable.chat_to_bg_pressed);
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.start();
        reportProgress = true;
        this.voiceFilePath = filePath;
        setOnClickListener(this);
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        setAlpha(1.0f);
        setBackgroundResource(fromSelf ? R.drawable.chatfrom_bg : R.drawable.chatto_bg);
        setImageResource(fromSelf ? R.mipmap.chatfrom_voice_playing : R.mipmap.chatto_voice_playing);
        loadTask = null;
        if (loadListener != null) {
            loadListener.onLoad(Uri.parse(filePath));
        }
        refreshPlayState();
    }

    public String getVoiceFilePath() {
        return this.voiceFilePath;
    }

    @Override
    public void onClick(View v) {
        // The whole view is passed, so VoicePlayer can use its file path and animation methods.
        VoicePlayer.getInstance().play(CoreVoiceView.this);
    }

    public void startPlayAnimation() {
        setImageResource(fromSelf ? R.drawable.chatfrom_voice_playing_anim : R.drawable.chatto_voice_playing_anim);
        // The selected resource must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) CoreVoiceView.this.getDrawable();
        anim.start();
        setBackgroundResource(fromSelf ? R.drawable.chatfrom_bg : R.drawable.chatto_bg);
        VoicePlayer.getInstance().setVoiceView(CoreVoiceView.this);

    }

    public void showIdleIcon() {
        // Only the icon is reset; the background stays as it was.
        setImageResource(fromSelf ? R.mipmap.chatfrom_voice_playing : R.mipmap.chatto_voice_playing);
    }


    /**
     * Receives the local file Uri on success or on playVoice, and null after a download error.
     */
    interface LoadListener {
        void onLoad(Uri voiceFilePath);
    }

    interface ProgressListener {
        void onProgress(int progress);
    }

}
