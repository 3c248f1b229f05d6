/*
 * Encodes raw YUV video frames to H.264 with an Android MediaCodec in asynchronous callback mode
 * and passes the encoded frames to the native Absphone layer. putYUVData copies each frame into a
 * slot from a fixed pool of DataPond buffers and queues it. onInputBufferAvailable drains that
 * queue into codec input buffers and returns slots to the pool. onOutputBufferAvailable caches
 * codec config data and sends each encoded frame. The pool is shared between the caller and the
 * codec threads under mPondLock. A bitrate change picks a resolution tier and rebuilds the whole
 * encoder. TELEMEDICINE and MT06 app types never create a codec.
 */
package com.branevia.api.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class AvcEncoderAsync implements Runnable {

    private static final String MINE_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;// H264编码类型
    private static final int MAX_QUEUE_SIZE = 10;
    private GLFrameSurface mAuxScreenGLView;
    private int mBiterate;
    private int mFrameSize;
    /**
     * mFrameSize4 is a quarter of the luma size, which is the size of each chroma plane in a 4:2:0
     * frame.
     */
    private int mFrameSize4;
    /**
     * mFrameSize1 and mFrameSize41 are the same sizes for the fixed 1920x1080 source used on the
     * MT03 path.
     */
    private int mFrameSize1;
    private int mFrameSize41;
    private int mHeight;
    private int mWidth;

    /**
     * mKeyFrame is the assembly buffer for config bytes followed by a key frame; mConfigSize
     * counts the valid bytes in mConfigbyte.
     */
    private byte[] mKeyFrame;
    private byte[] mConfigbyte;
    private int mConfigSize;
    private MediaCodec mediaCodec;
    /**
     * Size of each pool slot's array. getEmpty gives a larger frame its own array, and setDataPond
     * swaps that array back on release.
     */
    private static final int MAX_BUFFER_SIZE = 4608000;

    private boolean mIsVideoLoop = false;
    private Absphone mAbsphone;
    private ITCEnums.TerminalMode mTerminalMode;

    private boolean mIsRotation180 = false;              //是否180度旋转
    private boolean mIsMirror = false;             //是否镜像旋转
    private int mRotationDegree = 0;               //视频显示方向
    private ITCEnums.CameraDir mCameraDir;
    private boolean mIsPhone;//是否手机版本
    private  byte[] mTmpYUV;

    /**
     * Set by initEncoder to match the colour format that configure accepted; setDisplayRotation
     * reads it for the front camera.
     */
    private boolean mIs420Planar;//true:420planer false:420semi-planar


    private ArrayBlockingQueue<DataPond> mQueue;
    private List<DataPond> mDataPond; // 数据池

    private DataPond mInput;
    private final Object mPondLock = new Object();


    /**
     * Requested bitrate in kbps, kept at -1 until setEncoderBitrate is called.
     */
    private int mTmpBiterate=-1;
    private int mYUVDataSize;
    private byte[] mYUV420sp;
    private byte[] mTmpYUV1;
    private byte[] mTmpYUV2;
    private int mYUVDataSize1;

    private boolean mIsRunning = false;
    private Thread mThread;
    private ITCConference mConference;


    public AvcEncoderAsync(int width, int height, int biterate, boolean phone) {
        mAbsphone = Absphone.getInstance();
        mIsPhone = phone;
        initEncoderParams(width, height, biterate);
    }

    /**
     * Resets geometry and rebuilds the queue and pool, so any frames still queued are dropped on
     * every rebuild. For encoding app types it then derives plane sizes and creates the codec.
     * Example for 1280x720: mFrameSize is 921600, each chroma plane is 230400 bytes, and a whole
     * I420 frame is 1382400 bytes.
     */
    private void initEncoderParams(int width, int height, int biterate) {
        mWidth = width;
        mHeight = height;

        mQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        mDataPond = new ArrayList<>();
        // The pool holds MAX_QUEUE_SIZE + 1 = 11 slots, one more than the queue can hold.
        for (int i = 0; i < MAX_QUEUE_SIZE + 1; i++) {
            DataPond data = new DataPond();
            data.setData(new byte[MAX_BUFFER_SIZE]);
            data.setIndex(i);
            mDataPond.add(i, data);
        }

        // These app types stop here with mediaCodec left null; requestKeyFrame sends them to
        // rkRequestFrameIDR instead.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {//远程医疗不使用此编码器
            return;
        }
        mBiterate = biterate;

        mFrameSize = mWidth * mHeight;
        mFrameSize4 = mFrameSize / 4;
        mYUVDataSize = mWidth * mHeight * 3 / 2;
        mYUV420sp = new byte[mYUVDataSize];
        mTmpYUV = new byte[mYUVDataSize];
        mTmpYUV1 = new byte[mYUVDataSize];

        // MT03 types get extra buffers for a fixed 1920x1080 source, which swapYV12toI420 scales
        // down to the encoder size.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            mFrameSize1 = 1920 * 1080;
            mFrameSize41 = mFrameSize1 / 4;
            mYUVDataSize1 = 1920 * 1080 * 3 / 2;
            mTmpYUV2 = new byte[mYUVDataSize1];
        }

        mConfigbyte = new byte[2073600];
        mKeyFrame = new byte[2073600];
        mConference = ITCConference.getInstance();
        ITCConfig config = mConference.getConfig();
        // Config is read here, so camera direction, inversion and mirror settings refresh whenever
        // a bitrate change rebuilds the encoder.
        mCameraDir = mIsPhone ? config.getCameraDir() :
                ITCEnums.CameraDir.BACK;//非手机版本统一用后置摄像头
        mIsRotation180 = config.getInversion();
        mIsMirror = config.getMirror();
        mTerminalMode = mConference.getTerminalMode();
        initEncoder();
    }


    /**
     * Creates and starts the encoder at 30 fps with a sync frame every 3 seconds. It uses constant
     * bitrate in H323 terminal mode and variable bitrate otherwise, and High profile level 4 on
     * phone builds. The callback is set before configure, which asynchronous mode requires.
     */
    private synchronized void initEncoder() {
        try {
            mediaCodec = MediaCodec.createEncoderByType(MINE_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MINE_TYPE, mWidth,
                    mHeight);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBiterate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
            if (mIsPhone) {
                mediaFormat.setInteger(MediaFormat.KEY_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                mediaFormat.setInteger("level", MediaCodecInfo.CodecProfileLevel.AVCLevel4);
            }
            if (mTerminalMode == ITCEnums.TerminalMode.H323) {
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.
                        EncoderCapabilities.BITRATE_MODE_CBR);
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.
                        EncoderCapabilities.BITRATE_MODE_VBR);
            }
            mediaCodec.setCallback(mCallback);

            // MT03 types configure the surface colour format; the other types need a byte-buffer
            // YUV layout, which is tried below.
            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03
                    || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                mediaCodec.configure(mediaFormat, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
            } else {
                // Planar is tried first. mIs420Planar becomes true only after configure succeeds,
                // and the catch retries semi-planar on the same MediaCodec instance.
                try {
                    //优先设置420Planar
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    mediaCodec.configure(mediaFormat, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mIs420Planar = true;
                    mediaCodec.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        //设置420Planar失败时改用420semi-planar
                        mIs420Planar = false;
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                        mediaCodec.configure(mediaFormat, null, null,
                                MediaCodec.CONFIGURE_FLAG_ENCODE);
                        mediaCodec.start();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the loop and transform flags and releases the codec. mediaCodec is nulled in finally,
     * so even a failed stop leaves no stale reference, and a second call returns early.
     */
    private void stopEncoder() {
        mIsVideoLoop = false;
        mIsRotation180 = false;
        mIsMirror = false;
        if (mediaCodec == null) {
            return;
        }

        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaCodec = null;
        }
    }

    /**
     * Releases the codec before interrupting the thread. run does no work, so encoding is driven
     * only by the codec callbacks.
     */
    public void stopThread() {
        mIsRunning = false;
        mIsVideoLoop = false;
        stopEncoder();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Asks the running codec for an immediate sync frame; its output then arrives in
     * onOutputBufferAvailable.
     */
    public void requestKeyFrame() {
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            mAbsphone.rkRequestFrameIDR(0);
            return;
        }
        if (mediaCodec == null) return;
        try {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mediaCodec.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The started thread's run only sets mIsRunning.
     */
    public void startEncoder() {
        mIsRunning = true;
        mThread = new Thread(this);
        mThread.start();
    }

    /**
     * Reorders a YV12 frame (Y, then V, then U) into I420 order (Y, U, V) in mYUV420sp, applying
     * 180° rotation and mirroring through the native helpers when set. For 1280x720, U is read
     * from offset 1152000 into 921600, and V is read from 921600 into 1152000.
     */
    private void swapYV12toI420(byte[] yv12bytes) {
        //JNI处理yuv数据
        if ((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) && (mWidth != 1920 && mHeight != 1080)) {
            //Y
            System.arraycopy(yv12bytes, 0, mTmpYUV2, 0, mFrameSize1);
            //U
            System.arraycopy(yv12bytes, mFrameSize1 + mFrameSize41, mTmpYUV2, mFrameSize1, mFrameSize41);
            //V
            System.arraycopy(yv12bytes, mFrameSize1, mTmpYUV2, mFrameSize1 + mFrameSize41, mFrameSize41);

            // The MT03 branch, taken only when the width is not 1920 and the height is not 1080,
            // treats the input as 1920x1080. It reorders the frame into mTmpYUV2 and scales it to
            // mWidth x mHeight, passing through mTmpYUV first when a transform is set.
            if (mIsRotation180 || mIsMirror) {
                mAbsphone.i420Scale(mTmpYUV2, mTmpYUV, 1920, 1080, mWidth, mHeight);
                if (mIsRotation180) {
                    if (mIsMirror) {
                        // With both flags set, the rotation writes to mTmpYUV1 and the mirror
                        // reads from there, so the two steps chain into mYUV420sp.
                        mAbsphone.rotateI420(mTmpYUV, mTmpYUV1, mWidth, mHeight, 180, false);
                        mAbsphone.mirrorI420(mTmpYUV1, mYUV420sp, mWidth, mHeight);
                    } else {
                        mAbsphone.rotateI420(mTmpYUV, mYUV420sp, mWidth, mHeight, 180, false);
                    }
                } else {
                    //镜像
                    mAbsphone.mirrorI420(mTmpYUV, mYUV420sp, mWidth, mHeight);
                }
            } else {
                mAbsphone.i420Scale(mTmpYUV2, mYUV420sp, 1920, 1080, mWidth, mHeight);
            }

        } else if (!mIsRotation180 && !mIsMirror) {
            // Y
            System.arraycopy(yv12bytes, 0, mYUV420sp, 0, mFrameSize);
            //U
            System.arraycopy(yv12bytes, mFrameSize + mFrameSize4, mYUV420sp, mFrameSize, mFrameSize4);
            //V
            System.arraycopy(yv12bytes, mFrameSize, mYUV420sp, mFrameSize + mFrameSize4, mFrameSize4);
        } else {
            // Y
            System.arraycopy(yv12bytes, 0, mTmpYUV, 0, mFrameSize);
            //U
            System.arraycopy(yv12bytes, mFrameSize + mFrameSize4, mTmpYUV, mFrameSize, mFrameSize4);
            //V
            System.arraycopy(yv12bytes, mFrameSize, mTmpYUV, mFrameSize + mFrameSize4, mFrameSize4);

            if (mIsRotation180) {
                if (mIsMirror) {
                    // Same chaining as the MT03 path, but starting from the unscaled frame in
                    // mTmpYUV.
                    mAbsphone.rotateI420(mTmpYUV, mTmpYUV1, mWidth, mHeight, 180, false);
                    mAbsphone.mirrorI420(mTmpYUV1, mYUV420sp, mWidth, mHeight);
                } else {
                    mAbsphone.rotateI420(mTmpYUV, mYUV420sp, mWidth, mHeight, 180, false);
                }
            } else {
                if (mIsMirror) {
                    //镜像
                    mAbsphone.mirrorI420(mTmpYUV, mYUV420sp, mWidth, mHeight);
                }
            }

        }
    }

    /**
     * When the queue already holds 10 frames, the oldest is dropped and its slot freed before
     * taking a new one, so only the newest frames wait for the codec.
     */
    public void putYUVData(byte[] data) {
        if(data==null){
            return;
        }
        if (mQueue.size() >= MAX_QUEUE_SIZE) { // 队列满时丢弃最旧的数据，并归还到数据池
            DataPond dropped = mQueue.poll();
            if (dropped != null) {
                setDataPond(dropped);
            }
        }
        // The slot's size becomes data.length, which onInputBufferAvailable later uses as the byte
        // count to feed the codec.
        DataPond input = getEmpty(data.length);
        System.arraycopy(data, 0, input.getData(), 0, data.length);
        mQueue.add(input);
    }

    /**
     * Requests a key frame first so the stream restarts decodable, then expands the auxiliary GL
     * view to fill its parent.
     */
    public void startVideoLoop() {
        requestKeyFrame();
        mIsVideoLoop = true;
        if (mAuxScreenGLView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    mAuxScreenGLView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mAuxScreenGLView.setLayoutParams(params);
            mAuxScreenGLView.invalidate();
        }
    }

    /**
     * Collapses the auxiliary view to 1x1 pixel instead of changing its visibility.
     */
    public void stopVideoLoop() {
        mIsVideoLoop = false;
        if (mAuxScreenGLView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    mAuxScreenGLView.getLayoutParams();
            params.width = 1;
            params.height = 1;
            mAuxScreenGLView.setLayoutParams(params);
            mAuxScreenGLView.invalidate();
        }
    }

    @Override
    public void run() {
        mIsRunning = true;
    }

    /**
     * 设置显示方向
     */
    public void setDisplayRotation(ITCEnums.ITCDisplayRotation displayRotation) {
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            return;
        }
        if (!mIsPhone) {
            return;
        }

        // Rotation 0 maps to 90 degrees, except front camera with planar input, which gives 270.
        // Rotation 90 maps to 0, 180 maps to 270, and any other value maps to 180. Only phone
        // builds of encoding app types reach this point.
        if (displayRotation == ITCEnums.ITCDisplayRotation.ROTATION0) {
            if (mConference.getConfig().getCameraDir() == ITCEnums.CameraDir.FRONT) {
                mRotationDegree = mIs420Planar ? 270 : 90;
            } else {
                mRotationDegree = 90;
            }
        } else if (displayRotation == ITCEnums.ITCDisplayRotation.ROTATION90) {
            mRotationDegree = 0;
        } else if (displayRotation == ITCEnums.ITCDisplayRotation.ROTATION180) {
            mRotationDegree = 270;
        } else {
            mRotationDegree = 180;
        }

    }

    public void setCameraDir(ITCEnums.CameraDir cameraDir) {
        mCameraDir = cameraDir;
    }


    /**
     * Stores the rate in kbps and applies it through _setEncoderBitrate.
     */
    public void setEncoderBitrate(int value) {
        mTmpBiterate = value;
        _setEncoderBitrate();
    }

    /**
     * Maps the kbps value to a resolution tier and rebuilds only when the size or rate differs.
     * For example, 1024 gives 1280x720 at 1024 * 1024 = 1048576 bit/s, while 600 matches no tier
     * and leaves the encoder untouched.
     */
    private void _setEncoderBitrate() {
        int tempWidth = 704;
        int tempHeight = 576;
        if (mTmpBiterate == 64 || mTmpBiterate == 128 || mTmpBiterate == 256 || mTmpBiterate == 384) {
            tempWidth = 352;
            tempHeight = 288;
        } else if (mTmpBiterate == 512 || mTmpBiterate == 768) {
            tempWidth = 704;
            tempHeight = 576;
        } else if (mTmpBiterate == 1024 || mTmpBiterate == 1280 || mTmpBiterate == 1536 || mTmpBiterate == 1792) {
            tempWidth = 1280;
            tempHeight = 720;
        } else if (mTmpBiterate == 2048 || mTmpBiterate == 2560 || mTmpBiterate == 3072 || mTmpBiterate == 3584
                || mTmpBiterate == 4096 || mTmpBiterate == 5120 || mTmpBiterate == 6144 || mTmpBiterate == 7168 || mTmpBiterate == 8192) {
            tempWidth = 1920;
            tempHeight = 1080;
        } else {
            return;
        }
        // mBiterate is held in bit/s, so the comparison uses the kbps value times 1024.
        if (tempWidth != mWidth || tempHeight != mHeight || mBiterate != mTmpBiterate * 1024) {
            stopEncoder();
            initEncoderParams(tempWidth, tempHeight, mTmpBiterate * 1024);
            requestKeyFrame();
        }
    }

    public void setAuxScreenGLView(GLFrameSurface view) {
        this.mAuxScreenGLView = view;
    }


    private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        // Fills one codec input buffer from the oldest queued frame, or returns it with length 0
        // when nothing is queued; every buffer carries timestamp 0. The slot goes back to the pool
        // right after the put, because the bytes now live in the codec buffer.
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                inputBuffer.clear();

                DataPond data = null;
                if (!mQueue.isEmpty()) {
                    data = mQueue.poll();
                }
                int length = 0;
                if (data != null) {
                    length = data.getSize();
                    inputBuffer.put(data.getData(), 0, length);
                    setDataPond(data);
                }
                codec.queueInputBuffer(index, 0, length, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies each output buffer into a new array. Flags are compared with ==, so only a buffer
        // flagged solely as config is cached, only one flagged solely as key frame gets the
        // prefix, and anything else is sent as is. Example: 30 config bytes plus a 5000-byte key
        // frame send 5030 bytes. Nothing is sent in IDLE mode, and every buffer is released
        // without rendering.
        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index,
                                            MediaCodec.BufferInfo info) {

            ByteBuffer outputBuffer = codec.getOutputBuffer(index);

            byte[] outData = new byte[info.size];
            int size = info.size;

            outputBuffer.get(outData);

            if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                mConfigSize = info.size;
                mConfigbyte = outData;
            } else if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {

                //关键帧前面需要加上sps和pps
                System.arraycopy(mConfigbyte, 0, mKeyFrame, 0, mConfigSize);
                System.arraycopy(outData, 0, mKeyFrame, mConfigSize, outData.length);
                int length = mConfigSize + size;

                if (mTerminalMode != ITCEnums.TerminalMode.IDLE) {
                    mAbsphone.sendH264VideoFrame(mKeyFrame, length, 0);
                }

            } else {
                if (mTerminalMode != ITCEnums.TerminalMode.IDLE) {
                    mAbsphone.sendH264VideoFrame(outData, size, 0);
                }

            }

            codec.releaseOutputBuffer(index, false);
        }

        // Codec errors and format changes are ignored, and nothing restarts the encoder.
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {

        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {

        }
    };


    /**
     * Pooled frame slot: size 0 marks it free, and any other size means data holds a frame of that
     * many bytes; index is its position in the pool.
     */
    public class DataPond {
        private byte[] data;
        private int index = 0;
        private int size = 0;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    private DataPond getEmpty(int len) {
        // Pool state is guarded by mPondLock's monitor, shared with setDataPond and
        // clearDataPond. Null comes back when no slot is free.
        synchronized (mPondLock) {
            for (DataPond data : mDataPond) {
                if (data.getSize() == 0) {
                    // The first free slot in list order wins; a frame above MAX_BUFFER_SIZE gets a
                    // fresh array just big enough to hold it.
                    if (len > MAX_BUFFER_SIZE) {
                        data.setData(new byte[len]);
                    }
                    data.setSize(len);
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * Frees a slot. An array enlarged for an oversized frame is replaced, so the slot returns to
     * the fixed per-slot size.
     */
    private void setDataPond(DataPond data) {
        synchronized (mPondLock) {
            if (data.getSize() > MAX_BUFFER_SIZE) {
                data.setData(new byte[MAX_BUFFER_SIZE]);
            }
            data.setSize(0);
        }
    }

    /**
     * Marks every slot free without touching mQueue or the arrays themselves.
     */
    private void clearDataPond() {
        synchronized (mPondLock) {
            for (DataPond data : mDataPond) {
                if (data.size == 0) {
                    continue;
                }
                data.setSize(0);
            }
        }

    }
}
