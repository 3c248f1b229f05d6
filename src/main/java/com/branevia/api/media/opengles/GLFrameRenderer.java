package com.branevia.api.media.opengles;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames with GLProgram. update() runs on the caller's thread and onDrawFrame on the GL
 * thread, and both hold the renderer's lock around the plane buffers.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
    private GLProgram prog = new GLProgram(0);
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;

    private GLSurfaceView mTargetSurface;

    private int mWidth;
    private int mHeight;
    private int mYArraySize;
    private int mUVArraySize;

    public GLFrameRenderer(GLSurfaceView surface) {
        mTargetSurface = surface;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        if (!prog.isProgramBuilt()) {
            prog.buildProgram();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {

        synchronized (this) {
            // Nothing is drawn until the first update(); u and v are always allocated together
            // with y.
            if (y != null) {
                // reset position, have to be done
                y.position(0);
                u.position(0);
                v.position(0);
                prog.buildTextures(y, u, v, mWidth, mHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                prog.drawFrame();
            }
        }

    }

    public void clear() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }


    /**
     * Copies an I420 frame into the Y, U and V planes and requests a render; the planes are
     * reallocated, together with the size that onDrawFrame reads, when the video size changes.
     */
    public void update(int w, int h, byte[] data) {
        prog.createBuffers(GLProgram.squareVertices);

        if ((w != mWidth) || (h != mHeight)) {
            // e.g. 640x480 gives a 307200-byte luma plane and two 76800-byte chroma planes.
            mYArraySize = w * h;
            mUVArraySize = (w * h) / 4;

            synchronized (this) {
                mWidth = w;
                mHeight = h;
                y = ByteBuffer.allocate(mYArraySize);
                u = ByteBuffer.allocate(mUVArraySize);
                v = ByteBuffer.allocate(mUVArraySize);
            }
        }

        synchronized (this) {
            y.clear();
            u.clear();
            v.clear();

            // data needs at least w*h*1.5 bytes. Chroma at offset w*h goes into u, and at w*h*1.25
            // (384000 for 640x480) into v.
            y.put(data, 0, mYArraySize);
            u.put(data, mYArraySize, mUVArraySize);
            v.put(data, (int) (mYArraySize * 1.25), mUVArraySize);

        }

        mTargetSurface.requestRender();

    }
}
