/*
 * A tappable voice-reply bubble that downloads its audio, shows the length in seconds and plays or
 * stops it on tap. The MediaPlayer, playing path and playing view are static, so all instances
 * share one player and starting one bubble resets the UI of the previous one. While the download
 * runs the bubble pulses in alpha; once the file is ready its length is read from the file. During
 * playback a Handler loop counts down the remaining seconds every 500 ms until playback stops.
 */
package com.norriro.saas.moments.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 动态的语音评论
 */
public class CommentVoiceView extends LinearLayout  implements View.OnClickListener {
    private TextView timeText;
    private ImageView playButton;
    private ImageView  animImage;

    /**
     * Length in seconds; it stays 0 until a download succeeds with a readable duration.
     */
    private long durationSeconds;
    private String url;

    protected ObjectAnimator alphaAnimator;

    /**
     * Shared across instances: the view and file URI currently playing, used to reset that view's
     * UI or to restore it after the view is rebound.
     */
    private static CommentVoiceView playingView;
    private static String playingPath;
    private static MediaPlayer mediaPlayer;

    /**
     * Built with the no-argument Handler, so it is tied to the creating thread's looper. Message 1
     * updates the countdown and re-posts itself; message 2 resets the UI.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops queued duplicates so only one countdown loop runs.
                    removeMessages(msg.what);
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // For example, a 12-second clip at 4 500 ms shows 12 − 4 = 8″.
                        int position = mediaPlayer.getCurrentPosition() / 1000;
                        timeText.setText((CommentVoiceView.this.durationSeconds - position) + "″");
                        sendEmptyMessageDelayed(1, 500);
                    } else {
                        resetPlayState();
                    }
                    break;
                case 2 :
                    resetPlayState();
                    break;

            }
        }
    };

    private VoiceDownloadManager.VoiceDownloadCallback voiceLoadListener =  new VoiceDownloadManager.VoiceDownloadCallback() {

        @Override
        public void onStart(VoiceDownloadManager.VoiceDownloadTask loadVoiceTask) {

        }

        @Override
        public void onError () {
            stopAnimation();
        }

        @Override
        public void onProgress(String url_, int progress) {
            // Stops the pulse at 100 percent even before onSuccess arrives.
            if(progress == 100){
                stopAnimation();
            }
        }

        @Override
        public void onSuccess(String url_, Uri localUrl){
            stopAnimation();
            // A length of 0 or less leaves durationSeconds unchanged and blanks the label.
            long dura = FileUtils.getVideoDurationSeconds(getContext(), localUrl);
            if(dura > 0){
                CommentVoiceView.this.durationSeconds = dura;
                timeText.setText(dura + "″");
            }else {
                timeText.setText("");
            }
        }
    };

    /**
     * 设置透明度动画
     */
    private void startAlphaAnimation(){
        stopAnimation();
        //透明动画
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.1f,1.0f);
        alphaAnimator.setDuration(1500);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // 动画次数 无限循环
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);   // 动画模式，在循环中反转
        alphaAnimator.start();
    }

    /***
     * 停止动画
     */
    public void stopAnimation(){
        if(alphaAnimator != null)
            alphaAnimator.cancel();
        // Resets alpha because cancelling leaves the view at whatever opacity it had.
        setAlpha(1f);
    }

    /**
     * Releases the shared player only when this view's url equals the given path and playback is
     * running.
     */
    public void stopIfPlaying(String path) {
        if(mediaPlayer != null && mediaPlayer.isPlaying() && this.url != null && this.url.equals(path)) {
            releasePlayer();
        }
    }

    public CommentVoiceView(Context context) {
        this(context, null);
    }

    public CommentVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setBackgroundResource(R.mipmap.comment_voice_bg);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        View convertView = inflate(getContext(), R.layout.view_comment_voice,this);

        playButton = (ImageView) convertView.findViewById(R.id.btn_play);
        animImage = (ImageView) convertView.findViewById(R.id.img_anim);
        timeText = (TextView) convertView.findViewById(R.id.txt_time);

        setOnClickListener(this);
    }

    /**
     * An empty url leaves the old url in place and only blanks the time. When the shared player is
     * already on this url's local file, the stop icon and countdown are brought back, as when a
     * reused row is rebound.
     */
    public void setUrl(String url) {
        timeText.setText("");
        if(!TextUtils.isEmpty(url)) {
            this.url = url;
            if(playingPath != null && playingPath.equals(String.valueOf(Uri.fromFile(getLocalFile())))) {
               playButton.setBackgroundResource(R.mipmap.bbs_voice_stop_btn);
                progressHandler.sendEmptyMessage(1);
            } else {
                playButton.setBackgroundResource(R.mipmap.bbs_voice_start_btn);
            }
            loadVoice(url);
        }
    }

    private void loadVoice(String url) {
        startAlphaAnimation();

        VoiceDownloadManager.getInstance().loadVoice(url, voiceLoadListener, false,false);
    }

    /**
     * Plays only after the download has written the local file; taps before that do nothing.
     */
    @Override
    public void onClick(View v) {
        File localFile = getLocalFile();
        if(localFile != null && localFile.exists()) {
            playFile(String.valueOf(Uri.fromFile(localFile)));
        }
    }

    /**
     * 得到本地文件名
     */
    private File getLocalFile() {
        File file = null;
        if(url.contains("/")){
            String vocerCacheDir = CommonUtils.getAppDataDir(MyApplication.getInstance()) + "/voice";
            String fileName = url.substring(url.lastIndexOf("/"));
            file = new File(vocerCacheDir,fileName);
        }
        return file;
    }

    /**
     * 播放语音
     */
    private void playFile(final String downPathStr) {
        if(this.durationSeconds > 0) {
            stopAnimation();
        }
        boolean canPlay = false;
        if(downPathStr != null && downPathStr.equals(playingPath) && mediaPlayer != null && mediaPlayer.isPlaying()) {
            resetPlayState();
            releasePlayer();
        } else {
            canPlay = true;
        }

        if(canPlay) {
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer call the completion listener next,
                        // which releases the player.
                        resetPlayState();
                        mediaPlayer.reset();
                        return false;
                    }
                });
            } else {
                mediaPlayer.reset();
                if(playingView != null) {
                    playingView.resetPlayState();
                }
            }
            playingView = this;
            playingPath = downPathStr;
            playButton.setBackgroundResource(R.mipmap.bbs_voice_stop_btn);

            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        resetPlayState();
                        releasePlayer();
                    }
                });
                mediaPlayer.setDataSource(downPathStr);
                // prepare runs synchronously on the calling thread; an IOException is only logged
                // and leaves the stop icon showing.
                mediaPlayer.prepare();
                mediaPlayer.start();

                progressHandler.sendEmptyMessage(1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the shared player and pointers; the UI of the view that was playing is not reset
     * here.
     */
    public static void releasePlayer() {
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
        playingView = null;
    }

    /**
     * 重置为播放前状态
     */
    public void resetPlayState() {
        // 播放动画和播放按钮回复默认
        timeText.setText(this.durationSeconds + "″");

        playButton.setBackgroundResource(R.mipmap.bbs_voice_start_btn);
        progressHandler.removeMessages(1);
        if(this.durationSeconds > 0) {
            stopAnimation();
        }
    }
}
