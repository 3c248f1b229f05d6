/*
 * Plays PCM through a singleton AudioTrack in streaming mode. start() picks the first encoding and
 * stream type that initialize, write() feeds data, and stop() releases the track so later writes
 * are ignored.
 */
package com.branevia.api.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlay {
    private AudioTrack mAudioTrack;
    
    private static final int[] AUDIO_FORMATS = new int[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };
    private static final int[] AUDIO_STREAM_TYPES = new int[] { AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC};
    
    /**
     * Offset into each buffer passed to write(): 4 when the buffer begins with four zero bytes,
     * otherwise 0.
     */
    private volatile int mIndent = 0;
    
    private static AudioPlay mAudioPlay = null;
    
    public static AudioPlay getInstance() {
        if (mAudioPlay == null) {
            mAudioPlay = new AudioPlay();
        }
        return mAudioPlay;
    }
    
    private AudioPlay() { }

    public void start(int sampleRateInHz, int channelConfig) {
        // Tries 16-bit then 8-bit, each with the voice-call stream before the music stream. If
        // none initializes, mAudioTrack stays null and write() does nothing.
        for (int audioFormat : AUDIO_FORMATS) {
            for (int streamType : AUDIO_STREAM_TYPES) {
                try {
                    int mMinBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                    if (mMinBufferSize < 0) {
                        continue;
                    }

                    mAudioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,
                        mMinBufferSize, AudioTrack.MODE_STREAM);

                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.play();
                        return;
                    }
                    mAudioTrack.release();
                    mAudioTrack = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void write(byte[] audioData, int sizeInBytes) {
        if (mAudioTrack == null){
            return;
        }
        
        mIndent = 0;
        // The buffer needs at least four bytes. The size is passed unchanged as the count, so with
        // a 4-byte offset the array must hold sizeInBytes + 4 bytes: 324 bytes with leading zeros
        // and a size of 320 plays bytes 4 to 323.
        if (audioData[0] == 0 && audioData[1] == 0 && audioData[2] == 0 && audioData[3] == 0) {
            mIndent = 4;
        }
        
        mAudioTrack.write(audioData, mIndent, sizeInBytes);
    }

    public void stop() {
        if (mAudioTrack == null) {
            return;
        }

        mAudioTrack.stop();
        mAudioTrack.release();
        mAudioTrack = null;
    }
}
