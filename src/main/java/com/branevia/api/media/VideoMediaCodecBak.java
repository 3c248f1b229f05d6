/*
 * Encodes frames drawn onto a MediaCodec input Surface into 1920x1080 H.264 and passes encoded
 * frames to Absphone.sendH264VideoFrame. initEncoder configures the encoder for surface input,
 * creates the Surface that getInputSurface hands out, starts the codec and launches a thread that
 * runs recordVirtualDisplay. That thread drains output while mIsRunning holds, storing
 * codec-config data and prepending it to key frames. stop clears the flag and releases the codec
 * and the Surface.
 */
package com.branevia.api.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;

import java.nio.ByteBuffer;

public class VideoMediaCodecBak {

    private Surface inputSurface;

    private int mConfigSize;
    private byte[] mKeyFrame;
    private byte[] mConfigbyte;

    /**
     * 宽高
     */
    private int mWidth = 1920;
    private int mHeight = 1080;

    private static final String MINE_TYPE = "video/avc";

    private MediaCodec mediaCodec;

    private int TIMEOUT_USEC = 14000;

    private Absphone mAbsphone;

    /**
     * Written on the caller's thread by initEncoder and stop, read by the drain thread.
     */
    private boolean mIsRunning = false;

    public VideoMediaCodecBak() {
        mAbsphone = Absphone.getInstance();
    }

    /**
     * Returns at once if an encoder already exists. createInputSurface is called between configure
     * and start, the order MediaCodec requires for surface input. The drain thread starts only if
     * every step before it succeeds.
     */
    public void initEncoder() {
        if (mediaCodec != null) {
            return;
        }

        mIsRunning=true;

        mConfigbyte = new byte[mWidth * mHeight];
        mKeyFrame = new byte[mWidth * mHeight];

        try {
            mediaCodec = MediaCodec.createEncoderByType(MINE_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MINE_TYPE, mWidth, mHeight);

            int bitRate = 1536 * 1024;

            //比特率
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            //帧率 15-30
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            //关键帧间隔
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
            //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            //配置编码器
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            //对于无mediaproject产生的Surface与普通的surface相同，但对于MediaProjection 这是一种特殊的 Surface
            inputSurface = mediaCodec.createInputSurface();

            //启动编码器
            mediaCodec.start();

            // The drain thread blocks in dequeueOutputBuffer for up to TIMEOUT_USEC at a time,
            // which keeps that waiting off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recordVirtualDisplay();
                }
            }).start();

        } catch (Exception e) {
            ITCTools.writeLog("wewewerwerwerwer34r34ger==>"+e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Runs on the drain thread. Each output buffer is copied out; codec-config data is stored, a
     * buffer flagged exactly as a key frame is sent behind the stored config if the total stays
     * under 500000 bytes, and anything else is sent as is. The first exception, including one
     * after stop nulls mediaCodec, ends the loop with only a log entry.
     */
    private void recordVirtualDisplay() {
        try {
            while (mIsRunning) {
                //获取输出缓存间隔
                MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                //编码器输出缓存
                ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

                while (outputBufferIndex >= 0) {
                    //获取数据
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                    //设置数据读取的起始位置和数据的长度
                    if (mBufferInfo.size != 0) {
                        outputBuffer.position(mBufferInfo.offset);
                        outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    }
                    final byte[] outData = new byte[mBufferInfo.size];
                    final int isKeyFrame = mBufferInfo.size;
                    //将编码器数据放入字节数组中
                    outputBuffer.get(outData);

                    if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                        mConfigSize = mBufferInfo.size;
                        mConfigbyte = outData;
                        //配置信息
                    } else if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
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
            }

        } catch (Exception e) {
            ITCTools.writeLog("recordVirtualDisplay,,==>"+e.getMessage());

        }
    }

    /**
     * Null until initEncoder has configured the encoder; whatever is drawn onto it becomes the
     * encoder's input.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Clearing mIsRunning first lets the drain thread leave its loop; the finally block nulls
     * mediaCodec and releases the Surface even if stopping the codec throws.
     */
    public void stop() {
        mIsRunning=false;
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
            if (inputSurface != null) {
                inputSurface.release();
            }
        }
    }


    /**
     * Asks the running encoder for a sync frame; does nothing when mediaCodec is null, and errors
     * are only printed.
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
