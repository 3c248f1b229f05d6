/*
 * Decodes an H.264 byte stream with Android's MediaCodec, either onto a Surface or into YUV arrays
 * passed to a GLFrameSurface. When no codec exists and update is called with isSingleDecode,
 * createDecode builds one. update then trims each frame to its start code and takes one of two
 * paths. In synchronous mode it dequeues an input buffer, queues the frame and drains the output.
 * In async mode it copies the frame into a pooled DataPond on mQueue, and mCallback pulls from
 * that queue whenever the codec offers an input buffer. A fair ReentrantLock guards the codec
 * across update, stop and the callbacks, and stop and pause null the codec after releasing it.
 */
package com.branevia.api.media;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCEnums;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AvcDecode {

    public static final String H264_MIME = "video/avc";
    public static final String H265_MIME = "video/hevc";
    public static final String MJPEG_MINE = "video/mjpeg";
    private MediaCodec mMediaCodec;
    private MediaFormat mMediaFormat;
    private MediaCodec.BufferInfo mBufferInfo;

    /**
     * Presentation time in microseconds for the synchronous path, derived from generateIndex in
     * update.
     */
    private long pts = 0;
    /**
     * Count of frames queued on the synchronous path; it is never reset, so pts keeps rising
     * across codec rebuilds.
     */
    private long generateIndex = 0;
    private int mWidth = 2;
    private int mHeight = 2;
    private GLFrameSurface mGLFrameSurface;
    private Surface mSurface;
    /**
     * Fair lock, so waiting threads acquire it in arrival order; update, stop and every callback
     * handler take it.
     */
    private Lock mLock = new ReentrantLock(true);
    /**
     * Chooses between the callback-driven queue path and the synchronous dequeue/queue path in
     * update.
     */
    private boolean mIsAsync;
    /**
     * Pool of MAX_QUEUE_SIZE + 1 = 11 reusable frame slots; a slot with size 0 is free, and any
     * other size marks it in use.
     */
    private List<DataPond> mDataPond;
    /**
     * Filled slots waiting for the codec's input callback; it holds at most 10, and update empties
     * it when it is full.
     */
    private ArrayBlockingQueue<DataPond> mQueue;
    private SurfaceView mSurfaceView;
    private static final int MAX_QUEUE_SIZE = 10;
    /**
     * Default slot capacity in bytes; getEmpty gives a larger array to a bigger frame and
     * setDataPond shrinks it back when the slot is freed.
     */
    private static final int MAX_BUFFER_SIZE = 10240;


    public class DataPond {
        private int index = 0;
        private int size = 0;
        private byte[] data;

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

    /**
     * Async mode here depends only on the app type being PHONE; update may later override it for
     * other app types.
     */
    public AvcDecode(Surface surface, SurfaceView surfaceView) {
        mSurface = surface;
        mSurfaceView = surfaceView;
        mIsAsync = (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE);
        mQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        mDataPond = new ArrayList<>();
        for (int i = 0; i < MAX_QUEUE_SIZE + 1; i++) {
            DataPond dataPond = new DataPond();
            dataPond.setData(new byte[MAX_BUFFER_SIZE]);
            dataPond.setIndex(i);
            mDataPond.add(dataPond);
        }
    }

    /**
     * Always synchronous; with mSurface null the codec is configured without a surface, and update
     * copies the decoded YUV out for the GLFrameSurface.
     */
    public AvcDecode(GLFrameSurface frameSurface) {
        mGLFrameSurface = frameSurface;
        mIsAsync = false;
        mQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        mDataPond = new ArrayList<>();
        for (int i = 0; i < MAX_QUEUE_SIZE + 1; i++) {
            DataPond dataPond = new DataPond();
            dataPond.setData(new byte[MAX_BUFFER_SIZE]);
            dataPond.setIndex(i);
            mDataPond.add(dataPond);
        }
    }

    /**
     * Used only when mIsAsync is true at codec creation; each handler holds mLock so it cannot
     * interleave with update or stop.
     */
    private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec mediaCodec, int i) {
            try {
                mLock.lock();
                ByteBuffer byteBuffer = mediaCodec.getInputBuffer(i);
                byteBuffer.clear();
                int dataSize;
                if (mQueue.isEmpty()) {
                    // An empty queue still gets a zero-length input queued, so the buffer index
                    // goes back to the codec rather than being held.
                    mediaCodec.queueInputBuffer(i, 0, 0, 0, 0);
                } else {
                    DataPond dataPond = mQueue.poll();
                    dataSize = 0;
                    if (dataPond != null) {
                        dataSize = dataPond.getSize();
                        byteBuffer.put(dataPond.getData(), 0, dataSize);
                        // The slot is freed only after its bytes are copied into the codec buffer,
                        // so getEmpty can reuse it.
                        setDataPond(dataPond);
                    }
                    mediaCodec.queueInputBuffer(i, 0, dataSize, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure tears the codec down, after which update returns false until it is
                // called with isSingleDecode.
                pause();
            } finally {
                mLock.unlock();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mediaCodec, int i, MediaCodec.BufferInfo bufferInfo) {
            try {
                mLock.lock();
                // Passing true renders the frame to the Surface given to configure.
                mMediaCodec.releaseOutputBuffer(i, true);
            } catch (Exception e) {
                e.printStackTrace();
                pause();
            } finally {
                mLock.unlock();
            }
        }

        @Override
        public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
            try {
                mLock.lock();
                pause();
            } catch (Exception e2) {
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        }
    };

    /**
     * The fps argument is used as the byte length of data. Returns false when there is no codec
     * and isSingleDecode is false, when the surface stays invalid, when creation fails, when no
     * input buffer frees up in time, or on an exception.
     */
    public boolean update(byte[] data, int width, int height, int fps, boolean isSingleDecode, boolean isKeyFrame, boolean isAsync) {
        // For non-phone apps with a surface, each call sets the mode; a mode change takes effect
        // only when the codec is next created, because the callback is installed there.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && mSurface != null) {
            mIsAsync = isAsync;
        }
        if (mMediaCodec == null && !isSingleDecode) {
            return false;
        }
        // An invalid surface gets a single 500 ms grace period; if it is still invalid, the codec
        // is stopped.
        if (mSurface != null && !mSurface.isValid()) {
            SystemClock.sleep(500);
            if (mSurface == null || !mSurface.isValid()) {
                if (mMediaCodec != null) {
                    stop();
                }
                return false;
            }
        }
        try {
            mLock.lock();
            //创建解码器
            if (!createDecode(width, height)) {
                mLock.unlock();
                return false;
            }

            // Only the recorded size changes; the running codec is not reconfigured.
            if (width != mWidth || height != mHeight) {
                mWidth = width;
                mHeight = height;
            }
            if (mIsAsync) {
                // A full queue is discarded together with its slots, so the newest frame starts a
                // fresh queue instead of waiting behind stale ones.
                if (mQueue.size() >= MAX_QUEUE_SIZE) {
                    mQueue.clear();
                    clearDataPond();
                }
                DataPond dataPond = getEmpty(fps);
                int start = 0;
                // Looks for the first 0x01 byte and backs up three bytes to include a 00 00 00 01
                // start code; for AA BB 00 00 00 01 the 0x01 is at index 5, so copying starts at
                // 2. If the 0x01 is found below index 3 or not at all, copying starts at 0.
                for (int i = 0; i < fps; i++) {
                    if (data[i] == 0x01) {
                        start = i;
                        break;
                    }
                }
                if (start >= 3) {
                    start = start - 3;
                } else {
                    start = 0;
                }
                // If every slot is in use, getEmpty returns null, and the resulting exception
                // lands in the catch below, which stops the codec.
                System.arraycopy(data, start, dataPond.getData(), 0, fps - start);
                dataPond.setSize(fps - start);
                mQueue.add(dataPond);
            } else {
                ByteBuffer[] bufferArray = mMediaCodec.getInputBuffers();
                //获取可用input buffer 索引
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(isSingleDecode ? 1000000 : 100000);
                if (inputBufferIndex >= 0) {
                    //填入输入数据
                    ByteBuffer inputBuffer = bufferArray[inputBufferIndex];
                    int start = 0;
                    for (int i = 0; i < fps; i++) {
                        if (data[i] == 0x01) {
                            start = i;
                            break;
                        }
                    }
                    if (start >= 3) {
                        start = start - 3;
                    } else {
                        start = 0;
                    }
                    inputBuffer.put(data, start, fps - start);
                    // Assumes 30 frames per second: frame 3 gets 132 + 3 * 1000000 / 30 = 100132
                    // µs.
                    pts = 132 + generateIndex * 1000000 / 30;
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, fps - start, pts, 0);
                    generateIndex += 1;

                    //获取输出buffer索引
                    int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, isSingleDecode ? 500000L : 50000L);
                    ByteBuffer[] outBuffersArray = null;
                    //必须要判断outputBufferIndex>=0,即数据是可用的，否则丢弃
                    while (outputBufferIndex >= 0) {
                        // A null mSurface means the GLFrameSurface constructor was used, so the
                        // pixels are copied out and the buffer is released without rendering.
                        if (mSurface == null) {
                            outBuffersArray = mMediaCodec.getOutputBuffers();
                            ByteBuffer outputBuffer = outBuffersArray[outputBufferIndex];//拿到用于存放YUV数据的Buffer
                            outputBuffer.position(0);
                            // With the position at 0 and the limit at offset + size, the copied
                            // length includes any leading offset bytes.
                            outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                            int dataLength = outputBuffer.remaining();
                            if (yuvDataLength != dataLength || realWidth != mWidth) {
                                yuvDataLength = dataLength;
                                yuvData = new byte[dataLength];
                                realWidth = mWidth;
                                // The height comes from 1.5 bytes per pixel of YUV 4:2:0 output:
                                // 1382400 bytes at width 1280 gives 1382400 / 1.5 / 1280 = 720.
                                // The array is reallocated only when the output length or width
                                // changes.
                                realHeight = (int) (dataLength / (1.5) / realWidth);
                            }

                            outputBuffer.get(yuvData);  //拿到yuvData
                            mGLFrameSurface.update(realWidth, realHeight, yuvData);
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            outputBuffer.clear();
                            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
                        } else {
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
                        }
                    }

                } else {
                    // A negative index means no input buffer became free within the timeout, so
                    // this frame is dropped.
                    ITCTools.writeLog("inputBufferIndex==>" + inputBufferIndex);
                    mLock.unlock();
                    return false;
                }
            }
            mLock.unlock();
            return true;
        } catch (Exception e) {
            ITCTools.writeLog("update,,,AvcDecoder==>" + e.getMessage());
            e.printStackTrace();
            mLock.unlock();
            // The lock is released before stop, which takes it again itself.
            stop();
        }
        return false;
    }

    /**
     * Cached YUV output array and its derived dimensions; they are reused across frames until the
     * output length or width changes.
     */
    private int yuvDataLength = 0;
    private byte[] yuvData;
    private int realHeight;
    private int realWidth;

    /**
     * Returns true at once if a codec exists, and refuses an invalid surface. Otherwise it
     * configures an H.264 decoder at the given size, with fixed parameter sets, and starts it.
     */
    private boolean createDecode(int width, int height) {
        if (mMediaCodec != null) {
            return true;
        }
        if (mSurface != null && !mSurface.isValid()) {
            return false;
        }
        try {
            mMediaCodec = MediaCodec.createDecoderByType(H264_MIME);
            mMediaFormat = MediaFormat.createVideoFormat(H264_MIME, width, height);

            // Codec-specific data given to configure; every codec built here receives these same
            // bytes, whatever width and height are passed.
            byte[] header_sps = {0, 0, 0, 1, 103, 100, 0, 40, -84, 52, -59, 1,
                    -32, 17, 31, 120, 11, 80, 16, 16, 31, 0, 0, 3, 3, -23, 0, 0, -22, 96, -108};
            byte[] header_pps = {0, 0, 0, 1, 104, -18, 60, -128};
            mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(header_sps));
            mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(header_pps));
            mMediaCodec.configure(mMediaFormat, mSurface, null, 0);

            // The callback is installed before start, so async input buffers are delivered to it
            // from the first one onward.
            if (mIsAsync) {
                mMediaCodec.setCallback(mCallback);
            } else {
                mBufferInfo = new MediaCodec.BufferInfo();
            }
            mMediaCodec.start();
            mWidth = width;
            mHeight = height;

            return true;
        } catch (Exception e) {
            ITCTools.writeLog("createDecode..==>" + e.getMessage());
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                    mMediaCodec.release();
                } catch (Exception e2) {

                } finally {
                    mMediaCodec = null;
                }
            }
        }
        return false;
    }

    /**
     * Releases the codec like stop, but without taking mLock or clearing the surface; its only
     * shown callers are mCallback handlers already holding the lock.
     */
    private void pause() {
        if (mMediaCodec == null) {
            return;
        }
        try {
            try {
                mMediaCodec.stop();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            mMediaCodec.release();
            if (mIsAsync) {
                mQueue.clear();
                clearDataPond();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            mMediaCodec = null;
        }
    }


    /**
     * Checks for a codec before locking and again under the lock, because a callback's pause may
     * have nulled it in between.
     */
    public void stop() {
        if (mMediaCodec == null) {
            return;
        }
        try {
            mLock.lock();
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                } catch (Exception e3) {
                    ITCTools.writeLog("stop..==>" + e3.getMessage());
                }
                mMediaCodec.release();
            }
            if (mIsAsync) {
                mQueue.clear();
                clearDataPond();
            }

            try {
                // In VCS terminal mode the SurfaceView is painted black, moved off the top of the
                // z-order and set translucent, so no stale last frame remains.
                if (ITCConference.getInstance().getTerminalMode() == ITCEnums.TerminalMode.VCS) {
                    if (mSurfaceView != null) {
                        SurfaceHolder holder = mSurfaceView.getHolder();
                        Canvas canvas = holder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawColor(Color.BLACK);
                            mSurfaceView.setZOrderOnTop(false);
                            holder.setFormat(PixelFormat.TRANSLUCENT);
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            } catch (Exception e) {
                ITCTools.writeLog("22222222222222==>" + e.getMessage());
            }
        } catch (Exception e2) {
            ITCTools.writeLog("1111111111111==>" + e2.getMessage());
            e2.printStackTrace();
        } finally {
            // Runs on every path, so the codec reference is cleared and the lock released even if
            // stop or release throws.
            mMediaCodec = null;
            mLock.unlock();
        }
    }

    /**
     * Claims the first free slot by setting its size to fps. The size is then set again to the
     * copied length after trimming. Returns null when the decoder is synchronous or all 11 slots
     * are taken.
     */
    private DataPond getEmpty(int fps) {
        if (!mIsAsync) {
            return null;
        }
        try {
            for (DataPond dataPond : mDataPond) {
                if (dataPond.getSize() == 0) {
                    if (fps > MAX_BUFFER_SIZE) {
                        dataPond.setData(new byte[fps]);
                    }
                    dataPond.setSize(fps);
                    return dataPond;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Marks the slot free and replaces an array grown past 10240 bytes, so oversized frames don't
     * keep memory in the pool.
     */
    private void setDataPond(DataPond dataPond) {
        if (!mIsAsync) {
            return;
        }
        try {
            if (dataPond.getSize() > MAX_BUFFER_SIZE) {
                dataPond.setData(new byte[MAX_BUFFER_SIZE]);
            }
            dataPond.setSize(0);
        } catch (Exception e) {

        }
    }

    /**
     * Marks every slot free but keeps their arrays; it is used whenever the queue is discarded.
     */
    private void clearDataPond() {
        if (!mIsAsync) {
            return;
        }
        try {
            for (DataPond dataPond : mDataPond) {
                if (dataPond.size == 0) {
                    continue;
                }
                dataPond.setSize(0);
            }
        } catch (Exception e) {

        }
    }
}
