/*
 * Drives the H323 conference menu bar. It shows and wires the audio, video, more and hang-up
 * buttons, and on a phone with two cameras it also wires the camera switch. Audio and video taps
 * only ask the conference to toggle. The icons and the cached state that the next tap toggles from
 * change only when refreshAudioStatus or refreshVideoStauts is called. Every other tap, including
 * more, hang-up and camera, goes to the listener set with setOnMenuListener. initData and
 * refreshMeetingNumber fill the title from the meeting number.
 */
package com.branevia.h323;

import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.activity.H323Activity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * <p>
 * h323会议菜单管理类
 */
public class MenuManage implements View.OnClickListener {

    private TextView mTvAudio;
    private TextView mTvVideo;
    private TextView mTvTitle;

    /**
     * Cached switch states, both starting as START. initData replaces only the audio one, so video
     * stays START until refreshVideoStauts is called.
     */
    private ITCEnums.SwitchType mAudioStatus = ITCEnums.SwitchType.START;
    private ITCEnums.SwitchType mVideoStatus = ITCEnums.SwitchType.START;
    /**
     * Meeting whose number matched the last one passed to refreshMeetingNumber. It keeps its old
     * value when no listed meeting matches.
     */
    private ITCMeeting mMeeting;

    private OnMenuOpenListener onMenuOpenListener;

    private final H323Activity mActivity;
    private final ITCConference mConference;

    public MenuManage(H323Activity activity) {
        this.mActivity = activity;
        mConference = ITCConference.getInstance();
        initView();
    }

    private void initView() {
        mTvAudio = (TextView) mActivity.findViewById(R.id.conference_menu_tv_audio);
        mTvAudio.setVisibility(View.VISIBLE);
        mTvAudio.setOnClickListener(this);

        mTvVideo = (TextView) mActivity.findViewById(R.id.conference_menu_tv_video);
        mTvVideo.setVisibility(View.VISIBLE);
        mTvVideo.setOnClickListener(this);

        TextView mTvMore = (TextView) mActivity.findViewById(R.id.conference_menu_tv_more);
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setOnClickListener(this);

        TextView mTvHangUp = (TextView) mActivity.findViewById(R.id.conference_menu_tv_hang_up);
        mTvHangUp.setOnClickListener(this);

        //处理phone是否需要切换摄像头
        if (mConference.isPhone() && Camera.getNumberOfCameras() == 2) {
            //设置前后置切换摄像头
            ImageView ivCamera = (ImageView) mActivity.findViewById(R.id.conference_menu_camera);
            ivCamera.setVisibility(View.VISIBLE);
            ivCamera.setOnClickListener(this);
        }

        mTvTitle = (TextView)mActivity.findViewById(R.id.conference_menu_title);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        mAudioStatus = mConference.getAudioStatus(); // 获取当前的mic状态
        refreshAudioStatus(mAudioStatus);

        String title = mConference.getMeetingNumber();
        if (!ITCTools.isEmpty(title)) {

            String info = mActivity.getResources().getString(R.string.meeting_share_number);
            // The number is argument 0 of the MessageFormat pattern held in the string resource,
            // so it fills the pattern's {0}.
            info = MessageFormat.format(info, title);
            mTvTitle.setText(info);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.conference_menu_tv_audio) {
            // Requests the opposite of the cached state; for example, START requests STOP.
            // mAudioStatus is not changed here, so a second tap before refreshAudioStatus runs
            // requests STOP again.
            ITCEnums.SwitchType status = mAudioStatus == ITCEnums.SwitchType.START ? ITCEnums.SwitchType.STOP : ITCEnums.SwitchType.START;
            mConference.setAudioStatus(status);

        } else if (id == R.id.conference_menu_tv_video) {
            ITCEnums.SwitchType status = mVideoStatus == ITCEnums.SwitchType.START ? ITCEnums.SwitchType.STOP : ITCEnums.SwitchType.START;
            mConference.setVideoStatus(status);

        } else {
            // Every other registered view ends up here: more, hang-up and, on two-camera phones,
            // the camera icon. setOnMenuListener must therefore have been called before any of
            // these can be tapped.
            onMenuOpenListener.onMenuOpen(id);
        }
    }

    public interface OnMenuOpenListener {
        void onMenuOpen(int type);
    }

    public void setOnMenuListener(OnMenuOpenListener onMenuOpenListener) {
        this.onMenuOpenListener = onMenuOpenListener;
    }

    /**
     * 刷新mic等用户当前状态
     *
     * @param status 当前状态
     */
    public void refreshAudioStatus(ITCEnums.SwitchType status) {
        // Stores the state first so the next audio tap toggles from it. Any value other than START
        // shows the closed icon.
        mAudioStatus = status;
        int res = R.mipmap.menu_audio_close;
        if (mAudioStatus == ITCEnums.SwitchType.START) {
            res = R.mipmap.menu_audio_open;
        }
        ITCTools.setDrawableTop(mActivity, mTvAudio, res);
    }

    /**
     * Same as refreshAudioStatus but for video. Only START shows the open icon.
     */
    public void refreshVideoStauts(ITCEnums.SwitchType status) {
        mVideoStatus = status;
        int res = R.mipmap.menu_video_close;
        if (mVideoStatus == ITCEnums.SwitchType.START) {
            res = R.mipmap.menu_video_open;
        }
        ITCTools.setDrawableTop(mActivity, mTvVideo, res);
    }

    public ITCEnums.SwitchType getAudioStatus() {
        return mAudioStatus;
    }

    public ITCEnums.SwitchType getVideoStatus() {
        return mVideoStatus;
    }

    public void refreshMeetingNumber(String meetingNumber) {

        // A number that ITCTools.isEmpty rejects leaves the title text, its visibility and
        // mMeeting unchanged.
        if (ITCTools.isEmpty(meetingNumber)) {
            return;
        }
        String info = mActivity.getString(R.string.meeting_share_number);
        info = MessageFormat.format(info, meetingNumber);

        mTvTitle.setText(info);
        mTvTitle.setVisibility(View.VISIBLE);

        // Stops at the first listed meeting whose number equals the given one.
        List<ITCMeeting> list = mConference.listMeetings();
        for (ITCMeeting meeting : list) {
            if (meeting.getNumber().equals(meetingNumber)) {
                mMeeting = meeting;
                break;
            }
        }
    }

}
