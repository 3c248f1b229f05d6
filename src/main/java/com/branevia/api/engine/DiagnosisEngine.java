/*
 * Runs one diagnostic at a time: looping playback of a sound resource, a microphone-to-speaker
 * loopback, or a repeating ping whose output is posted as messages. Each start method calls stop()
 * first, which releases the player, recorder and track and clears the run flags, so starting one
 * test ends any other. mDiagnosisStatus reports which test is active. The loopback and ping
 * threads check both a volatile run flag and an identity or generation value, so a thread from an
 * earlier run exits once a newer run replaces its recorder or generation.
 */
package com.branevia.api.engine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder.AudioSource;
import android.os.SystemClock;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCJniMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DiagnosisEngine {
    private ITCEnums.DiagnosisStatus mDiagnosisStatus = ITCEnums.DiagnosisStatus.STOPPED;
    private MediaPlayer mPronunciationTest;
    private static volatile boolean mIsAudioRecordRunning;
    private volatile AudioRecord mAudioRecord;
    private volatile AudioTrack mAudioTrack;
    private static volatile boolean mIsPingRunning;
    /**
     * Bumped by every startPing; a ping thread keeps going only while its own value still matches.
     * Example: the first ping captures 1, a second startPing makes it 2, and the first thread sees
     * 1 != 2 and leaves after its current round.
     */
    private static volatile int mPingGeneration;
    private static final int sampleRateInHz = 48000;
    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道
    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private DiagnosisEngine() {
    }

    private static DiagnosisEngine engine;

    public static DiagnosisEngine getInstance() {
        if (engine == null) {
            engine = new DiagnosisEngine();
        }
        return engine;
    }

    public void startAudioPronunciationTest(Context context, int id) {
        // Ends any running test and sets status to STOPPED before this one starts.
        stop();
        try {
            mPronunciationTest = MediaPlayer.create(context, id);
            mPronunciationTest.start();
            // Keeps replaying the sound until stop() releases the player.
            mPronunciationTest.setLooping(true);
            mDiagnosisStatus = ITCEnums.DiagnosisStatus.PRONUNCIATION;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAudioLoopBackTest() {
        stop();
        // Smallest buffer the platform accepts for 48 kHz mono 16-bit capture; the same size is
        // used as the read chunk.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        mAudioRecord = new AudioRecord(AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // On a failed init no thread or track is started and the conference is asked to stop
            // diagnosis.
            ITCConference.getInstance().stopDiagnosis();
            return;
        }
        mAudioRecord.startRecording();
        mIsAudioRecordRunning = true;
        // The thread starts before the track exists; RecordRunnable skips writing while
        // mAudioTrack is null, so the first frames are dropped.
        Thread recordThread = new Thread(new RecordRunnable(bufferSize));
        recordThread.start();
        mDiagnosisStatus = ITCEnums.DiagnosisStatus.LOOPBACK;

        bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO, audioFormat);
        // Plays captured audio on the voice-call stream with its own minimum playback buffer size.
        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_VOICE_CALL,
                sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM
        );
        mAudioTrack.play();
    }

    public void startPing(final String ip) {
        stop();
        mIsPingRunning = true;
        final int generation = ++mPingGeneration;
        mDiagnosisStatus = ITCEnums.DiagnosisStatus.PING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runtime run = Runtime.getRuntime();
                try {
                    // One echo request per run, waiting at most 1 second for a reply.
                    String[] str = {"ping", "-W", "1", "-c", "1", ip};
                    while (mIsPingRunning && generation == mPingGeneration) {
                        Process process = run.exec(str);
                        InputStreamReader isr = new InputStreamReader(process.getInputStream());
                        BufferedReader bir = new BufferedReader(isr);
                        StringBuffer sb = new StringBuffer();
                        String str1 = null;
                        // Collects the whole output, each line ending in a newline, before sending
                        // it on.
                        while ((str1 = bir.readLine()) != null) {
                            sb.append(str1).append("\n");
                        }
                        process.waitFor();
                        // The exit value is not checked, so the output is posted whether the ping
                        // succeeded or failed.
                        process.exitValue();
                        bir.close();
                        process.destroy();
                        ITCJniMessage msg = new ITCJniMessage();
                        msg.setType(129);
                        msg.setsData1(sb.toString());
                        MsgQueue.getInstance().addMsgQueue(msg);
                        // About one ping per second, plus the time each ping takes.
                        SystemClock.sleep(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void stop() {
        try {
            if (mPronunciationTest != null) {
                try {
                    // Each stop() failure is caught on its own so release() still runs for that
                    // resource.
                    mPronunciationTest.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPronunciationTest.release();
                mPronunciationTest = null;
            }
            if (mAudioRecord != null) {
                // Cleared before stopping the recorder so the record thread leaves its loop.
                mIsAudioRecordRunning = false;
                try {
                    mAudioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAudioRecord.release();
                mAudioRecord = null;
            }
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAudioTrack.release();
                mAudioTrack = null;
            }

        } catch (Exception e) {
        } finally {
            mPronunciationTest = null;
            mAudioRecord = null;
            mAudioTrack = null;
            mIsAudioRecordRunning = false;
            mIsPingRunning = false;
            mDiagnosisStatus = ITCEnums.DiagnosisStatus.STOPPED;
        }
    }

    public ITCEnums.DiagnosisStatus getDiagnosisStatus() {
        return mDiagnosisStatus;
    }

    class RecordRunnable implements Runnable {
        private int bufferSize;
        private AudioRecord record;

        RecordRunnable(int bufferSize) {
            this.bufferSize = bufferSize;
            // Captures the recorder in use now; the loop ends once mAudioRecord is replaced or
            // cleared.
            this.record = mAudioRecord;
        }

        @Override
        public void run() {
            int numberRead = 0;
            byte[] buffer = new byte[bufferSize];
            while (mIsAudioRecordRunning && record == mAudioRecord) {
                numberRead = record.read(buffer, 0, bufferSize);
                // Read into a local so stop() nulling the field between the check and the write
                // cannot cause a NullPointerException.
                AudioTrack track = mAudioTrack;
                if (track != null)
                    track.write(buffer, 0, numberRead);
            }
        }
    }
}
