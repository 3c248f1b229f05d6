/*
 * Decodes H.264 frames onto a Surface with MediaCodec, using asynchronous callbacks only. The
 * first key frame makes update create the codec. update then copies each frame into a free pooled
 * DataPond and queues it, and mCallback feeds queued slots to the codec and renders each output
 * straight to the Surface. On queue overflow the queued frames are dropped and update ignores
 * frames until the next key frame, and a size change stops the codec so a key frame rebuilds it.
 * No lock is used: the pool methods synchronize on the codec object.
 */
package com.branevia.api.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.branevia.api.engine.MsgQueue;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCWindowLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class AvcDecodeAsync {

    public static final String H264_MIME = "video/avc";
    public static final String H265_MIME = "video/hevc";
    public static final String MJPEG_MINE = "video/mjpeg";
    private MediaCodec mMediaCodec;
    private MediaFormat mMediaFormat;
    private int mWidth;
    private int mHeight;
    /**
     * Set when the queue overflows; while true, update drops every frame until a key frame
     * arrives.
     */
    private boolean mIsWaitKeyFrame = false;
    private Surface mSurface;
    private List<DataPond> mDataPond;
    private ArrayBlockingQueue<DataPond> mQueue;
    private static final int MAX_QUEUE_SIZE = 10;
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

    public AvcDecodeAsync(Surface surface) {
        mSurface = surface;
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
     * Runs on the codec's callback thread with no lock; pool access is guarded only by
     * synchronizing on mMediaCodec.
     */
    private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec mediaCodec, int i) {
            try {
                ByteBuffer byteBuffer = mediaCodec.getInputBuffer(i);
                byteBuffer.clear();
                int dataSize = 0;
                DataPond dataPond = null;
                // Without a queued frame, an empty input is queued, so the buffer index goes back
                // to the codec.
                if (!mQueue.isEmpty()) {
                    dataPond = mQueue.poll();
                }
                if (dataPond != null) {
                    dataSize = dataPond.getSize();
                    byteBuffer.put(dataPond.getData(), 0, dataSize);
                    setDataPond(dataPond);
                }
                mediaCodec.queueInputBuffer(i, 0, dataSize, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mediaCodec, int i, MediaCodec.BufferInfo bufferInfo) {
            try {
                mMediaCodec.releaseOutputBuffer(i, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
            // Any codec error releases the decoder; a later key frame recreates it.
            stop();
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            mMediaFormat = mediaFormat;
        }
    };

    /**
     * The fps argument is the byte length of data. Frames are ignored while the surface is
     * invalid, and also when there is no codec and the frame is not a key frame.
     */
    public void update(byte[] data, int width, int height, int fps, boolean isKeyFrame, ITCWindowLayout windowLayout) {

        if (mSurface == null || !mSurface.isValid()) {
            return;
        }
        // The codec is only created from a key frame, so decoding always begins at one.
        if (mMediaCodec == null && !isKeyFrame) {
            return;
        }
        try {
            if (mMediaCodec == null) {
                mMediaCodec = MediaCodec.createDecoderByType(H264_MIME);
                mMediaFormat = MediaFormat.createVideoFormat(H264_MIME, width, height);

                byte[] header_sps = {0, 0, 0, 1, 103, 100, 0, 40, -84, 52, -59, 1,
                        -32, 17, 31, 120, 11, 80, 16, 16, 31, 0, 0, 3, 3, -23, 0, 0, -22, 96, -108};
                byte[] header_pps = {0, 0, 0, 1, 104, -18, 60, -128};
                mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(header_sps));
                mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(header_pps));

                mMediaCodec.setCallback(mCallback);
                mMediaCodec.configure(mMediaFormat, mSurface, null, 0);
                mMediaCodec.start();
                mWidth = width;
                mHeight = height;
                mIsWaitKeyFrame = false;
            }
            // A new size stops the codec and drops this frame; the next key frame at the new size
            // rebuilds the codec.
            if (width != mWidth || height != mHeight) {
                stop();
                return;
            }
            if (mIsWaitKeyFrame && !isKeyFrame) {
                return;
            }
            // On overflow all 10 queued frames are discarded along with this one, and decoding
            // resumes at the next key frame.
            if (mQueue.size() >= MAX_QUEUE_SIZE) {
                mQueue.clear();
                clearDataPond();
                mIsWaitKeyFrame = true;
                return;
            }
            mIsWaitKeyFrame = false;
            DataPond dataPond = getEmpty(fps);
            int start = 0;
            // Backs up three bytes from the first 0x01 to keep the 00 00 00 01 start code;
            // positions below 3, or no 0x01 at all, keep offset 0.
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
            System.arraycopy(data, start, dataPond.getData(), 0, fps - start);
            dataPond.setSize(fps - start);
            mQueue.add(dataPond);

            // The first key frame for a layout not yet showing video marks it shown. It then posts
            // a type-112 message carrying the member id and the layout type's ordinal, after a 100
            // ms sleep on the calling thread.
            if (isKeyFrame) {
                if (windowLayout != null && !windowLayout.isShowVideo()) {
                    windowLayout.setShowVideo(true);
                    ITCJniMessage jniMessage = new ITCJniMessage();
                    jniMessage.setType(112);
                    jniMessage.setiData1((int) windowLayout.getMember_id());
                    jniMessage.setiData2(windowLayout.getType().ordinal());
                    SystemClock.sleep(100);
                    MsgQueue.getInstance().addMsgQueue(jniMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * release runs in finally even when stop throws, and the codec is nulled so update recreates
     * it on a key frame.
     */
    public void stop() {
        if (mMediaCodec == null) {
            return;
        }
        try {
            mMediaCodec.stop();
            mQueue.clear();
            clearDataPond();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                mMediaCodec.release();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            mMediaCodec = null;
        }
    }


    /**
     * Synchronizing on mMediaCodec needs a non-null codec; update calls this only once a codec
     * exists. The claimed slot's size is later reset to the trimmed length.
     */
    private DataPond getEmpty(int fps) {
        synchronized (mMediaCodec) {
            for (DataPond dataPond : mDataPond) {
                if (dataPond.getSize() == 0) {
                    if (fps > MAX_BUFFER_SIZE) {
                        dataPond.setData(new byte[fps]);
                    }
                    dataPond.setSize(fps);
                    return dataPond;
                }
            }
        }
        return null;
    }

    /**
     * Frees a slot after its bytes reach the codec, replacing an array grown past 10240 bytes.
     */
    private void setDataPond(DataPond dataPond) {
        synchronized (mMediaCodec) {
            if (dataPond.getSize() > MAX_BUFFER_SIZE) {
                dataPond.setData(new byte[MAX_BUFFER_SIZE]);
            }
            dataPond.setSize(0);
        }
    }

    /**
     * stop calls this before it nulls mMediaCodec, so the monitor still exists here.
     */
    private void clearDataPond() {
        synchronized (mMediaCodec) {
            for (DataPond dataPond : mDataPond) {
                if (dataPond.size == 0) {
                    continue;
                }
                dataPond.setSize(0);
            }
        }
    }
}
