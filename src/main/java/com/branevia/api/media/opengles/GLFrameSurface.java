/*
 * GLSurfaceView that renders I420 frames through a GLFrameRenderer on an OpenGL ES 2.0 context,
 * forwarding update and clear to it.
 */
package com.branevia.api.media.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLFrameSurface extends GLSurfaceView {
    private GLFrameRenderer mRenderer = new GLFrameRenderer(this);

    /**
     * The client version is set before setRenderer, as GLSurfaceView requires.
     */
    public GLFrameSurface(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
    }

    public void update(int w, int h, byte[] data) {
        mRenderer.update(w, h, data);
    }

    public void clear() {
        mRenderer.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Frames are then drawn only when the renderer's update calls requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        super.setZOrderMediaOverlay(isMediaOverlay);
    }
}
