package com.lanmerix.gog2;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game view: an OpenGL ES 2 surface that the engine draws on through ecRender. Calls into the
 * engine are queued on its GL thread with queueEvent.
 */
public class ecGLSurfaceView extends GLSurfaceView {
    public ecGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new ecRender());
    }
}
