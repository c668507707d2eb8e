package com.norriro.saas.utils.media.voice;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records voice messages from the microphone as AMR files in one folder. Each start() writes a
 * new file; getRecordPath() gives the last one.
 */
public class AudioEngine {

    public interface PreparedListener {
        void onPrepared();
    }

    private String dir;
    private String recordPath;
    private MediaRecorder recorder;
    private PreparedListener preparedListener;

    private AudioEngine(String dir) {
        this.dir = dir;
    }

    public static AudioEngine create(String dir) {
        return new AudioEngine(dir);
    }

    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Starts recording and then tells the listener; a recorder that cannot start is released and
     * the listener is not told.
     */
    public void start() {
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            recordPath = new File(folder, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * Stops and keeps the file. MediaRecorder.stop throws when almost nothing was recorded; the
     * recorder is released either way.
     */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                release();
            }
        }
    }

    /**
     * Stops and deletes the file.
     */
    public void cancel() {
        try {
            stop();
        } finally {
            if (recordPath != null) {
                new File(recordPath).delete();
                recordPath = null;
            }
        }
    }

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * The current input loudness on a 1..max scale; 1 when not recording.
     */
    public int getVolumeLevel(int max) {
        if (recorder != null) {
            try {
                return max * recorder.getMaxAmplitude() / 32768 + 1;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
