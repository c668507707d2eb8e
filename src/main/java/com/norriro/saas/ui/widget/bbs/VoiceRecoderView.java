/*
 * A fragment that records a voice clip through an AudioRecorderButton capped at 120 seconds, then
 * offers playback or discards the clip to record again. The listeners set up in onActivityCreated
 * share recordDone, audioPath and recordedSeconds. Status and tick callbacks drive the timer text,
 * the finish callback switches to the playback controls, and the play and re-record buttons act on
 * the stored file. A saved draft matching draftType is restored after the listeners exist. Results
 * leave as events posted on the application bus, while timerHandler refreshes the playback
 * position as a clip plays.
 */
package com.norriro.saas.ui.widget.bbs;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.entities.event.MediaVoiceEvent;
import com.norriro.saas.entities.event.RemainsTimeEvent;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.AudioRecorderButton;
import com.norriro.saas.ui.widget.RecealCircleView;
import com.norriro.saas.utils.media.voice.VoicePlayer;

import java.io.File;

public class VoiceRecoderView extends BasicFragment {

    @Bind(R.id.txt_time)
    TextView mTxtTime;
    @Bind(R.id.btn_record)
    AudioRecorderButton mBtnRecode;
    @Bind(R.id.txt_prompt)
    TextView mTxtPrompt;
    @Bind(R.id.btn_recode_again)
    Button mBtnRecordAgain;
    @Bind(R.id.bg_anim)
    RecealCircleView mBgAnim;
    @Bind(R.id.btn_play)
    Button mBtnPlay;

    /**
     * Seconds recorded so far: set to tick value plus one by onVolumeChanged, or parsed from a
     * draft; it is shown in the timer text and sent with MediaVoiceEvent.
     */
    private int recordedSeconds;
    /**
     * True once onFinish or a draft restore has produced a clip; while true, tick updates are
     * ignored and state 1 does not reset the views.
     */
    private boolean recordDone = false;
    private String audioPath;
    /**
     * Key for the draft lookup; it stays 0 when the fragment has no arguments.
     */
    private int draftType;


    /**
     * Stores the type under "draft_type", the key that onCreate reads back into draftType.
     */
    public static VoiceRecoderView newInstance(int type) {
        VoiceRecoderView voiceRecoderView = new VoiceRecoderView();
        Bundle bundle = new Bundle();
        bundle.putInt("draft_type", type);
        voiceRecoderView.setArguments(bundle);
        return voiceRecoderView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            draftType = bundle.getInt("draft_type");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_recoder_voice, container, false);
        // Binding has to happen here, because onActivityCreated uses the bound fields right after
        // the view is created.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTxtTime.setVisibility(View.INVISIBLE);
        mTxtTime.setText("0\"");
        mBtnRecordAgain.setVisibility(View.INVISIBLE);
        mBtnPlay.setVisibility(View.GONE);
        mBtnRecode.setPopupHidden(true);
        mBtnRecode.setVisibility(View.VISIBLE);
        // Same 120-second cap that onVolumeChanged subtracts from when it computes the time left.
        mBtnRecode.setMaxRecordingTime(120);
        mBtnRecode.setBackgroundResource(R.mipmap.btn_voice_normal);
        mTxtPrompt.setText(R.string.hold_to_record);
        // The play handler casts this tag to Boolean, so it must hold FALSE (not playing) before
        // the first click.
        mBtnPlay.setTag(Boolean.FALSE);
        mBtnRecode.setOnStatusChangedListener(new AudioRecorderButton.StatusListener() {
            @Override
            public void onStateChanged(int state) {
                VoiceRecoderView.this.mBtnRecode.setText("");
                // Case 1 stops the background animation, case 3 cancels the recording, and both
                // may reset to the hold-to-record state; case 2 starts the timer display and the
                // animation.
                switch (state) {
                    case 1:
                        VoiceRecoderView.this.mBtnRecode.setBackgroundResource(R.mipmap.btn_voice_normal);
                        VoiceRecoderView.this.mBgAnim.stopAnimation();
                        VoiceRecoderView.this.mBgAnim.setVisibility(View.GONE);
                        // Once onFinish has set recordDone, the play and re-record controls it
                        // showed are left alone instead of being hidden by a reset.
                        if (!recordDone) {
                            resetRecordingViews();
                        }
                        break;
                    case 3:
                        VoiceRecoderView.this.mBtnRecode.setBackgroundResource(R.mipmap.btn_voice_normal);
                        VoiceRecoderView.this.mBtnRecode.cancelRecording();
                        resetRecordingViews();
                        break;
                    case 2:
                        // Clearing the flag lets onVolumeChanged update the timer again for the
                        // new take.
                        recordDone = false;
                        VoiceRecoderView.this.mTxtTime.setVisibility(View.VISIBLE);
                        VoiceRecoderView.this.mTxtPrompt.setText(R.string.release_stop_record);
                        VoiceRecoderView.this.mBgAnim.setVisibility(View.VISIBLE);
                        VoiceRecoderView.this.mBgAnim.startAnimation();
                        VoiceRecoderView.this.mBtnRecode.setBackgroundResource(R.mipmap.btn_voice_pressed);
                        VoiceRecoderView.this.mBtnRecode.pauseRecording();
                        break;
                }
            }

            @Override
            public void onVolumeChanged(final int seconds) {
                // The field is null after onDestroyView unbinds, so late callbacks do nothing;
                // post queues the update onto the view's UI thread.
                if (VoiceRecoderView.this.mTxtTime != null) {
                    VoiceRecoderView.this.mTxtTime.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!recordDone) {
                                // Example: a tick of 109 gives 110", leaving 10 seconds, so a
                                // RemainsTimeEvent is posted; a tick of 119 gives 120", leaving 0,
                                // and nothing is posted.
                                recordedSeconds = seconds + 1;
                                VoiceRecoderView.this.mTxtTime.setText(recordedSeconds + "\"");
                                int remainsTime = 120 - recordedSeconds;
                                if (remainsTime <= 10 && remainsTime > 0) {
                                    MyApplication.bus().post(new RemainsTimeEvent(true, remainsTime));
                                }
                            }
                        }
                    });
                }
            }
        });

        mBtnRecode.setAudioFinishRecorderListener(new AudioRecorderButton.FinishListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // The duration sent later comes from recordedSeconds as counted by the ticks, not
                // from this callback's seconds argument.
                recordDone = true;
                audioPath = filePath;

                VoiceRecoderView.this.mBgAnim.stopAnimation();
                VoiceRecoderView.this.mBgAnim.setVisibility(View.GONE);
                VoiceRecoderView.this.mBtnRecordAgain.setVisibility(View.VISIBLE);

                VoiceRecoderView.this.mBtnPlay.setBackgroundResource(R.mipmap.btn_voice_broadcast);
                VoiceRecoderView.this.mBtnPlay.setVisibility(View.VISIBLE);
                VoiceRecoderView.this.mBtnPlay.setTag(Boolean.FALSE);

                VoiceRecoderView.this.mBtnRecode.setVisibility(View.GONE);
                VoiceRecoderView.this.mBtnRecode.setBackgroundResource(R.mipmap.btn_voice_normal);
                VoiceRecoderView.this.mTxtPrompt.setText(R.string.click_to_play);
                // Clears any countdown, then announces the clip; the re-record handler posts
                // MediaNotifyEvent with 0 in the second slot.
                MyApplication.bus().post(new RemainsTimeEvent(false, 0));
                MyApplication.bus().post(new MediaNotifyEvent(1, 1));
                MyApplication.bus().post(new MediaVoiceEvent(audioPath, String.valueOf(recordedSeconds)));

            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of true means a clip is playing; the tag is flipped after either branch,
                // and onCompletion resets it to false.
                boolean play = (Boolean) VoiceRecoderView.this.mBtnPlay.getTag();
                if (play) {
                    VoiceRecoderView.this.mBtnPlay.setBackgroundResource(R.mipmap.btn_voice_broadcast);
                    VoicePlayer.getInstance().stop();
                    // Drops the pending tick so the progress text stops updating once playback is
                    // stopped.
                    timerHandler.removeMessages(0);
                } else {
                    VoiceRecoderView.this.mBtnPlay.setBackgroundResource(R.mipmap.btn_voice_suspend);
                    VoicePlayer.getInstance().startPlayback(audioPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            VoiceRecoderView.this.mBtnPlay.setBackgroundResource(R.mipmap.btn_voice_broadcast);
                            VoiceRecoderView.this.mBtnPlay.setTag(Boolean.FALSE);
                            VoicePlayer.getInstance().stop();
                            // Shows the full length on both sides, for example 12" : 12".
                            VoiceRecoderView.this.mTxtTime.setText(recordedSeconds + "\" : " + recordedSeconds + "\"");
                        }
                    });
                    // Starts the progress loop at once; each tick then schedules the next one
                    // itself.
                    timerHandler.sendEmptyMessage(0);
                }
                VoiceRecoderView.this.mBtnPlay.setTag(!play);
            }
        });
        mBtnRecordAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback and the timer are stopped before the file they use is deleted.
                timerHandler.removeMessages(0);
                VoicePlayer.getInstance().stop();
                VoiceRecoderView.this.resetRecordingViews();
                File audioFile = new File(audioPath);
                if (audioFile != null && audioFile.exists()) {
                    audioFile.delete();
                }
                // The following MediaVoiceEvent carries a null path along with the old
                // recordedSeconds, which tells listeners the clip is gone.
                audioPath = null;
                MyApplication.bus().post(new MediaNotifyEvent(1, 0));
                MyApplication.bus().post(new MediaVoiceEvent(audioPath, String.valueOf(recordedSeconds)));
            }
        });
        // Runs after all listeners are set, so a restored clip can be played and discarded like a
        // fresh one.
        restoreDraftRecording();
    }

    private void restoreDraftRecording() {
        DraftEditCache draft = DraftEditCache.restoreDraft("type", draftType);
        if (draft != null && !TextUtils.isEmpty(draft.audioPath)) {
            File file = new File(draft.audioPath);
            // A draft whose file is missing or is not a regular file leaves the fragment in its
            // empty recording state.
            if (file.exists() && file.isFile()) {
                audioPath = draft.audioPath;
                // audioTime must parse as an int, or Integer.valueOf throws NumberFormatException.
                recordedSeconds = Integer.valueOf(draft.audioTime);
                // Marks the clip as done so that later state 1 callbacks keep the playback
                // controls; unlike onFinish, no MediaNotifyEvent is posted here.
                recordDone = true;
                mTxtTime.setVisibility(View.VISIBLE);
                mTxtTime.setText(recordedSeconds + "\"");
                mBgAnim.stopAnimation();
                mBgAnim.setVisibility(View.GONE);
                mBtnRecordAgain.setVisibility(View.VISIBLE);

                mBtnPlay.setBackgroundResource(R.mipmap.btn_voice_broadcast);
                mBtnPlay.setVisibility(View.VISIBLE);
                mBtnPlay.setTag(Boolean.FALSE);

                mBtnRecode.setVisibility(View.GONE);
                mBtnRecode.setBackgroundResource(R.mipmap.btn_voice_normal);
                mTxtPrompt.setText(R.string.click_to_play);
                MyApplication.bus().post(new MediaVoiceEvent(audioPath, String.valueOf(recordedSeconds)));
            }
        }
    }

    /**
     * Restores only the visible controls to the hold-to-record layout; recordDone, audioPath and
     * recordedSeconds keep their values.
     */
    public void resetRecordingViews() {
        this.mBtnPlay.setVisibility(View.GONE);
        this.mBtnRecode.setVisibility(View.VISIBLE);
        this.mTxtTime.setVisibility(View.INVISIBLE);
        this.mTxtTime.setText("0\"");
        this.mTxtPrompt.setText(R.string.hold_to_record);
        this.mBtnRecordAgain.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields the null checks rely on; stopping playback and removing
        // ticks keeps the timer from running against a discarded view.
        ButterKnife.unbind(this);
        VoicePlayer.getInstance().stop();
        timerHandler.removeMessages(0);
    }

    // Refreshes the playback progress every 500 ms until the last second of the recording is reached.
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (VoiceRecoderView.this.mTxtTime != null) {
                try {
                    // Example: at 4300 ms, progress is 4 and the text shows 5" : 12"; the loop
                    // stops when progress + 1 equals recordedSeconds, that is between 11000 and
                    // 11999 ms for a 12-second clip.
                    int progress = VoicePlayer.getInstance().getPlayer().getCurrentPosition() / 1000;
                    StringBuilder sb = new StringBuilder();
                    sb.append(progress + 1 + "\"").append(" : ").append(recordedSeconds + "\"");
                    VoiceRecoderView.this.mTxtTime.setText(sb.toString());
                    if (progress + 1 == recordedSeconds) {
                        this.removeMessages(0);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.removeMessages(0);
                    return;
                }
            }
            // Schedules the next tick; playback stop, re-record and onDestroyView remove it with
            // removeMessages(0).
            timerHandler.sendEmptyMessageDelayed(0, 500);
        }
    };
}
