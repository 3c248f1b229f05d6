/*
 * Captures microphone PCM through a singleton AudioRecord and passes each chunk to
 * Absphone.sendPCMAudioFrame from a dedicated thread. startCapture tries encoding and source
 * combinations until one initializes, then starts recording and launches the loop. stop signals
 * the loop, waits up to one second for it, then stops and releases the recorder.
 */
package com.branevia.api.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;

public class AudioCapturer {
    private AudioRecord mAudioRecord;
    private Thread mCaptureThread;
    private int mMinBufferSize = 0;

    /**
     * Blocks a second start and makes stop() a no-op when nothing is running.
     */
    private boolean mIsCaptureStarted = false;
    /**
     * Written by stop() on the caller's thread and read by the capture thread, hence volatile.
     */
    private volatile boolean mIsLoopExit = false;

    private static AudioCapturer mAudioCapturer = null;
    private Absphone mAbsphone;

    public static AudioCapturer getInstance() {
        if (mAudioCapturer == null) {
            mAudioCapturer = new AudioCapturer();
        }
        return mAudioCapturer;
    }

    private AudioCapturer() {
        mAbsphone = Absphone.getInstance();
    }

    public boolean start(int sampleRateInHz, int channelConfig) {
        return startCapture(sampleRateInHz, channelConfig);
    }

    public boolean isCaptureStarted() {
        return mIsCaptureStarted;
    }

    public boolean startCapture() {
        return startCapture(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG);
    }

    /**
     * Used by the no-argument startCapture(): 44.1 kHz mono.
     */
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Sources are tried in this order within each format, 16-bit before 8-bit, for at most six
     * attempts.
     */
    private static final int[] AUDIO_SOURCES = new int[] { MediaRecorder.AudioSource.VOICE_COMMUNICATION, MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT };
    private static final int[] AUDIO_FORMATS = new int[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };

    private boolean startCapture(int sampleRateInHz, int channelConfig) {
        if (mIsCaptureStarted) {
            return false;
        }

        for (int audioFormat : AUDIO_FORMATS) {
            for (int audioSource : AUDIO_SOURCES) {
                mMinBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                // A negative size is an AudioRecord error code for an unsupported rate, channel or
                // format combination. Since the size does not depend on the source, every source
                // for this format is skipped as well.
                if (mMinBufferSize < 0) {
                    continue;
                }
                try {
                    mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, mMinBufferSize);

                    // A recorder that fails to initialize does not throw, so its state is checked,
                    // and it is released before the next attempt.
                    if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        mAudioRecord.startRecording();

                        mIsLoopExit = false;
                        mCaptureThread = new Thread(new AudioCaptureRunnable());
                        mCaptureThread.start();

                        mIsCaptureStarted = true;

                        return true;
                    }
                    mAudioRecord.release();
                    mAudioRecord = null;
                } catch (Exception e) {
                    ITCTools.writeLog("startCapture,,==>" + e.getMessage());
                }
            }
        }
        return false;
    }

    public void stop() {
        if (!mIsCaptureStarted) {
            return;
        }

        mIsLoopExit = true;

        try {
            // The exit flag ends the loop once its current read returns. join waits at most 1000
            // ms.
            mCaptureThread.interrupt();
            mCaptureThread.join(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The recorder is stopped only if it is actually recording, and release runs either way.
        // mAudioRecord keeps its reference until the next start replaces it.
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }

        mAudioRecord.release();
        mIsCaptureStarted = false;
    }

    private class AudioCaptureRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // The buffer is allocated once at the minimum size and reused. Reads that return 0
                // or an error code are skipped.
                byte[] buffer = new byte[mMinBufferSize];

                while (!mIsLoopExit) {
                    int bufferReadResult = mAudioRecord.read(buffer, 0, mMinBufferSize);

                    if (bufferReadResult <= 0) {
                        continue;
                    }

                    // A short read is copied into an array of exactly the bytes read; a full read
                    // passes the reused buffer itself.
                    mAbsphone.sendPCMAudioFrame(bufferReadResult < buffer.length ? Arrays.copyOf(buffer, bufferReadResult) : buffer);
                }
            } catch (Exception e) {
                ITCTools.writeLog("AudioCaptureRunnable,,==>" + e.getMessage());
            }
        }
    }
}
