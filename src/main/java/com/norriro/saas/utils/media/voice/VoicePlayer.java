/*
 * Plays one voice message at a time and keeps its on-screen view in step. A single instance holds
 * the current CoreVoiceView, while the MediaPlayer is static and is either reused after reset() or
 * released and rebuilt after stop(). play() returns the previous view to its idle icon, adopts the
 * new one and calls startPlayback. startPlayback toggles: the same path while it is still playing
 * stops, and anything else starts.
 */
package com.norriro.saas.utils.media.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.common.base.Strings;
import com.norriro.saas.ui.widget.message.CoreVoiceView;

import java.io.IOException;

public class VoicePlayer {
    private static VoicePlayer instance = new VoicePlayer();

    private CoreVoiceView voiceView;
    /**
     * Null after stop(), which makes the next startPlayback build a new player.
     */
    private static MediaPlayer player;
    private String playingPath;
    private PlaybackListener listener;

    private VoicePlayer() {
    }

    public static VoicePlayer getInstance() {
        return instance;
    }

    public void setVoiceView(CoreVoiceView coreVoiceView) {
        this.voiceView = coreVoiceView;
    }

    public void play(CoreVoiceView coreVoiceView) {

        if ( voiceView != null ) {

            voiceView.showIdleIcon();
        }

        voiceView = coreVoiceView;
        voiceView.startPlayAnimation();

        // An empty or null path returns here, after the animation has started and without touching
        // the player.
        if ( Strings.isNullOrEmpty( voiceView.getVoiceFilePath()) ) return;

        startPlayback(voiceView.getVoiceFilePath(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingPath = null;
                voiceView.showIdleIcon();
                if (listener != null) {
                    listener.onPlaybackCompleted(playingPath);
                }
            }
        });
    }

    public boolean isPlayingMessage(String msgId) {
        return voiceView != null && voiceView.tag != null && voiceView.tag.equals(msgId);
    }

    public void startPlayback(String filepath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Toggle check: only the same path that is still playing is stopped; a finished or
        // different path falls to the else branch and starts over.
        if (playingPath != null &&
                playingPath.equals(filepath) &&
                player != null && player.isPlaying()
                ) {
            // 已经有语音在播放了
            stop();
            if (voiceView != null) {
                voiceView.showIdleIcon();
            }
        } else {
            // 当前没有语音播放
            playingPath = filepath;
            if (voiceView != null) {
                voiceView.setTag(filepath);
            }
            if (player == null) {
                // 新建
                player = new MediaPlayer();
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Resets the shared player to its idle state so the next startPlayback can
                        // give it a new data source.
                        player.reset();
                        return false;
                    }
                });
            } else {
                // reset() returns a reused player to the idle state, which setDataSource requires.
                player.reset();
            }

            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnCompletionListener(onCompletionListener);
                player.setDataSource(filepath);
                // prepare() is synchronous, so the caller's thread waits until the file is ready;
                // an IOException is only printed and nothing plays.
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPlayingPath(){
        return playingPath;
    }

    /**
     * release() frees the player's resources, and the current view is set back to idle even when
     * nothing was playing.
     */
    public void stop() {
        playingPath = null;

        if (player != null) {
            player.release();
            player = null;
        }
        if (voiceView != null) {
            voiceView.showIdleIcon();
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public interface PlaybackListener {
        void onPlaybackCompleted(String path);
    }
}
