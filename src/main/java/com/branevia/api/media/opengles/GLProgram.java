package com.branevia.api.media.opengles;

import android.opengl.GLES20;

import com.branevia.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES2 program that draws one I420 frame: three luminance textures (Y, U, V) sampled on a
 * full-screen quad and converted to RGB (BT.601) in the fragment shader. position selects the
 * texture units: position * 3 .. position * 3 + 2.
 */
public class GLProgram {
    private static final String TAG = "GLProgram";

    public static float[] squareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] coordVertices = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "    gl_Position = vPosition;\n" +
            "    tc = a_texCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "    float y = 1.164 * (texture2D(tex_y, tc).r - 0.0625);\n" +
            "    float u = texture2D(tex_u, tc).r - 0.5;\n" +
            "    float v = texture2D(tex_v, tc).r - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";

    private final int mTextureUnit;
    private int mProgram = -1;
    private int mPositionHandle;
    private int mCoordHandle;
    private int mYHandle;
    private int mUHandle;
    private int mVHandle;
    private int mYTexture = -1;
    private int mUTexture = -1;
    private int mVTexture = -1;
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private boolean isProgBuilt = false;

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mCoordBuffer;

    public GLProgram(int position) {
        mTextureUnit = position * 3;
    }

    public boolean isProgramBuilt() {
        return isProgBuilt;
    }

    public void buildProgram() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (mProgram == 0) {
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
        mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
        mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
        isProgBuilt = true;
    }

    /**
     * Creates the vertex buffers once; later calls keep them.
     */
    public void createBuffers(float[] vertices) {
        if (mVertexBuffer == null) {
            mVertexBuffer = toFloatBuffer(vertices);
        }
        if (mCoordBuffer == null) {
            mCoordBuffer = toFloatBuffer(coordVertices);
        }
    }

    /**
     * Uploads the three planes; the textures are (re)created when the frame size changes.
     */
    public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
        boolean sizeChanged = width != mVideoWidth || height != mVideoHeight;
        if (sizeChanged) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
        mYTexture = uploadPlane(mYTexture, sizeChanged, y, width, height);
        mUTexture = uploadPlane(mUTexture, sizeChanged, u, width / 2, height / 2);
        mVTexture = uploadPlane(mVTexture, sizeChanged, v, width / 2, height / 2);
    }

    public void drawFrame() {
        if (!isProgBuilt || mVertexBuffer == null || mCoordBuffer == null) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);

        bindTexture(0, mYTexture, mYHandle);
        bindTexture(1, mUTexture, mUHandle);
        bindTexture(2, mVTexture, mVHandle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    private void bindTexture(int offset, int texture, int handle) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mTextureUnit + offset);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(handle, mTextureUnit + offset);
    }

    private int uploadPlane(int texture, boolean sizeChanged, Buffer data, int width, int height) {
        if (texture < 0 || sizeChanged) {
            if (texture >= 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture;
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            LogUtil.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
