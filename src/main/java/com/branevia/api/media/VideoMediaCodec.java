/*
 * Encodes raw YUV frames to H.264 with Android's MediaCodec and passes encoded frames to
 * Absphone.sendH264VideoFrame. Each update call builds the encoder through initEncoder if needed,
 * repacks the frame into mTmpYUV, queues it and drains every ready output buffer. Codec-config
 * output is kept and prepended to each key frame. A null mediaCodec means no encoder; a size
 * change or a failure in update goes through stop, so the next update rebuilds it.
 */
package com.branevia.api.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCEnums;

import java.nio.ByteBuffer;

public class VideoMediaCodec {

    private int mFrameSize;
    private int mFrameSize4;
    private int mWidth;
    private int mHeight;

    private Absphone mAbsphone;

    private byte[] mYUV420sp;
    private byte[] mTmpYUV;

    private byte[] mKeyFrame;
    private byte[] mConfigbyte;
    /**
     * Length of the stored codec-config data; it is 0 until the encoder emits that data, so
     * earlier key frames go out with no prefix.
     */
    private int mConfigSize;
    /**
     * 帧率
     */
    private static final int FRAME_RATE = 15;
    private static final int KEY_FRAME_INTERVAL = 3;
    private static final String MINE_TYPE = "video/avc";

    private MediaCodec mediaCodec;

    private int TIMEOUT_USEC = 14000;

    /**
     * Chosen by initEncoder: true copies the frame as three planes, false sends it through
     * rotateI420 first.
     */
    private boolean mIs420Planar;

    /**
     * Frames queued so far, feeding computePresentationTime; it is never reset, so timestamps keep
     * rising across encoder rebuilds.
     */
    private int generateIndex = 0;

    public VideoMediaCodec() {
        mAbsphone = Absphone.getInstance();
    }

    /**
     * Does nothing if an encoder exists. Buffers are sized from mWidth and mHeight, so those must
     * be set first; at 640x480 the frame buffers hold 460800 bytes and each chroma plane 76800.
     */
    private void initEncoder() {
        if (mediaCodec != null) {
            return;
        }

        mConfigbyte = new byte[mWidth * mHeight];
        mKeyFrame = new byte[mWidth * mHeight];

        mTmpYUV = new byte[(int) (mWidth * mHeight * 1.5)];
        mYUV420sp = new byte[(int) (mWidth * mHeight * 1.5)];

        mFrameSize = mWidth * mHeight;
        mFrameSize4 = mFrameSize / 4;

        try {
            mediaCodec = MediaCodec.createEncoderByType(MINE_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MINE_TYPE, mWidth, mHeight);

            int bitRate = 1536 * 1024;

            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            //帧率 15-30
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            //关键帧间隔
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, KEY_FRAME_INTERVAL);

            //档次
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, 8);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);


            //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
            if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03||ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
                mIs420Planar = true;
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                //配置编码器
                mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                //启动编码器
                mediaCodec.start();
            }else{

                // Planar 4:2:0 is tried first; if configure or start throws, semi-planar is
                // configured instead and mIs420Planar is cleared.
                try {
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    //配置编码器
                    mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mIs420Planar = true;
                    //启动编码器
                    mediaCodec.start();
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        mIs420Planar = false;
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                        //配置编码器
                        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        //启动编码器
                        mediaCodec.start();
                    } catch (Exception ea) {
                        ea.printStackTrace();

                    }
                }
            }

        } catch (Exception e) {
            // Errors are only logged; update then fails on the codec and its own catch block calls
            // stop.
            ITCTools.writeLog("werwerer==>"+e.getMessage());

            e.printStackTrace();
        }


    }


    /**
     * A size change releases the encoder so that initEncoder rebuilds it at the new size. Encoded
     * output lags input, so one call may send zero or several frames.
     */
    public void update(byte[] data, int width, int height) {
        if (mWidth != width || mHeight != height) {
            if (mediaCodec != null) {
                stop();
            }
            mWidth = width;
            mHeight = height;
        }
        initEncoder();

        if (mIs420Planar) {
            // Y is copied as is, then the two chroma planes trade places: the one at mFrameSize +
            // mFrameSize4 goes first, the one at mFrameSize second.
            System.arraycopy(data, 0, mTmpYUV, 0, mFrameSize);
            System.arraycopy(data, mFrameSize + mFrameSize4, mTmpYUV, mFrameSize, mFrameSize4);
            System.arraycopy(data, mFrameSize, mTmpYUV, mFrameSize + mFrameSize4, mFrameSize4);
        } else {
            mAbsphone.rotateI420(data, mYUV420sp, mWidth, mHeight, 0, true);
            //旋转，左右翻转
            System.arraycopy(mYUV420sp, 0, mTmpYUV, 0, mYUV420sp.length);
        }

        try {
            //编码器输入缓存
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();

            //获取输入缓存间隔
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);

            // With no free input buffer within TIMEOUT_USEC (14 ms) the frame is dropped, but
            // output is still drained.
            if (inputBufferIndex >= 0) {
                long ptsUsec = computePresentationTime(generateIndex);
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(mTmpYUV);

                //将数据放入到编码器中进行编码
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, ptsUsec, 0);

                generateIndex += 1;
            }

            //获取输出缓存间隔
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);

            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                if (mBufferInfo.size != 0) {
                    outputBuffer.position(mBufferInfo.offset);
                    outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                }
                final byte[] outData = new byte[mBufferInfo.size];
                final int isKeyFrame = mBufferInfo.size;
                //将编码器数据放入字节数组中
                outputBuffer.get(outData);
                // Flags are compared for equality, so a buffer carrying the key-frame bit together
                // with any other bit goes to the plain-frame branch.
                if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    mConfigSize = mBufferInfo.size;
                    mConfigbyte = outData;
                    //配置信息
                } else if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    // Key frames go out as stored config bytes followed by frame bytes, and only
                    // when that total is under 500000.
                    System.arraycopy(mConfigbyte, 0, mKeyFrame, 0, mConfigSize);
                    System.arraycopy(outData, 0, mKeyFrame, mConfigSize, isKeyFrame);

                    if (mConfigSize + isKeyFrame < 500000) {
                        mAbsphone.sendH264VideoFrame(mKeyFrame, mConfigSize + isKeyFrame, 1);
                    }
                } else {
                    //发送视频帧
                    mAbsphone.sendH264VideoFrame(outData, isKeyFrame, 1);
                }

                //释放输出缓存
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                //每次取出后都去push一遍

                outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);

            }
        } catch (Exception e) {
            // Any codec error stops and nulls the encoder, so the next update rebuilds it.
            ITCTools.writeLog("eerer==>"+e.getMessage());

            e.printStackTrace();
            stop();
        }

    }

    /**
     * 用于pts编码
     */
    private long computePresentationTime(long frameIndex) {
        // Multiplication comes before division: frame 3 gives 132 + 3000000 / 15 = 200132
        // microseconds.
        return 132 + frameIndex * 1000000 / FRAME_RATE;
    }

    /**
     * The finally block nulls mediaCodec even if stop or release throws, so initEncoder builds a
     * fresh one afterwards; repeat calls return at once.
     */
    public void stop() {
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
     * Asks the running encoder for a sync frame soon; does nothing before initEncoder or after
     * stop, and setParameters errors are only printed.
     */
    public void requestKeyFrame() {
        if (mediaCodec == null) {
            return;
        }
        try {
            //请求关键帧
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mediaCodec.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
