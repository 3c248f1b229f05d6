/*
 * Shows live send and receive media statistics for a call in a panel with audio, video and
 * auxiliary tabs. A tab click stores the chosen type in mCurType and asks the conference for that
 * type at once, and the figures come back later through setMediaInfo, which fills the send and
 * receive columns. start() sends one request immediately and then launches a thread running run(),
 * which asks for the current type about once a second. stop() clears isRunning, and each start()
 * raises mGeneration so that a thread from an earlier start() quits instead of polling beside the
 * new one.
 */
package com.branevia.conference;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branevia.activity.H323Activity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.conference.phone.R;

public class MediaInfoManage implements View.OnClickListener, Runnable {
    private Activity mActivity;
    private ITCConference mConference;
    private TextView mTvAudio;
    private TextView mTvVideo;
    private TextView mTvAux;
    private TextView mSCodec;
    private TextView mSFormat;
    private TextView mSBitrate;
    private TextView mSPackets;
    private TextView mSDatas;
    private TextView mSFractionLost;
    private TextView mSPacketLost;
    private TextView mSFramerate;
    private TextView mSJitter;
    private TextView mSRttDelay;
    private TextView mSAddress;
    private TextView mSEncrypted;
    private TextView mRCodec;
    private TextView mRFormat;
    private TextView mRBitrate;
    private TextView mRPackets;
    private TextView mRDatas;
    private TextView mRFractionLost;
    private TextView mRPacketLost;
    private TextView mRFramerate;
    private TextView mRJitter;
    private TextView mRRttDelay;
    private TextView mRAddress;
    private TextView mREncrypted;
    private TextView mRemoteInfo;
    /**
     * Written by tab clicks on the main thread and read by the polling thread, hence volatile;
     * AUDIO matches the tab that initView highlights.
     */
    private volatile ITCEnums.MediaInfoType mCurType = ITCEnums.MediaInfoType.AUDIO;
    /**
     * True from construction, but nothing polls until start() launches a thread; stop() is the
     * only place that clears it.
     */
    private volatile boolean isRunning = true;
    /**
     * Raised by each start(); a polling thread keeps the value it saw on entry and exits once this
     * field has moved past it.
     */
    private volatile int mGeneration;

    /**
     * Binds every view at once, so the activity must already show the media info layout; a missing
     * id gives null from findViewById, and the first setOnClickListener or setBackground on it
     * throws.
     */
    public MediaInfoManage(Activity activity) {
        mActivity = activity;
        mConference = ITCConference.getInstance();

        initView();
    }

    private void initView() {
        RelativeLayout rlBack = mActivity.findViewById(R.id.media_info_rl_back);
        rlBack.setOnClickListener(this);
        RelativeLayout rlHead = mActivity.findViewById(R.id.media_info_rl_head);
        rlHead.setOnClickListener(this);

        mTvAudio = mActivity.findViewById(R.id.media_info_tv_audio);
        mTvAudio.setOnClickListener(this);
        // Highlights the audio tab to agree with the default mCurType.
        mTvAudio.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.media_info_tab));
        mTvVideo = mActivity.findViewById(R.id.media_info_tv_video);
        mTvVideo.setOnClickListener(this);
        mTvAux = mActivity.findViewById(R.id.media_info_tv_aux);
        mTvAux.setOnClickListener(this);
        mSCodec = mActivity.findViewById(R.id.media_info_tv_send_codec);
        mSFormat = mActivity.findViewById(R.id.media_info_tv_send_format);
        mSBitrate = mActivity.findViewById(R.id.media_info_tv_send_bitrate);
        mSPackets = mActivity.findViewById(R.id.media_info_tv_send_packets);
        mSDatas = mActivity.findViewById(R.id.media_info_tv_send_datas);
        mSFractionLost = mActivity.findViewById(R.id.media_info_tv_send_fraction_lost);
        mSPacketLost = mActivity.findViewById(R.id.media_info_tv_send_packets_lost);
        mSFramerate = mActivity.findViewById(R.id.media_info_tv_send_framerate);
        mSJitter = mActivity.findViewById(R.id.media_info_tv_send_jitter);
        mSRttDelay = mActivity.findViewById(R.id.media_info_tv_send_rtt_delay);
        mSAddress = mActivity.findViewById(R.id.media_info_tv_send_address);
        mSEncrypted = mActivity.findViewById(R.id.media_info_tv_send_encrypted);
        mRCodec = mActivity.findViewById(R.id.media_info_tv_receive_codec);
        mRFormat = mActivity.findViewById(R.id.media_info_tv_receive_format);
        mRBitrate = mActivity.findViewById(R.id.media_info_tv_receive_bitrate);
        mRPackets = mActivity.findViewById(R.id.media_info_tv_receive_packets);
        mRDatas = mActivity.findViewById(R.id.media_info_tv_receive_datas);
        mRFractionLost = mActivity.findViewById(R.id.media_info_tv_receive_fraction_lost);
        mRPacketLost = mActivity.findViewById(R.id.media_info_tv_receive_packets_lost);
        mRFramerate = mActivity.findViewById(R.id.media_info_tv_receive_framerate);
        mRJitter = mActivity.findViewById(R.id.media_info_tv_receive_jitter);
        mRRttDelay = mActivity.findViewById(R.id.media_info_tv_receive_rtt_delay);
        mRAddress = mActivity.findViewById(R.id.media_info_tv_receive_address);
        mREncrypted = mActivity.findViewById(R.id.media_info_tv_receive_encrypted);
        mRemoteInfo = mActivity.findViewById(R.id.media_info_remote_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.media_info_rl_back:
                // Closes the floating panel through the activity class that matches the terminal
                // mode. Any other mode does nothing, and an activity of a different class than the
                // mode implies throws ClassCastException.
                ITCEnums.TerminalMode mode = mConference.getTerminalMode();
                if (mode == ITCEnums.TerminalMode.H323) {
                    ((H323Activity) mActivity).hideFloatWindow();
                } else if (mode == ITCEnums.TerminalMode.VCS) {
                    ((VcsActivity) mActivity).hideFloatWindow();
                }
                break;
            // The header has a listener, so taps on it land here and nothing is done.
            case R.id.media_info_rl_head:

                break;
            case R.id.media_info_tv_audio:
                initAudioTab();
                break;
            case R.id.media_info_tv_video:
                initVideoTab();
                break;
            case R.id.media_info_tv_aux:
                initAuxTab();
                break;
        }
    }

    /**
     * Each tab method sets mCurType and highlights only its own tab by clearing the other two
     * backgrounds. It then requests that type right away rather than waiting up to a second for
     * the next poll.
     */
    private void initAudioTab() {
        mCurType = ITCEnums.MediaInfoType.AUDIO;
        mTvAudio.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.media_info_tab));
        mTvVideo.setBackground(null);
        mTvAux.setBackground(null);
        mConference.getMediaInfo(mCurType);
    }

    private void initVideoTab() {
        mCurType = ITCEnums.MediaInfoType.VIDEO;
        mTvAudio.setBackground(null);
        mTvVideo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.media_info_tab));
        mTvAux.setBackground(null);
        mConference.getMediaInfo(mCurType);
    }

    private void initAuxTab() {
        mCurType = ITCEnums.MediaInfoType.AUX;
        mTvAudio.setBackground(null);
        mTvVideo.setBackground(null);
        mTvAux.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.media_info_tab));
        mConference.getMediaInfo(mCurType);
    }

    /**
     * Called with the send and receive statistics for the current type. Both must be non-null, and
     * because it changes views it must run on the main thread. The remote info header is taken
     * from the send side only. Encrypted shows label_yes only for YES and label_no for any other
     * value.
     */
    public void setMediaInfo(ITCMediaInfo sendMediaInfo, ITCMediaInfo receiveMediaInfo) {
        mRemoteInfo.setText(sendMediaInfo.getRemoteInfo());
        mSCodec.setText(sendMediaInfo.getCodec());
        mSFormat.setText(sendMediaInfo.getFormat());
        mSBitrate.setText(sendMediaInfo.getBitrate());
        mSPackets.setText(sendMediaInfo.getPackets());
        mSDatas.setText(sendMediaInfo.getDatas());
        mSFractionLost.setText(sendMediaInfo.getFractionLost());
        mSPacketLost.setText(sendMediaInfo.getPacketsLost());
        mSFramerate.setText(sendMediaInfo.getFramerate());
        mSJitter.setText(sendMediaInfo.getJitter());
        mSRttDelay.setText(sendMediaInfo.getRttDelay());
        mSAddress.setText(sendMediaInfo.getRemoteAddr());
        mSEncrypted.setText(sendMediaInfo.getEncrypted() == ITCEnums.StatusYesOrNo.YES ? R.string.label_yes : R.string.label_no);

        mRCodec.setText(receiveMediaInfo.getCodec());
        mRFormat.setText(receiveMediaInfo.getFormat());
        mRBitrate.setText(receiveMediaInfo.getBitrate());
        mRPackets.setText(receiveMediaInfo.getPackets());
        mRDatas.setText(receiveMediaInfo.getDatas());
        mRFractionLost.setText(receiveMediaInfo.getFractionLost());
        mRPacketLost.setText(receiveMediaInfo.getPacketsLost());
        mRFramerate.setText(receiveMediaInfo.getFramerate());
        mRJitter.setText(receiveMediaInfo.getJitter());
        mRRttDelay.setText(receiveMediaInfo.getRttDelay());
        mRAddress.setText(receiveMediaInfo.getRemoteAddr());
        mREncrypted.setText(receiveMediaInfo.getEncrypted() == ITCEnums.StatusYesOrNo.YES ? R.string.label_yes : R.string.label_no);
    }

    @Override
    public void run() {
        // Captured once on entry: a thread that started when mGeneration was 1 sees 2 after a
        // later start() and returns at its next check.
        final int generation = mGeneration;
        while (true) {
            // The check, the one-second sleep and the request all run while this object's lock is
            // held.
            synchronized (MediaInfoManage.this) {
                // Checked before sleeping, so a stop() that comes during the sleep still lets one
                // more request go out before the loop ends.
                if (!isRunning || generation != mGeneration) {
                    return;
                }
                try {
                    // Interruption is swallowed, so interrupting the thread only shortens one
                    // wait; the loop ends only through the check above.
                    Thread.sleep(1000);
                } catch (Exception ignored) {}
                // Reads mCurType on each pass, so a tab switch changes what is polled from the
                // next tick on.
                mConference.getMediaInfo(mCurType);
            }
        }
    }

    public void start() {
        // Sets the flag again so that a panel reopened after stop() polls once more.
        isRunning = true;
        // Raised before the new thread starts, so the new thread captures the new value while
        // older threads see theirs go stale.
        mGeneration++;
        // Immediate request, so the panel fills without waiting for the first one-second tick.
        mConference.getMediaInfo(mCurType);
        new Thread(this).start();
    }

    public void stop() {
        // Only clears the flag. The polling thread sees it at its next check, up to about a second
        // later, and no thread is joined or interrupted.
        isRunning = false;
    }
}
