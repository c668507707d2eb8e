// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.controller.media.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selvalio.live.internal.controller.media.codec.video.CameraEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Makes the camera's SurfaceTexture when the GL surface is created (and asks the engine to open the
 * camera on it), then latches each new camera frame. Frames are not drawn: the view is cleared.
 */
public class PreviewRenderer implements GLSurfaceView.Renderer {

    public int beautyLevel;
    private final CameraEngine engine;

    public PreviewRenderer(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        engine.surfaceTexture = new SurfaceTexture(textures[0]);
        engine.handler.sendMessage(engine.handler.obtainMessage(4));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture texture = engine.surfaceTexture;
        if (texture != null) {
            texture.updateTexImage();
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
