/*
 * Drives a camera live stream by wiring a CameraEngine, a FrameWriter and a GL preview surface,
 * all built from one MuxerConfig, and turns engine events into listener callbacks. The expected
 * order is setPreview, then prepare (which builds the engine and calls startPreview), then
 * startRecord and stopRecord any number of times, and finally release or onDestroy. Work on the
 * engine's thread is requested by posting numbered messages to engine.handler. The controller
 * changes engine fields directly under engine.syncLock and waits on engine.stateLock for state
 * changes made on that thread. Events posted on the private EventBus reach the @Subscribe methods
 * and are passed on to eventListener as fixed numeric codes.
 */
package com.selvalio.live.internal.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.selvalio.common.logger.L;
import com.selvalio.live.internal.controller.media.MuxerConfig;
import com.selvalio.live.internal.controller.media.codec.audio.FrameWriter;
import com.selvalio.live.internal.controller.media.codec.video.CameraEngine;
import com.selvalio.live.internal.controller.media.event.BufferOverflowEvent;
import com.selvalio.live.internal.controller.media.event.MuxerPrepareEvent;
import com.selvalio.live.internal.controller.media.event.UnsupportedSizeEvent;
import com.selvalio.live.internal.controller.media.render.CameraConfig;
import com.selvalio.live.internal.controller.media.render.PreviewRenderer;
import com.selvalio.live.internal.controller.media.render.PreviewSurface;
import com.selvalio.live.widget.UCameraPreview;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final public class StreamController extends BaseStreamer implements CameraEngine.StreamListener {

    private static final String TAG = "UEasyStreaming";

    /**
     * Controller-side recording flag, so repeated startRecord or stopRecord calls do nothing;
     * engine.recording and frameWriter.recording are set separately.
     */
    private boolean recording;
    /**
     * True until the first startRecord, which reuses the engine built by prepare instead of
     * resetting it.
     */
    private boolean firstRecord = true;
    private UCameraPreview preview;

    private CameraEngine engine;

    private FrameWriter frameWriter;

    private MuxerConfig muxerConfig;

    public StreamController(Context context) {
        this.context = context;
        eventBus = new EventBus();
        eventBus.register(this);
        new EventHandler();
    }

    @Override
    public final void setPreview(UCameraPreview preview) {
        L.i(TAG, "setSurfaceView...............");
        // A null preview throws NullPointerException here rather than later in startPreview.
        this.preview = Preconditions.checkNotNull(preview);
    }

    @Override
    public final void startPreview() {
        L.i(TAG, "startPreview...............");
        // Does nothing before prepare has created the engine; prepare calls this itself, so a
        // preview set earlier is wired at that point.
        if (engine != null) {
            PreviewSurface surface = this.preview;
            // Throws if setPreview was never called; when reached from prepare, that exception is
            // caught there and only printed.
            Preconditions.checkNotNull(surface);
            engine.renderer = new PreviewRenderer(engine);
            // GLSurfaceView requires the client version to be set before setRenderer, so these two
            // calls must stay in this order.
            surface.setEGLContextClientVersion(2);
            surface.setRenderer(engine.renderer);
            // render only when a frame is requested
            surface.setRenderMode(0);
            // Keeps the EGL context across onPause so GL state need not be rebuilt on resume.
            surface.setPreserveEGLContextOnPause(true);
            engine.previewView = surface;

            // Fired only after the renderer and previewView are in place, so the callback can rely
            // on them.
            if (this.prepareCallback != null) {
                this.prepareCallback.onPrepared();
            }
        }
    }


    @Override
    public final void stopPreview() {
        L.i(TAG, "stopPreview...............");
    }

    @Override
    public final void prepare() {
        // A second call is ignored until release clears prepared.
        if (prepared)
            return;
        L.i(TAG, "prepare...............");

        // options must be set before prepare; this check is outside the try, so a missing value
        // escapes as NullPointerException.
        Preconditions.checkNotNull(options);
        muxerConfig = new MuxerConfig.Builder(this.options).build();
        // release nulls the bus, so a prepare after release builds and registers a new one.
        if (this.eventBus == null) {
            eventBus = new EventBus();
            eventBus.register(this);
        }
        try {
            engine = new CameraEngine(muxerConfig);
            engine.listener = this;
            // Engine-side events go to the controller's bus, which delivers them to the subscriber
            // methods below.
            muxerConfig.events.subscribeTo(this.eventBus);
            engine.eventBus = this.eventBus;

            frameWriter = new FrameWriter(muxerConfig);

            recording = false;
            // startPreview needs the engine created above. Any exception in this block is printed,
            // and prepared is still set to true.
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        prepared = true;
    }

    @Override
    public final int requestCamera(int cameraId) {
        if (this.engine != null) {
            // BaseStreamer.cameraId is static, so the comparison is against the id last stored by
            // any controller. Example: stored 0, request 1 on a two-camera device with the camera
            // open on 0 posts message 5, the one onPause posts, then 4, the one onResume posts.
            if (BaseStreamer.cameraId != cameraId) {
                if (Camera.getNumberOfCameras() == 1) {
                    // The id is still stored below when switching is ignored, so the return value
                    // is the requested id.
                    L.w(CameraEngine.TAG, "Ignoring requestCamera: only one device camera available.");
                } else {
                    engine.requestedCamera = cameraId;
                    if (engine.camera != null && engine.requestedCamera != engine.currentCamera) {
                        engine.handler.sendMessage(engine.handler.obtainMessage(5));
                        engine.handler.sendMessage(engine.handler.obtainMessage(4));
                    }
                }
                BaseStreamer.cameraId = cameraId;
            }
        }
        return BaseStreamer.cameraId;
    }

    @Override
    public final void onPause() {
        L.i(TAG, "onPause...............");
        if (this.engine != null) {
            L.i(CameraEngine.TAG, "onHostActivityPaused");
            // Checks and acts under syncLock, the same lock startRecord holds while setting
            // engine.recording.
            synchronized (engine.syncLock) {
                if (engine.previewView != null) {
                    engine.previewView.onPause();
                }
                // While recording, or before a surface texture exists, the camera is left running;
                // otherwise GL resources are freed first and then message 5 is posted.
                if (!engine.recording && engine.surfaceTexture != null) {
                    if (engine.previewView != null) {
                        engine.releaseGlResources();
                    }
                    engine.handler.sendMessage(engine.handler.obtainMessage(5));
                }
            }
        }
    }

    @Override
    public final void onResume() {
        L.i(TAG, "onResume...............");
        if (this.engine != null) {
            synchronized (engine.syncLock) {
                if (engine.previewView != null) {
                    engine.previewView.onResume();
                }
                // Mirrors onPause: message 4 is posted only when not recording and the surface
                // texture exists.
                if (!engine.recording && engine.surfaceTexture != null) {
                    engine.handler.sendMessage(engine.handler.obtainMessage(4));
                } else {
                    L.w(CameraEngine.TAG, "Didn't try to open camera onHAResume. rec: " + engine.recording
                            + " mSurfaceTexture ready? " + (engine.surfaceTexture == null ? " no" : " yes"));
                }
            }
        }
    }

    @Override
    public final void release() {
        if (this.engine != null) {
            // If a stop is in progress, waits on stateLock until the engine thread reaches
            // UNINITIALIZED and notifies; an interrupt is printed and the wait resumes.
            if (engine.state == CameraEngine.State.STOPPING) {
                L.i(CameraEngine.TAG, "Release called while stopping. Trying to sync");
                synchronized (engine.stateLock) {
                    while (engine.state != CameraEngine.State.UNINITIALIZED) {
                        L.i(CameraEngine.TAG,
                                "Release called while stopping. Waiting for uninit'd state. Current state: " + engine.state);
                        try {
                            engine.stateLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                L.i(CameraEngine.TAG, "Stopped. Proceeding to release");
            }
            // The engine is dropped right after posting message 6, and prepared is cleared so
            // prepare can build a fresh one.
            engine.state = CameraEngine.State.RELEASING;
            engine.handler.sendMessage(engine.handler.obtainMessage(6));
            engine = null;
            this.prepared = false;
        }
        // Unregisters and drops the bus; prepare recreates it.
        if (this.eventBus != null) {
            this.eventBus.unregister(this);
            this.eventBus = null;
        }
    }

    @Override
    public final void stopRecord() {
        // The writer is stopped first under its recordLock. The engine only gets stopRequested,
        // and finishing the stop is left to its thread, which is what release waits for and the
        // next startRecord requires.
        if (this.recording) {
            this.recording = false;
            L.i(FrameWriter.TAG, "stopRecording");
            synchronized (frameWriter.recordLock) {
                frameWriter.recording = false;
            }
            // Only RECORDING moves to STOPPING; any other state is logged and left as is, with the
            // controller and writer flags already cleared.
            if (engine.state != CameraEngine.State.RECORDING) {
                L.e(CameraEngine.TAG, "StopRecording called in invalid state");
            } else {
                engine.state = CameraEngine.State.STOPPING;
                L.i(CameraEngine.TAG, "stopRecording");
                synchronized (engine.syncLock) {
                    engine.stopRequested = true;
                }
            }
        }

        L.i(TAG, "stopAllRecord...............");
    }

    @Override
    public final void startRecord() {
        L.i(TAG, "startRecord...............");
        if (!this.recording) {
            this.recording = true;
            // The first start reuses the config built in prepare(). Later starts rebuild it and
            // reset the engine, which must be back in UNINITIALIZED, meaning the previous stop has
            // finished; the reset runs on the engine's thread and is waited for.
            if (!this.firstRecord) {
                try {
                    muxerConfig = new MuxerConfig.Builder(this.options).build();
                    // Thrown out of startRecord, since only IOException is caught below.
                    if (engine.state != CameraEngine.State.UNINITIALIZED) {
                        throw new IllegalArgumentException("reset called in invalid state" + engine.state.name());
                    }
                    engine.state = CameraEngine.State.INITIALIZING;
                    engine.handler.sendMessage(engine.handler.obtainMessage(7, muxerConfig));
                    frameWriter.reset(muxerConfig);
                    synchronized (engine.stateLock) {
                        // Waits until the engine thread, handling message 7, moves the state off
                        // INITIALIZING and notifies stateLock; interrupts are printed and the wait
                        // goes on.
                        while (engine.state == CameraEngine.State.INITIALIZING) {
                            try {
                                engine.stateLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    L.e(TAG, "Failed to reset recoder");
                    e.printStackTrace();
                }
            } else {
                this.firstRecord = false;
            }
            // The engine enters RECORDING only from INITIALIZED; frameCount is zeroed together
            // with the flag under syncLock.
            if (engine.state != CameraEngine.State.INITIALIZED) {
                L.e(CameraEngine.TAG, "startRecording called in invalid state. Ignoring");
            } else {
                synchronized (engine.syncLock) {
                    engine.frameCount = 0;
                    engine.recording = true;
                    engine.state = CameraEngine.State.RECORDING;
                }
            }
            // Timestamps are zeroed and recording set before notify, so a thread waiting on
            // recordLock wakes to a fresh timeline; this block runs whether or not the engine
            // entered RECORDING.
            synchronized (frameWriter.recordLock) {
                frameWriter.lastTimestamp = 0L;
                frameWriter.firstTimestamp = 0L;
                frameWriter.recording = true;
                frameWriter.recordLock.notify();
            }
        }
    }

    @Override
    public final boolean toggleTorch() {
        if (this.engine != null) {
            // Flips between torch and off based on the engine's current flashMode and returns
            // setFlashMode's result; without an engine it returns false.
            return engine.setFlashMode(engine.flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)
                    ? Camera.Parameters.FLASH_MODE_OFF
                    : Camera.Parameters.FLASH_MODE_TORCH);
        } else
            return false;
    }

    @Override
    public final void setBeautyLevel(int level) {
        if (this.engine != null) {
            // The level goes through CameraConfig.checkBeautyLevel first, then is written to the
            // renderer directly and to the engine under syncLock.
            CameraConfig.checkBeautyLevel(level);
            engine.renderer.beautyLevel = level;
            synchronized (engine.syncLock) {
                engine.beautyLevel = level;
            }
        }
    }

    @Override
    public final void onDestroy() {
        L.i(TAG, "onDestory...............");

        // Teardown is exactly release.
        this.release();
    }


    @Override
    public final void setCameraParameters(Camera camera, Camera.Parameters parameters) {
        // Stores the camera and parameters on the base class fields.
        this.camera = camera;
        this.parameters = parameters;

        this.parameters.getSupportedPreviewSizes();
    }

    /**
     * Guava's EventBus calls subscribers on the posting thread, so these run on whichever thread
     * posted the event. Overflow is reported as code 267 with empty text and zero size.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public final void bufferOverflowEvent(@NonNull BufferOverflowEvent event) {
        L.i(TAG, "bufferOverflowEvent...............");
        if (this.eventListener != null) {
            eventListener.onNativeCallbackEvent(null,
                    267, "",
                    0, 0);
        }
    }


    @Subscribe
    @SuppressWarnings("unused")
    public final void muxerPrepareStatusEvent(@NonNull MuxerPrepareEvent event) {
        if (this.eventListener != null) {
            // Preparation failure reports 906 and success 907; both are dropped when no listener
            // is set.
            if (!event.success) {
                eventListener.onNativeCallbackEvent(null,
                        906, "",
                        0, 0);
            } else {
                eventListener.onNativeCallbackEvent(null,
                        907, "",
                        0, 0);
            }
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public final void unSupportPreviewSizeEvent(@NonNull UnsupportedSizeEvent event) {
        if (this.eventListener != null) {
            // Only this event passes its text and size through, as code 1014; with no listener
            // nothing is logged either.
            L.e(TAG, event.message);
            eventListener.onNativeCallbackEvent(null,
                    1014, event.message, event.width, event.height);
        }
    }

    final class EventHandler extends Handler {
        private EventHandler() {
        }
    }
}
