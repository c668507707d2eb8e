// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media.codec.video;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.common.eventbus.EventBus;
import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.controller.media.MuxerConfig;
import com.selvalio.live.internal.controller.media.event.MuxerPrepareEvent;
import com.selvalio.live.internal.controller.media.event.UnsupportedSizeEvent;
import com.selvalio.live.internal.controller.media.render.PreviewRenderer;
import com.selvalio.live.internal.controller.media.render.PreviewSurface;
import com.selvalio.live.internal.encoder.EncoderCore;
import com.selvalio.live.internal.exception.EncoderException;

import java.io.IOException;

/**
 * The camera side of a session, run on its own thread. Messages: 4 opens the requested camera on
 * the preview texture, 5 closes it, 6 releases everything, 7 resets to a new MuxerConfig (state
 * INITIALIZED, stateLock notified). A frame clock ticks at the configured frame rate: while
 * recording it counts frames (the first one starts the session's EncoderCore with its AVOptions
 * and reports whether it started as the muxer's prepare event), and it completes a requested stop
 * (the muxer stops; state back to UNINITIALIZED, stateLock notified). Frames are not encoded.
 */
public class CameraEngine {

    public static final String TAG = "CameraEngine";

    private static final int MSG_FRAME = 1;
    private static final int MSG_OPEN_CAMERA = 4;
    private static final int MSG_CLOSE_CAMERA = 5;
    private static final int MSG_RELEASE = 6;
    private static final int MSG_RESET = 7;

    public enum State { UNINITIALIZED, INITIALIZING, INITIALIZED, RECORDING, STOPPING, RELEASING }

    public interface StreamListener {
        void setCameraParameters(Camera camera, Camera.Parameters parameters);
    }

    public final Object syncLock = new Object();
    public final Object stateLock = new Object();
    public volatile State state;
    public final Handler handler;
    public StreamListener listener;
    public EventBus eventBus;
    public PreviewRenderer renderer;
    public PreviewSurface previewView;
    public SurfaceTexture surfaceTexture;
    public Camera camera;
    public int requestedCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int currentCamera = -1;
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    public boolean recording;
    public boolean stopRequested;
    public int frameCount;
    public int beautyLevel;
    public EncoderCore encoder;

    private MuxerConfig config;
    private final HandlerThread thread = new HandlerThread(TAG);

    public CameraEngine(MuxerConfig config) {
        this.config = config;
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CameraEngine.this.handleMessage(msg);
            }
        };
        state = State.INITIALIZED;
        handler.sendEmptyMessage(MSG_FRAME);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FRAME:
                onFrame();
                handler.sendEmptyMessageDelayed(MSG_FRAME, 1000 / Math.max(1, config.options.videoFramerate));
                break;
            case MSG_OPEN_CAMERA:
                openCamera();
                break;
            case MSG_CLOSE_CAMERA:
                closeCamera();
                break;
            case MSG_RELEASE:
                handler.removeMessages(MSG_FRAME);
                closeCamera();
                synchronized (stateLock) {
                    state = State.UNINITIALIZED;
                    stateLock.notifyAll();
                }
                thread.quit();
                break;
            case MSG_RESET:
                config = (MuxerConfig) msg.obj;
                synchronized (stateLock) {
                    state = State.INITIALIZED;
                    stateLock.notifyAll();
                }
                break;
            default:
                break;
        }
    }

    private void onFrame() {
        boolean prepared = false;
        synchronized (syncLock) {
            if (recording) {
                prepared = frameCount == 0;
                frameCount++;
            }
            if (stopRequested) {
                stopRequested = false;
                recording = false;
                if (encoder != null) {
                    encoder.muxer.setRunning(false);
                }
                synchronized (stateLock) {
                    state = State.UNINITIALIZED;
                    stateLock.notifyAll();
                }
            }
        }
        if (prepared) {
            config.events.post(new MuxerPrepareEvent(startEncoder()));
        }
    }

    /** A new encoder for the session, started with its options; false when it fails to start. */
    private boolean startEncoder() {
        encoder = new EncoderCore();
        encoder.options = config.options;
        try {
            encoder.start();
            return encoder.isRecording();
        } catch (EncoderException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(requestedCamera);
            currentCamera = requestedCamera;
            Camera.Parameters parameters = camera.getParameters();
            AVOptions options = config.options;
            boolean sizeSupported = false;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                sizeSupported |= size.width == options.videoCaptureWidth && size.height == options.videoCaptureHeight;
            }
            if (!sizeSupported) {
                config.events.post(new UnsupportedSizeEvent(options.videoCaptureWidth, options.videoCaptureHeight,
                        "Unsupported preview size " + options.videoCaptureWidth + "x" + options.videoCaptureHeight));
            }
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            }
            camera.startPreview();
            if (listener != null) {
                listener.setCameraParameters(camera, parameters);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to open camera: " + e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Releases the preview texture on the GL thread. */
    public void releaseGlResources() {
        previewView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
            }
        });
    }

    /** Sets the camera's flash mode; false when there is no open camera or it lacks that mode. */
    public boolean setFlashMode(String mode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() == null || !parameters.getSupportedFlashModes().contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        flashMode = mode;
        return true;
    }
}
