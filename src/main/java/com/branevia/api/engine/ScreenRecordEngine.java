package com.branevia.api.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.SystemClock;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.VideoMediaCodec;
import com.branevia.api.media.VideoMediaCodecBak;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCWidthHeight;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Lazily created single instance with three paths. TELEMEDICINE phones feed the Absphone encoder,
 * other phones poll RGBA frames into I420 for VideoMediaCodec, and non-phones render straight into
 * the VideoMediaCodecBak input surface.
 */
public class ScreenRecordEngine {

    private Context mContext;
    private static ScreenRecordEngine engine;
    private ImageReader mImageReader;
    private boolean mIsCreateJpeg = false;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private VideoMediaCodec mVideoMediaCodec;
    private VideoMediaCodecBak mVideoMediaCodecBak;
    private byte[] mRgbaDatas;
    private volatile boolean mIsRunning = true;
    private boolean mIsPhone = false;
    private int mWidth;
    private int mHeight;
    private byte[] mYUV420sp;
    private Absphone mAbsphone;
    private int mRealWidth;
    private int mTargetWidth;
    private int mTargetHeight;
    private byte[] mTargetYuv;

    /**
     * mContext is still null here, so the refresh calls return without effect. Width and height
     * stay 0 until setContext, except for TELEMEDICINE, which is fixed at 1280x720.
     */
    private ScreenRecordEngine() {
        mAbsphone = Absphone.getInstance();
        mIsPhone = ITCConference.getInstance().isPhone();
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
            mWidth = 1280;
            mHeight = 720;
        } else if (mIsPhone) {
            refreshScreenWidthHeight();
        } else {
            refreshScreenWidthHeightBak();
        }
        // A placeholder that is resized to the first frame's buffer size and reused while the size
        // holds.
        mRgbaDatas = new byte[1];

    }

    public void refreshScreenWidthHeight() {
        if (mContext == null) return;
        ITCWidthHeight widthHeight = ITCTools.getScreenWidthHeight(mContext);
        int screenWidth = widthHeight.getWidth();
        int screenHeight = widthHeight.getHeight();

        // mWidth != 0 skips the first sizing. A later width change, such as a rotation, rebuilds
        // the reader and virtual display once mMediaProjection is set. Resetting
        // mRealWidth makes the polling thread re-measure the stride.
        if (mWidth != 0 && screenWidth != mWidth && mMediaProjection != null) {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            mWidth = screenWidth;
            mHeight = screenHeight;
            mRealWidth = 0;
            mImageReader = ImageReader.newInstance(mWidth, mHeight, 1, 15);
            // Each rebuilt virtual display gets a distinct name.
            String name = "-display" + UUID.randomUUID().toString();
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(name,
                    mWidth, mHeight, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
        mWidth = screenWidth;
        mHeight = screenHeight;

        if (screenWidth > screenHeight) {
            // Integer division, so the ratio is truncated: 2400x1080 gives 2 and targets 1920x960,
            // while 1920x1080 gives 1 and targets 1920x1080.
            if (screenWidth / screenHeight >= 2) {
                mTargetWidth = 1920;
                mTargetHeight = 960;
            } else {
                mTargetWidth = 1920;
                mTargetHeight = 1080;
            }
        } else {
            if (screenHeight / screenWidth >= 2) {
                mTargetWidth = 960;
                mTargetHeight = 1920;
            } else {
                mTargetWidth = 1080;
                mTargetHeight = 1920;
            }
        }
        // I420 uses 1.5 bytes per pixel: 1920*1080*1.5 = 3,110,400 bytes. The buffer is reused for
        // every frame.
        mTargetYuv = new byte[(int) (mTargetWidth * mTargetHeight * 1.5)];

    }


    /**
     * Only records the size; this path has no reader to rebuild.
     */
    public void refreshScreenWidthHeightBak() {
        if (mContext == null) return;
        ITCWidthHeight widthHeight = ITCTools.getScreenWidthHeight(mContext);
        int screenWidth = widthHeight.getWidth();
        int screenHeight = widthHeight.getHeight();
        mWidth = screenWidth;
        mHeight = screenHeight;
    }

    public static ScreenRecordEngine getInstance() {
        if (engine == null) engine = new ScreenRecordEngine();
        return engine;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    /**
     * Call this before startSend so the capture size is known on non-TELEMEDICINE builds.
     */
    public void setContext(Context context) {
        mContext = context;
        if (mIsPhone) refreshScreenWidthHeight();
        else refreshScreenWidthHeightBak();
    }


    public void startSend() {
        if (mMediaProjection == null) {
            mIsRunning = false;
            return;
        }

        if (mIsPhone) {


            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
                mAbsphone.rkCreateEncoder(mWidth, mHeight, 2 * 1024 * 1024, 1, false);
                mRealWidth = mWidth;
            } else {
                mVideoMediaCodec = new VideoMediaCodec();
            }
            mIsRunning = true;
            mImageReader = ImageReader.newInstance(mWidth, mHeight, 1, 15);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("-display",
                    mWidth, mHeight, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);


            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
                // With a null handler the callback runs on the calling thread's looper. Each
                // frame's RGBA bytes are copied into mRgbaDatas.
                mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        try {
                            Image image = mImageReader.acquireLatestImage();
                            if (image == null) return;
                            if (mIsCreateJpeg) {
                                mIsCreateJpeg = false;
                                createJpeg(image);
                                image.close();
                                return;
                            }
                            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                            int remaining = buffer.remaining();
                            if (mRgbaDatas.length != remaining) {
                                mRgbaDatas = new byte[remaining];
                            }
                            buffer.get(mRgbaDatas);
                            image.close();
                        } catch (Exception e) {
                        }
                    }
                }, null);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long timestamp = System.currentTimeMillis();
                        while (true) {
                            Image image = null;
                            try {
                                if (!mIsRunning) break;
                                // The reader is briefly null while refreshScreenWidthHeight
                                // rebuilds it.
                                if (mImageReader == null) continue;
                                image = mImageReader.acquireLatestImage();
                                if (image == null) {
                                    SystemClock.sleep(10);
                                    continue;
                                }
                                if (mIsCreateJpeg) {
                                    mIsCreateJpeg = false;
                                    createJpeg(image);
                                    image.close();
                                    continue;
                                }

                                Image.Plane[] planes = image.getPlanes();

                                ByteBuffer buffer = planes[0].getBuffer();
                                // A zero mRealWidth means the row stride is not yet measured,
                                // either on the first frame or after a resize. With width 1080,
                                // pixelStride 4 and rowStride 4352, the padding is 32 bytes, so
                                // mRealWidth is 1088 and mYUV420sp holds 1088*height*1.5 bytes.
                                if (mRealWidth == 0) {
                                    int pixelStride = planes[0].getPixelStride();
                                    int rowStride = planes[0].getRowStride();
                                    int rowPadding = rowStride - pixelStride * mWidth;
                                    mRealWidth = mWidth + rowPadding / pixelStride;
                                    mYUV420sp = new byte[(int) (Math.max(mRealWidth * mHeight, mTargetWidth * mTargetHeight) * 1.5)];
                                }

                                int remaining = buffer.remaining();
                                if (mRgbaDatas.length != remaining) {
                                    mRgbaDatas = new byte[remaining];
                                }
                                buffer.get(mRgbaDatas);

                                long endTimestamp = System.currentTimeMillis();

                                // limit the frame rate to about 15 fps
                                if (endTimestamp - timestamp <= 66) {
                                    SystemClock.sleep(66 - (endTimestamp - timestamp));
                                }

                                // Taken after the sleep, so the next interval starts from this
                                // frame's conversion.
                                timestamp = System.currentTimeMillis();

                                mAbsphone.rgbaToI420(mRgbaDatas, mYUV420sp, mRealWidth, mHeight,
                                        mTargetWidth, mTargetHeight);
                                // Only the first mTargetWidth*mTargetHeight*1.5 bytes of the
                                // scaled output are passed to the encoder.
                                System.arraycopy(mYUV420sp, 0, mTargetYuv, 0, mTargetYuv.length);

                                mVideoMediaCodec.update(mTargetYuv, mTargetWidth, mTargetHeight);
                                image.close();
                            } catch (Exception e) {
                                if (image != null) image.close();
                                continue;
                            }

                        }
                    }
                }).start();
            }

        } else {
            mVideoMediaCodecBak = new VideoMediaCodecBak();
            mVideoMediaCodecBak.initEncoder();
            // No ImageReader on this path, because the encoder's input surface receives the
            // display directly.
            mMediaProjection.createVirtualDisplay("-display",
                    mWidth, mHeight, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mVideoMediaCodecBak.getInputSurface(), null, null);
        }


    }

    /**
     * The polling thread exits at its next flag check. The projection is cleared, so restarting
     * needs setMediaProjection again.
     */
    public void stop() {
        mIsRunning = false;
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mVideoMediaCodec != null) {
            mVideoMediaCodec.stop();
            mVideoMediaCodec = null;
        }
        if (mVideoMediaCodecBak != null) {
            mVideoMediaCodecBak.stop();
            mVideoMediaCodecBak = null;
        }
    }

    public void createCaptureScreenJpeg() {
        // A key frame is requested first, before the snapshot flag is set.
        requestKeyFrame();
        mIsCreateJpeg = true;
    }

    private void createJpeg(Image image) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * mWidth;

        Bitmap bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        ITCJniMessage message = new ITCJniMessage();
        message.setType(140);
        message.setObj1(bitmap);
        MsgQueue.getInstance().addMsgQueue(message);
    }

    public void requestKeyFrame() {
        // TELEMEDICINE and MT06 request the frame through Absphone; other builds ask whichever
        // codec exists.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            mAbsphone.rkRequestFrameIDR(1);
        } else {
            if (mVideoMediaCodec != null) mVideoMediaCodec.requestKeyFrame();
            if (mVideoMediaCodecBak != null) mVideoMediaCodecBak.requestKeyFrame();
        }
    }
}
