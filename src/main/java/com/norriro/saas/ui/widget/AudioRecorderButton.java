/*
 * Press-and-hold voice recording button. A long press starts the AudioEngine, whose prepared
 * callback posts to a handler that shows the RecorderDialog and starts a timer thread. The timer
 * ticks every 100 ms, advancing recordTime and posting volume, countdown and timeout messages back
 * to that handler. onTouchEvent follows the finger to switch between the recording and
 * want-to-cancel states. On release it discards the clip, cancels it, or stops it and reports the
 * file to the FinishListener. Without RECORD_AUDIO permission, a touch only triggers a permission
 * request.
 */
package com.norriro.saas.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.media.voice.AudioEngine;
import com.norriro.saas.utils.media.voice.RecorderDialog;

public class AudioRecorderButton extends TextView implements AudioEngine.PreparedListener {
    private final static int MSG_AUDIO_PREPARED = 0x110;
    private final static int MSG_VOICE_CHANGED = 0x111;
    private final static int MSG_DIALOG_DIMISS = 0x112;
    private final static int MSG_SHOW_TIME_WARNING = 0x113;
    private final static int MSG_TIME_OUT = 0x114;
    /**
     * Current UI state, one of the STATE_ constants below; it starts at STATE_NORMAL (1).
     */
    private int state = 1;
    /**
     * Set true by the handler once the engine reports prepared. The timer thread loops while it
     * stays true, and resetState clears it to end that loop.
     */
    private boolean isRecording = false;
    private RecorderDialog recorder;
    private Context context;
    private AlertDialog permissionDialog;
    /**
     * Elapsed seconds: the timer thread adds 0.1 per 100 ms tick, and resetState clears it.
     */
    private float recordTime;
    /**
     * Limit in seconds. The timer sends MSG_TIME_OUT half a second early, so with 60 the clip
     * stops once recordTime reaches about 59.5.
     */
    private int maxRecordingTime = 60;
    /**
     * Set by MSG_TIME_OUT after the engine has stopped and the clip has been reported. While it is
     * set, moves are ignored and the release only tidies up.
     */
    private boolean recordTimeout = false;
    /**
     * Its only effect is to hold back the countdown warning while the finger is outside the
     * button.
     */
    private boolean movedOutside = false;
    private boolean hasPermission = false;
    private AudioEngine audioEngine;
    /**
     * Set by the long-click listener; a release without it is treated as a plain tap.
     */
    private boolean longClicked;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Checked once at construction; after that, a grant arrives only through the Dexter
        // callback.
        boolean granted = (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED);
        hasPermission = granted;


        recorder = new RecorderDialog(getContext());
        this.context = getContext();
        // The engine writes under the app data directory, and its record path is what the
        // FinishListener receives.
        audioEngine = AudioEngine.create(CommonUtils.getAppDataDir(MyApplication.getInstance()).getPath());
        audioEngine.setPreparedListener(this);
        // Recording starts only after a long press; the listener returns false, so the view does
        // not count the long press as handled.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClicked = true;
                audioEngine.start();
                return false;
            }
        });
    }

    public void setPopupHidden(boolean notShow) {
        if (recorder != null) {
            recorder.setNotShow(notShow);
        }
    }

    public void setMaxRecordingTime(int maxRecordingTime) {
        this.maxRecordingTime = maxRecordingTime;
    }

    public void setAudioFinishRecorderListener(FinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void onPrepared() {
        Log.d("LONG", "wellPrepared");
        handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * Acts only on API 23 and later, and casts context to Activity, so the button must sit in an
     * activity context. A denial opens the settings dialog; a grant just sets hasPermission, so
     * the next touch records.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity((Activity) context).withPermission(Manifest.permission.RECORD_AUDIO).withListener(new PermissionListener() {

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    hasPermission = true;
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    setPermissionDialog(R.string.radio_request_content);
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Lets the request continue without showing a rationale.
                    token.continuePermissionRequest();
                }
            }).check();
        }


    }

    /**
     * Shows at most one dialog at a time: a new one is built only if none exists or the previous
     * one is no longer showing. The message resource is formatted with the app's Chinese name as
     * its argument.
     */
    protected void setPermissionDialog(int message) {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            String msg = String.format(getContext().getString(message),
                    AppConfig.getInstance().getAppNameCn());
            permissionDialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
                    R.style.AlertDialogStyle))
                    .setTitle(R.string.pesmission_request)
                    .setMessage(msg)
                    .setPositiveButton(R.string.to_set, (dialog, which) -> onSettingsClick(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelClick(dialog, which))
                    .create();
            // show() can throw if the window is no longer valid; the error is only logged.
            try {
                permissionDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system application settings list and clears the field, so the next call builds a
     * fresh dialog.
     */
    final void onSettingsClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
        getContext().startActivity(intent);
        permissionDialog.dismiss();
        permissionDialog = null;
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        permissionDialog.dismiss();
        permissionDialog = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean isSuccess = false;

        // Without permission the gesture is swallowed: returning false on ACTION_DOWN means the
        // rest of this gesture's events are not delivered here.
        if (!hasPermission) {
            requestPermission();
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // resetState runs first so the state is 1, which makes sure the change to
                    // STATE_RECORDING fires the UI update or listener.
                    resetState();
                    changeState(STATE_RECORDING);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (recordTimeout)
                        break;

                    // isOutside allows 50 px above and below the button but nothing to the sides.
                    // For a 100x40 view, y = -60 cancels, while y = 80 still counts as inside.
                    if (isOutside(x, y)) {
                        movedOutside = true;
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        movedOutside = false;
                        changeState(STATE_RECORDING);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The handler already stopped the engine and reported the clip at timeout, so
                    // this release only stops again, hides the dialog and resets.
                    if (recordTimeout) {
                        try {
                            audioEngine.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recorder.dismiss();
                        recordTimeout = false;
                        changeState(STATE_NORMAL);
                        resetState();
                        break;
                    } else if (!longClicked) {
                        changeState(STATE_NORMAL);
                        resetState();
                        return super.onTouchEvent(event);
                    } else if (!isRecording || recordTime < 0.6f) {
                        recorder.showShortWarning();
                        isRecording = false;
                        try {
                            audioEngine.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            setPermissionDialog(R.string.radio_error_content);
                        }
                        handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
                    } else if (state == STATE_RECORDING) {
                        recorder.dismiss();
                        try {
                            audioEngine.stop();
                        } catch (Exception e) {
                            setPermissionDialog(R.string.radio_error_content);
                            e.printStackTrace();
                        }
                        if (finishListener != null) {
                            finishListener.onFinish(recordTime, audioEngine.getRecordPath());
                        }
                    } else if (state == STATE_WANT_TO_CANCEL) {
                        recorder.dismiss();
                        try {
                            audioEngine.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            setPermissionDialog(R.string.radio_error_content);
                        }
                    }
                    // changeState must run before resetState. resetState sets state to 1 directly,
                    // after which changeState(STATE_NORMAL) would see no change and skip the UI
                    // reset.
                    changeState(STATE_NORMAL);
                    resetState();
                    break;
                // The gesture was taken away: the clip is stopped rather than cancelled, and it is
                // not reported.
                case MotionEvent.ACTION_CANCEL:
                    changeState(STATE_NORMAL);
                    handler.sendEmptyMessage(MSG_DIALOG_DIMISS);
                    try {
                        audioEngine.stop();
                    } catch (Exception e) {
                        setPermissionDialog(R.string.radio_error_content);
                        e.printStackTrace();
                    }
                    recordTimeout = false;
                    resetState();
                    break;
            }
            // Passing events on to TextView is what lets it detect the long press that starts
            // recording.
            return super.onTouchEvent(event);
        }

        return isSuccess;
    }

    /**
     * Writes state without going through changeState, so no UI update or listener call happens
     * here. Clearing isRecording also ends the timer thread's loop.
     */
    private void resetState() {

        isRecording = false;
        longClicked = false;
        recordTime = 0;
        state = 1;
    }

    private boolean isOutside(int x, int y) {
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /**
     * Acts only on a real change. When a StatusListener is set, only the listener hears of the new
     * state, and the built-in background, text and dialog updates are skipped.
     */
    private void changeState(int state) {
        if (this.state != state) {
            this.state = state;

            if (statusListener != null) {
                statusListener.onStateChanged(this.state);
            } else {
                switch (this.state) {
                    case STATE_NORMAL:
                        setBackgroundResource(R.drawable.record_shape_normal);
                        setText(R.string.str_recorder_normal);
                        break;
                    case STATE_RECORDING:
                        setBackgroundResource(R.drawable.record_shape_press);
                        setText(R.string.str_recorder_recording);
                        // On ACTION_DOWN isRecording is still false, so the dialog switches back
                        // to the recording view only when the finger returns from the cancel zone.
                        if (isRecording) {
                            recorder.showRecording();
                        }
                        break;
                    case STATE_WANT_TO_CANCEL:
                        setBackgroundResource(R.drawable.record_shape_press);
                        setText(R.string.str_recorder_want_cancel);
                        recorder.showCancel();
                        break;
                }
            }
        }
    }

    /**
     * Only switches the dialog to its cancel view; the engine keeps recording.
     */
    public void cancelRecording() {
        if (recorder != null) {
            recorder.showCancel();
        }
    }

    /**
     * Only shows the recording view again while recording; the engine is not paused.
     */
    public void pauseRecording() {
        if (isRecording) {
            if (recorder != null) {
                recorder.showRecording();
            }
        }
    }

    /**
     * Runs on its own thread from MSG_AUDIO_PREPARED until isRecording turns false. From 50 s on,
     * it asks the handler to show the remaining time unless the clip has timed out or the finger
     * is outside; with a 60 s limit at 50.3 s, the dialog shows 9. The timeout message is sent
     * from the limit minus 0.5 s until the handler sets recordTimeout.
     */
    private Runnable timerRunnable = new Runnable() {
        @SuppressWarnings("all")
        @Override
        public void run() {
            while (isRecording) {

                try {
                    Thread.sleep(100);
                    recordTime += 0.1f;
                    handler.sendEmptyMessage(MSG_VOICE_CHANGED);

                    if (recordTime >= 50 && !recordTimeout && !movedOutside)
                        handler.sendEmptyMessage(MSG_SHOW_TIME_WARNING);

                    if (recordTime >= maxRecordingTime - .5 && !recordTimeout)
                        handler.sendEmptyMessage(MSG_TIME_OUT);

                    // onVolumeChanged receives whole elapsed seconds and is called on the timer
                    // thread, not the handler's.
                    if (statusListener != null)
                        statusListener.onVolumeChanged((int) (recordTime));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that constructs the view, so the messages sent
     * by the timer and the engine callback are all handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    Log.d("LONG", "MSG_AUDIO_PREPARED");
                    recorder.show();
                    isRecording = true;
                    new Thread(timerRunnable).start();
                    break;
                case MSG_VOICE_CHANGED:
                    recorder.setVolumeLevel(audioEngine.getVolumeLevel(7));
                    break;
                case MSG_DIALOG_DIMISS:
                    recorder.dismiss();
                    break;
                case MSG_SHOW_TIME_WARNING:
                    recorder.updateTime((int) (maxRecordingTime - recordTime));
                    break;
                // Marks the timeout, which stops the timer's warning and timeout messages, then
                // stops the engine and reports the clip. isRecording stays true, so the timer
                // keeps running until the release resets the state.
                case MSG_TIME_OUT:
                    recordTimeout = true;
                    recorder.showTimeWarning();
                    try {
                        audioEngine.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        setPermissionDialog(R.string.radio_error_content);
                    }
                    if (finishListener != null) {
                        finishListener.onFinish(recordTime, audioEngine.getRecordPath());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private FinishListener finishListener;

    /**
     * Receives the recorded length in seconds and the engine's record path, after a normal release
     * or a timeout.
     */
    public interface FinishListener {
        void onFinish(float seconds, String filePath);
    }

    private StatusListener statusListener;

    public void setOnStatusChangedListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * When set, it replaces the built-in state visuals; the states are 1 normal, 2 recording and 3
     * want to cancel.
     */
    public interface StatusListener {
        void onStateChanged(int status);

        void onVolumeChanged(int db);
    }
}
