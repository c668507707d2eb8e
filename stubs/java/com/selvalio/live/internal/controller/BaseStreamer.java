// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller;

import android.content.Context;
import android.hardware.Camera;

import com.google.common.eventbus.EventBus;
import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.widget.UCameraPreview;

/** The streamer API; the caller sets options and the two listeners before prepare(). */
public abstract class BaseStreamer {

    public interface PrepareCallback {
        void onPrepared();
    }

    public interface EventListener {
        void onNativeCallbackEvent(Object source, int event, String message, int arg1, int arg2);
    }

    /** The camera id in use, shared by all streamers. */
    public static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    protected Context context;
    protected EventBus eventBus;
    protected boolean prepared;
    protected Camera camera;
    protected Camera.Parameters parameters;
    public AVOptions options;
    public PrepareCallback prepareCallback;
    public EventListener eventListener;

    public abstract void setPreview(UCameraPreview preview);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void prepare();

    public abstract int requestCamera(int cameraId);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void release();

    public abstract void stopRecord();

    public abstract void startRecord();

    public abstract boolean toggleTorch();

    public abstract void setBeautyLevel(int level);

    public abstract void onDestroy();
}
