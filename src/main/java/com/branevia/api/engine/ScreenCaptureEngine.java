package com.branevia.api.engine;

import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.SystemClock;

import com.branevia.api.model.ITCJniMessage;

import java.nio.ByteBuffer;

public class ScreenCaptureEngine {

    private static ScreenCaptureEngine engine;
    private ImageReader mImageReader;
    private boolean mIsCreateJpeg = false;
    private MediaProjection mMediaProjection;
    private boolean mIsRunning = true;
    private int mWidth = 1920;
    private int mHeight = 1080;

    private ScreenCaptureEngine() {
    }

    public static ScreenCaptureEngine getInstance() {
        if (engine == null) engine = new ScreenCaptureEngine();
        return engine;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }


    /**
     * setMediaProjection must be called first; without it this only marks the engine stopped.
     */
    public void startSend() {

        if (mMediaProjection == null) {
            mIsRunning = false;
            return;
        }

        mIsRunning = true;

        // Format 1 is PixelFormat.RGBA_8888, 4 bytes per pixel, which matches the ARGB_8888 bitmap
        // copy in createJpeg. Up to 15 images can be held at once.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, 1, 15);
        mMediaProjection.createVirtualDisplay("-display",
                mWidth, mHeight, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // any exception, including during cleanup, restarts the capture loop
                while (true) {
                    try {
                        while (true) {
                            SystemClock.sleep(100);
                            if (!mIsRunning) {
                                break;
                            }
                            // acquireLatestImage drops older frames. Every acquired image must be
                            // closed, or the reader runs out of buffers.
                            Image image = mImageReader.acquireLatestImage();
                            if (image == null) {
                                continue;
                            }
                            if (mIsCreateJpeg) {
                                mIsCreateJpeg = false;
                                SystemClock.sleep(100);
                                createJpeg(image);
                                image.close();
                                continue;
                            }
                            image.close();
                        }
                        // Cleanup runs only after stopSend. The projection reference is cleared,
                        // so a later startSend needs a new setMediaProjection.
                        SystemClock.sleep(500);
                        if (mImageReader != null) {
                            mImageReader.close();
                            mImageReader = null;
                        }
                        if (mMediaProjection != null) {
                            mMediaProjection.stop();
                            mMediaProjection = null;
                        }
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        }).start();

    }

    public void stopSend() {
        // Only clears the flag; the worker thread releases the reader and projection shortly
        // after.
        mIsRunning = false;
    }

    public void createCaptureScreenJpeg() {
        // One-shot flag: the next frame the polling thread acquires becomes a bitmap and the flag
        // is cleared.
        mIsCreateJpeg = true;
    }

    private void createJpeg(Image image) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be padded past the visible width, so the bitmap is widened to cover whole rows.
        // For example, width 1920, pixelStride 4 and rowStride 7744 give 64 bytes of padding,
        // which is 16 pixels, so the bitmap is 1936 wide and the padding shows as extra columns on
        // the right.
        int rowPadding = rowStride - pixelStride * mWidth;

        Bitmap bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        ITCJniMessage message = new ITCJniMessage();
        message.setType(140);
        message.setObj1(bitmap);
        MsgQueue.getInstance().addMsgQueue(message);
    }
}
