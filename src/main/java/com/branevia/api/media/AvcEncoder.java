/*
 * Encodes raw YUV camera frames to H.264 on a dedicated thread and passes each encoded frame to
 * the native Absphone layer. Producers push frames with putYUVData into a bounded queue, and run
 * drains it at about 30 frames per second: it reorders the chroma planes, applies rotation,
 * mirroring or scaling, feeds MediaCodec, then forwards the output with the stored codec config
 * prepended to key frames. For TELEMEDICINE and MT06 no MediaCodec is created; frames go to native
 * encode calls instead. The loop holds the object lock for each frame, and stopThread, initEncoder
 * and queued bitrate changes use that same lock, so the codec is not replaced or stopped partway
 * through a frame.
 */
package com.branevia.api.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class AvcEncoder implements Runnable {
    private static final int MAX_QUEUE_SIZE = 10;
    private static final String MINE_TYPE = "video/avc";
    private GLFrameSurface mAuxScreenGLView;
    private int mBiterate;
    private ITCEnums.CameraDir mCameraDir;
    private ITCConference mConference;
    /**
     * Length of the last codec config block held in mConfigbyte; it stays zero until the codec
     * emits config, so an earlier key frame would be copied with an empty prefix.
     */
    private int mConfigSize;
    private byte[] mConfigbyte;
    private int mFrameSize;
    private int mFrameSize1;
    private int mFrameSize4;
    private int mFrameSize41;
    private int mHeight;
    private byte[] mInput;
    /**
     * True only when the codec accepted the planar color format; it selects the PHONE conversion
     * branch in run and the front camera rotation in setDisplayRotation.
     */
    private boolean mIs420Planar;
    private byte[] mKeyFrame;
    private boolean mIsMirror = false;
    private boolean mIsPhone;
    private boolean mIsRotation180 = false;
    private boolean mIsRunning = false;
    private boolean mIsVideoLoop = false;
    private MediaCodec mediaCodec;
    /**
     * Bounded to 10 frames; putYUVData drops the oldest frame rather than blocking the producer.
     */
    private ArrayBlockingQueue<byte[]> mQueue;
    private ITCEnums.TerminalMode mTerminalMode;
    private Thread mThread;
    /**
     * Pending bitrate request, or -1 when none; _setEncoderBitrate multiplies it by 1024 and also
     * derives the resolution from it.
     */
    private int mTmpBiterate = -1;
    private byte[] mTmpYUV;
    private byte[] mTmpYUV1;
    private byte[] mTmpYUV2;
    private int mWidth;
    /**
     * Final converted frame that run copies into the codec input buffer, always mYUVDataSize bytes
     * long.
     */
    private byte[] mYUV420sp;
    private int mYUVDataSize;
    private int mYUVDataSize1;
    private Absphone mAbsphone = Absphone.getInstance();
    /**
     * Set only by setDisplayRotation and read only on the PHONE path of run; 0 means the frame is
     * copied without rotating.
     */
    private int mRotationDegree = 0;

    public AvcEncoder(int width, int height, int biterate, boolean isPhone) {
        this.mIsPhone = isPhone;
        initEncoderParams(width, height, biterate);
    }

    /**
     * Runs from the constructor and again from _setEncoderBitrate when the resolution or bitrate
     * changes, so every buffer here is sized from the new width and height.
     */
    private void initEncoderParams(int width, int height, int biterate) {
        this.mWidth = width;
        this.mHeight = height;
        // A fresh queue on every call, so a re-initialisation drops any frames still waiting.
        this.mQueue = new ArrayBlockingQueue<>(10);
        // For TELEMEDICINE and MT06 only the size and queue are set; no buffers or MediaCodec are
        // created, and run sends frames to native code instead.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06) {
            this.mBiterate = biterate;
            this.mFrameSize = width * height;
            this.mFrameSize4 = this.mFrameSize / 4;
            // One full luma plane plus two quarter-size chroma planes; at 1280x720 that is 921600
            // luma bytes, 230400 per chroma plane and 1382400 in all.
            this.mYUVDataSize = ((this.mFrameSize * 3) / 2);
            this.mYUV420sp = new byte[this.mYUVDataSize];
            this.mTmpYUV = new byte[this.mYUVDataSize];
            this.mTmpYUV1 = new byte[this.mYUVDataSize];
            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
                // 2073600 is 1920*1080, the capture size that swapYV12toI420 scales down from on
                // MT03 devices.
                this.mFrameSize1 = 2073600;
                this.mFrameSize41 = 2073600 / 4;
                this.mYUVDataSize1 = ((this.mFrameSize1 * 3) / 2);
                this.mTmpYUV2 = new byte[this.mYUVDataSize1];
            }
            this.mConfigbyte = new byte[2073600];
            this.mKeyFrame = new byte[2073600];
            this.mConference = ITCConference.getInstance();
            ITCConfig config = this.mConference.getConfig();
            // Only phones take the camera direction from config; every other terminal is treated
            // as the back camera, so no front-camera mirroring applies.
            if (this.mIsPhone) {
                this.mCameraDir = config.getCameraDir();
            } else {
                this.mCameraDir = ITCEnums.CameraDir.BACK;
            }
            this.mIsRotation180 = config.getInversion();
            this.mIsMirror = config.getMirror();
            this.mTerminalMode = this.mConference.getTerminalMode();
            // Builds the codec only after the size, bitrate, terminal mode and orientation flags
            // are set, because initEncoder reads all of them.
            initEncoder();
        }
    }

    /**
     * Synchronized so it cannot overlap a frame in run; every exception is printed and swallowed,
     * so callers cannot tell from here whether the codec started.
     */
    private synchronized void initEncoder() {
        try {
            this.mediaCodec = MediaCodec.createEncoderByType(MINE_TYPE);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MINE_TYPE, this.mWidth, this.mHeight);
            mediaFormat.setInteger("bitrate", this.mBiterate);
            // 30 frames per second matches the 33 ms pacing in run; the key frame interval of 3 is
            // given in seconds.
            mediaFormat.setInteger("frame-rate", 30);
            mediaFormat.setInteger("i-frame-interval", 3);
            if (this.mIsPhone) {
                mediaFormat.setInteger("profile", 8);
                mediaFormat.setInteger("level", 2048);
            }
            // The bitrate mode depends on the terminal mode captured in initEncoderParams, so a
            // terminal mode change only takes effect on the next re-initialisation.
            if (this.mTerminalMode == ITCEnums.TerminalMode.H323) {
                mediaFormat.setInteger("bitrate-mode", 2);
            } else {
                mediaFormat.setInteger("bitrate-mode", 1);
            }
            if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B) {
                // Try planar I420 first, fall back to semi-planar if the encoder rejects it
                try {
                    mediaFormat.setInteger("color-format", 19);
                    this.mediaCodec.configure(mediaFormat, null, null, 1);
                    // Set before start so that if start throws, the fallback below resets it and
                    // the frame conversion matches the accepted format.
                    this.mIs420Planar = true;
                    this.mediaCodec.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        this.mIs420Planar = false;
                        mediaFormat.setInteger("color-format", 21);
                        this.mediaCodec.configure(mediaFormat, null, null, 1);
                        this.mediaCodec.start();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                // MT03 and MT03B use a single fixed color format with no fallback, unlike the
                // other app types.
                mediaFormat.setInteger("color-format", 2130708361);
                this.mediaCodec.configure(mediaFormat, null, null, 1);
                this.mediaCodec.start();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Also clears the video loop, rotation and mirror flags; callers hold the object lock so this
     * never runs during a frame.
     */
    private void stopEncoder() {
        this.mIsVideoLoop = false;
        this.mIsRotation180 = false;
        this.mIsMirror = false;
        if (this.mediaCodec == null) {
            return;
        }
        try {
            this.mediaCodec.stop();
            this.mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Nulled even when stop or release throws, so requestKeyFrame and later stop calls
            // skip the codec instead of touching a released one.
            this.mediaCodec = null;
        }
    }

    /**
     * mIsRunning is cleared before taking the lock, so once the current frame finishes, run
     * returns at its next check instead of starting another frame.
     */
    public void stopThread() {
        this.mIsRunning = false;
        this.mIsVideoLoop = false;
        synchronized (this) {
            stopEncoder();
        }
        if (this.mThread != null) {
            // Interrupting wakes a sleep in run; the resulting InterruptedException is caught by
            // the loop, which then sees mIsRunning false and exits.
            this.mThread.interrupt();
            this.mThread = null;
        }
    }

    /**
     * TELEMEDICINE and MT06 ask the native encoder for an IDR frame; other types ask MediaCodec
     * for a sync frame, and only while a codec exists.
     */
    public void requestKeyFrame() {
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            this.mAbsphone.rkRequestFrameIDR(0);
        } else if (this.mediaCodec != null) {
            try {
                Bundle params = new Bundle();
                params.putInt("request-sync", 0);
                this.mediaCodec.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new thread on this Runnable, so it is meant to follow construction or
     * stopThread.
     */
    public void startEncoder() {
        this.mIsRunning = true;
        this.mThread = new Thread(this);
        this.mThread.start();
    }

    /**
     * YV12 stores Y, then V, then U, while I420 stores Y, then U, then V; each branch swaps the
     * two chroma planes before any rotate, mirror or scale step.
     */
    private void swapYV12toI420(byte[] yv12bytes) {
        // MT03 devices capture at 1920x1080 and need scaling to the encoder size
        if ((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) && this.mWidth != 1920 && this.mHeight != 1080) {
            // Copies the 1920x1080 luma plane, then puts the second chroma plane first and the
            // first second, giving I420 order in mTmpYUV2.
            System.arraycopy(yv12bytes, 0, this.mTmpYUV2, 0, this.mFrameSize1);
            System.arraycopy(yv12bytes, this.mFrameSize1 + this.mFrameSize41, this.mTmpYUV2, this.mFrameSize1, this.mFrameSize41);
            System.arraycopy(yv12bytes, this.mFrameSize1, this.mTmpYUV2, this.mFrameSize1 + this.mFrameSize41, this.mFrameSize41);
            if (this.mIsRotation180 || this.mIsMirror) {
                // Scaling writes into mTmpYUV so the rotate or mirror step can write the final
                // frame into mYUV420sp without reading and writing one buffer.
                this.mAbsphone.i420Scale(this.mTmpYUV2, this.mTmpYUV, 1920, 1080, this.mWidth, this.mHeight);
                if (this.mIsRotation180) {
                    if (this.mIsMirror) {
                        // With both flags set the frame passes through mTmpYUV1 between the rotate
                        // and mirror steps, since each native call needs separate source and
                        // destination buffers.
                        this.mAbsphone.rotateI420(this.mTmpYUV, this.mTmpYUV1, this.mWidth, this.mHeight, 180, false);
                        this.mAbsphone.mirrorI420(this.mTmpYUV1, this.mYUV420sp, this.mWidth, this.mHeight);
                    } else {
                        this.mAbsphone.rotateI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight, 180, false);
                    }
                } else if (this.mIsMirror) {
                    this.mAbsphone.mirrorI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight);
                }
            } else {
                this.mAbsphone.i420Scale(this.mTmpYUV2, this.mYUV420sp, 1920, 1080, this.mWidth, this.mHeight);
            }
        } else if (this.mIsRotation180 || this.mIsMirror) {
            // Same plane swap at the encoder size; for 1280x720 the V plane is read from offset
            // 1152000 and written to offset 921600.
            System.arraycopy(yv12bytes, 0, this.mTmpYUV, 0, this.mFrameSize);
            System.arraycopy(yv12bytes, this.mFrameSize + this.mFrameSize4, this.mTmpYUV, this.mFrameSize, this.mFrameSize4);
            System.arraycopy(yv12bytes, this.mFrameSize, this.mTmpYUV, this.mFrameSize + this.mFrameSize4, this.mFrameSize4);
            if (this.mIsRotation180) {
                if (this.mIsMirror) {
                    this.mAbsphone.rotateI420(this.mTmpYUV, this.mTmpYUV1, this.mWidth, this.mHeight, 180, false);
                    this.mAbsphone.mirrorI420(this.mTmpYUV1, this.mYUV420sp, this.mWidth, this.mHeight);
                } else {
                    this.mAbsphone.rotateI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight, 180, false);
                }
            } else if (this.mIsMirror) {
                this.mAbsphone.mirrorI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight);
            }
        } else {
            // With no rotation or mirroring the reordered planes go straight into mYUV420sp.
            System.arraycopy(yv12bytes, 0, this.mYUV420sp, 0, this.mFrameSize);
            System.arraycopy(yv12bytes, this.mFrameSize + this.mFrameSize4, this.mYUV420sp, this.mFrameSize, this.mFrameSize4);
            System.arraycopy(yv12bytes, this.mFrameSize, this.mYUV420sp, this.mFrameSize + this.mFrameSize4, this.mFrameSize4);
        }
    }

    /**
     * Null frames are ignored; when 10 frames are queued the oldest is dropped, so under load the
     * encoder keeps the newest frames.
     */
    public void putYUVData(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        if (this.mQueue.size() >= 10) {
            this.mQueue.poll();
        }
        this.mQueue.add(buffer);
    }

    /**
     * Asks for a key frame first so the preview and stream restart from a full picture, then lets
     * run draw each frame into the auxiliary view.
     */
    public void startVideoLoop() {
        requestKeyFrame();
        this.mIsVideoLoop = true;
        if (this.mAuxScreenGLView != null) {
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) this.mAuxScreenGLView.getLayoutParams();
            // -1 is the match-parent size, so the view fills its parent while the loop runs.
            mLayoutParams.width = -1;
            mLayoutParams.height = -1;
            this.mAuxScreenGLView.setLayoutParams(mLayoutParams);
            this.mAuxScreenGLView.invalidate();
        }
    }

    public void stopVideoLoop() {
        this.mIsVideoLoop = false;
        if (this.mAuxScreenGLView != null) {
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) this.mAuxScreenGLView.getLayoutParams();
            // Shrinks the view to one pixel instead of removing it from its layout.
            mLayoutParams.width = 1;
            mLayoutParams.height = 1;
            this.mAuxScreenGLView.setLayoutParams(mLayoutParams);
            this.mAuxScreenGLView.invalidate();
        }
    }

    @Override
    public void run() {
        // Set again here so a thread started directly on this Runnable also passes the first
        // check.
        this.mIsRunning = true;
        long generateIndex = 0;
        long lastTime = System.currentTimeMillis();
        while (true) {
            try {
                // The lock is held for the whole frame, so stopThread, initEncoder and bitrate
                // changes wait for the frame in progress to finish.
                synchronized (this) {
                    if (!this.mIsRunning) {
                        return;
                    }
                    if (this.mQueue.size() == 0) {
                        // Sleeps while holding the lock, so synchronized calls can wait up to
                        // about 10 ms when the queue is empty.
                        Thread.sleep(10);
                    } else {
                        // Limit to roughly 30 frames per second
                        long currTime = System.currentTimeMillis() - lastTime;
                        // Keeps at least 33 ms between frames; if 20 ms have passed since the last
                        // frame it sleeps 13 ms, and at more than 33 ms it does not sleep.
                        if (currTime <= 33) {
                            SystemClock.sleep(33 - currTime);
                        }
                        lastTime = System.currentTimeMillis();
                        this.mInput = this.mQueue.poll();
                        if (this.mAuxScreenGLView != null && this.mIsVideoLoop) {
                            // The preview is always drawn as 1920x1080, whatever size the encoder
                            // uses.
                            this.mAuxScreenGLView.update(1920, 1080, this.mInput);
                        }
                        // In IDLE mode frames are only previewed; nothing is encoded or sent.
                        if (this.mTerminalMode != ITCEnums.TerminalMode.IDLE) {
                            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
                                // These app types have no MediaCodec; the raw frame and the
                                // encoder size go straight to native encoding.
                                this.mAbsphone.rkCodeOneI420Frame(this.mInput, this.mWidth, this.mHeight, 0, false);
                            } else {
                                int generateIndex2;
                                int totalInputBufSz;
                                byte[] b;
                                int size;
                                // PHONE frames are rotated by mRotationDegree and mirrored for the
                                // front camera; other app types use swapYV12toI420 with the
                                // rotation and mirror flags from config.
                                if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
                                    if (this.mIs420Planar) {
                                        System.arraycopy(this.mInput, 0, this.mTmpYUV, 0, this.mFrameSize);
                                        System.arraycopy(this.mInput, this.mFrameSize + this.mFrameSize4, this.mTmpYUV, this.mFrameSize, this.mFrameSize4);
                                        System.arraycopy(this.mInput, this.mFrameSize, this.mTmpYUV, this.mFrameSize + this.mFrameSize4, this.mFrameSize4);
                                        // A rotation of 0 copies the reordered frame unchanged;
                                        // any other value rotates it into mYUV420sp.
                                        if (this.mRotationDegree == 0) {
                                            System.arraycopy(this.mTmpYUV, 0, this.mYUV420sp, 0, this.mYUVDataSize);
                                        } else {
                                            this.mAbsphone.rotateI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight, this.mRotationDegree, false);
                                        }
                                        // The front camera is mirrored after rotating, going
                                        // through mTmpYUV and back because the mirror call needs
                                        // separate buffers.
                                        if (this.mCameraDir == ITCEnums.CameraDir.FRONT) {
                                            this.mAbsphone.mirrorI420(this.mYUV420sp, this.mTmpYUV, this.mWidth, this.mHeight);
                                            System.arraycopy(this.mTmpYUV, 0, this.mYUV420sp, 0, this.mYUVDataSize);
                                        }
                                    } else if (this.mCameraDir == ITCEnums.CameraDir.FRONT) {
                                        // Semi-planar path for the front camera: reorder into
                                        // I420, mirror, then swap the chroma planes back before
                                        // the final rotate.
                                        System.arraycopy(this.mInput, 0, this.mTmpYUV, 0, this.mFrameSize);
                                        System.arraycopy(this.mInput, this.mFrameSize + this.mFrameSize4, this.mTmpYUV, this.mFrameSize, this.mFrameSize4);
                                        System.arraycopy(this.mInput, this.mFrameSize, this.mTmpYUV, this.mFrameSize + this.mFrameSize4, this.mFrameSize4);
                                        this.mAbsphone.mirrorI420(this.mTmpYUV, this.mTmpYUV1, this.mWidth, this.mHeight);
                                        // This second swap turns the mirrored I420 frame back into
                                        // the original plane order before rotateI420 is called
                                        // with its last argument set to true.
                                        System.arraycopy(this.mTmpYUV1, 0, this.mTmpYUV, 0, this.mFrameSize);
                                        System.arraycopy(this.mTmpYUV1, this.mFrameSize + this.mFrameSize4, this.mTmpYUV, this.mFrameSize, this.mFrameSize4);
                                        System.arraycopy(this.mTmpYUV1, this.mFrameSize, this.mTmpYUV, this.mFrameSize + this.mFrameSize4, this.mFrameSize4);
                                        this.mAbsphone.rotateI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight, this.mRotationDegree, true);
                                    } else {
                                        // The back camera frame is copied whole without reordering
                                        // before the rotate.
                                        System.arraycopy(this.mInput, 0, this.mTmpYUV, 0, this.mYUVDataSize);
                                        this.mAbsphone.rotateI420(this.mTmpYUV, this.mYUV420sp, this.mWidth, this.mHeight, this.mRotationDegree, true);
                                    }
                                } else {
                                    swapYV12toI420(this.mInput);
                                }
                                ByteBuffer[] inputBuffers = this.mediaCodec.getInputBuffers();
                                // Waits up to 10 ms for an input buffer; if none is free the
                                // converted frame is dropped and the timestamp counter does not
                                // advance.
                                generateIndex2 = this.mediaCodec.dequeueInputBuffer(10000);
                                if (generateIndex2 >= 0) {
                                    // Timestamps advance by 1/30 s per queued frame in
                                    // microseconds; frame 30 gets 1000000*30/30+132 = 1000132.
                                    long presentationTime = ((1000000 * generateIndex) / 30) + 132;
                                    ((Buffer) inputBuffers[generateIndex2]).clear();
                                    inputBuffers[generateIndex2].put(this.mYUV420sp);
                                    this.mediaCodec.queueInputBuffer(generateIndex2, 0, this.mYUVDataSize, presentationTime, 0);
                                    generateIndex++;
                                }
                                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                // After feeding one frame, every output ready within 10 ms is
                                // drained; the loop stops at the first negative result.
                                generateIndex2 = this.mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                                ByteBuffer[] outputBuffers = this.mediaCodec.getOutputBuffers();
                                while (generateIndex2 >= 0) {
                                    // Each encoded frame is copied into a new array so the codec
                                    // buffer can be released at once.
                                    b = new byte[bufferInfo.size];
                                    size = bufferInfo.size;
                                    outputBuffers[generateIndex2].get(b);
                                    if (bufferInfo.flags == 2) {
                                        // Codec config (SPS/PPS), kept to prepend to key frames
                                        this.mConfigSize = bufferInfo.size;
                                        this.mConfigbyte = b;
                                    } else if (bufferInfo.flags == 1) {
                                        // Key frames (flag 1) are sent as stored config followed
                                        // by frame data; a 25-byte config and a 40000-byte frame
                                        // give 40025 bytes.
                                        System.arraycopy(this.mConfigbyte, 0, this.mKeyFrame, 0, this.mConfigSize);
                                        System.arraycopy(b, 0, this.mKeyFrame, this.mConfigSize, size);
                                        totalInputBufSz = size + this.mConfigSize;
                                        if (this.mTerminalMode != ITCEnums.TerminalMode.IDLE) {
                                            this.mAbsphone.sendH264VideoFrame(this.mKeyFrame, totalInputBufSz, 0);
                                        }
                                    } else if (this.mTerminalMode != ITCEnums.TerminalMode.IDLE) {
                                        this.mAbsphone.sendH264VideoFrame(b, size, 0);
                                    }
                                    // The buffer must go back to the codec, or it runs out of
                                    // output buffers and stalls.
                                    this.mediaCodec.releaseOutputBuffer(generateIndex2, false);
                                    generateIndex2 = this.mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                                }
                                // Pending bitrate changes are applied here, on the encoder thread
                                // and under the lock, only after a frame has been fed and drained.
                                if (this.mTmpBiterate != -1) {
                                    _setEncoderBitrate();
                                    this.mTmpBiterate = -1;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any error is logged and the loop goes on; the thread ends only when mIsRunning
                // is false.
                ITCTools.writeLog("ttt==>" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Only phones using MediaCodec keep a rotation. Portrait (ROTATION0) gives 90, or 270 for a
     * front camera on a planar codec; ROTATION90 gives 0, ROTATION180 gives 270 and any other
     * value 180.
     */
    public void setDisplayRotation(ITCEnums.ITCDisplayRotation rotation) {
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && this.mIsPhone) {
            if (rotation == ITCEnums.ITCDisplayRotation.ROTATION0) {
                if (this.mConference.getConfig().getCameraDir() == ITCEnums.CameraDir.FRONT) {
                    if (this.mIs420Planar) {
                        this.mRotationDegree = 270;
                    } else {
                        this.mRotationDegree = 90;
                    }
                } else {
                    this.mRotationDegree = 90;
                }
            } else if (rotation == ITCEnums.ITCDisplayRotation.ROTATION90) {
                this.mRotationDegree = 0;
            } else if (rotation == ITCEnums.ITCDisplayRotation.ROTATION180) {
                this.mRotationDegree = 270;
            } else {
                this.mRotationDegree = 180;
            }
        }
    }

    public void setCameraDir(ITCEnums.CameraDir dir) {
        this.mCameraDir = dir;
    }

    /**
     * Only records the request; run applies it after its next encoded frame, so the change happens
     * on the encoder thread.
     */
    public void setEncoderBitrate(int biterate) {
        this.mTmpBiterate = biterate;
    }

    /**
     * Maps the requested value to a resolution: 64 to 384 give 352x288, 512 and 768 give 704x576,
     * 1024 to 1792 give 1280x720, and 2048 to 8192 give 1920x1080. For example, 512 yields 704x576
     * at 524288.
     */
    private void _setEncoderBitrate() {
        int destWidth;
        int destHeight;
        if (this.mTmpBiterate == 64 || this.mTmpBiterate == 128 || this.mTmpBiterate == 256 || this.mTmpBiterate == 384) {
            destWidth = 352;
            destHeight = 288;
        } else if (this.mTmpBiterate == 512 || this.mTmpBiterate == 768) {
            destWidth = 704;
            destHeight = 576;
        } else if (this.mTmpBiterate == 1024 || this.mTmpBiterate == 1280 || this.mTmpBiterate == 1536 || this.mTmpBiterate == 1792) {
            destWidth = 1280;
            destHeight = 720;
        } else if (this.mTmpBiterate != 2048 && this.mTmpBiterate != 2560 && this.mTmpBiterate != 3072 && this.mTmpBiterate != 3584 && this.mTmpBiterate != 4096 && this.mTmpBiterate != 5120 && this.mTmpBiterate != 6144 && this.mTmpBiterate != 7168 && this.mTmpBiterate != 8192) {
            return;
        } else {
            destWidth = 1920;
            destHeight = 1080;
        }
        // The codec is rebuilt only when the resolution or the scaled bitrate differs from the
        // current one, so repeating the same request costs nothing.
        if (destWidth != this.mWidth || destHeight != this.mHeight || this.mBiterate != this.mTmpBiterate * 1024) {
            // stopEncoder also clears the video loop flag; initEncoderParams reads rotation and
            // mirror from config again, but the preview stays off until startVideoLoop is called.
            stopEncoder();
            initEncoderParams(destWidth, destHeight, this.mTmpBiterate * 1024);
            // A rebuilt codec starts fresh, so a key frame is requested to resync receivers at the
            // new size.
            requestKeyFrame();
        }
    }

    /**
     * The view gets each raw frame from run only while the video loop is on; startVideoLoop and
     * stopVideoLoop resize it.
     */
    public void setAuxScreenGLView(GLFrameSurface view) {
        this.mAuxScreenGLView = view;
    }
}
