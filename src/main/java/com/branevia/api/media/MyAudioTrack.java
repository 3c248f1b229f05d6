/*
 * Plays 16-bit PCM through an AudioTrack on the voice-call stream in streaming mode. init must run
 * before playAudioTrack. It releases any previous track, sizes the new one to the platform minimum
 * buffer for the given rate and channel config, and starts playback at once.
 */
package com.branevia.api.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class MyAudioTrack {
    private int mSamplerate;
    private int mChannel;
    private final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack mAudioTrack;

    public MyAudioTrack(int samplerate, int channel) {
        mSamplerate = samplerate;
        mChannel = channel;
    }

    public void init() {
        if (null != mAudioTrack) {
            release();
        }
        int minBufferSize = getMinBufferSize();
        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                mSamplerate, mChannel,
                mAudioFormat, minBufferSize, AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    public void release() {
        if (null != mAudioTrack) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * Writes len bytes from offset 4 of pcm, so the first four bytes are skipped; write exceptions
     * are swallowed.
     */
    public void playAudioTrack(byte[] pcm, int len) {
        if (pcm == null || pcm.length == 0)
            return;
        try {
            mAudioTrack.write(pcm, 4, len);
        } catch (Exception e) {
        }
    }

    public int getMinBufferSize() {
        return AudioTrack.getMinBufferSize(mSamplerate, mChannel, mAudioFormat);
    }
}
