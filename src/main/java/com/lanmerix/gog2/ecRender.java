package com.lanmerix.gog2;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view's renderer: the engine sets itself up for the surface and draws each frame while
 * the app is running.
 */
public class ecRender implements GLSurfaceView.Renderer {
    public static volatile boolean isAppRunning;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeInit(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (isAppRunning) nativeRender();
    }

    private static native void nativeInit(int width, int height);
    private static native void nativeRender();
}
