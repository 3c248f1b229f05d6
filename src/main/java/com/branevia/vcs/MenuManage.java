/*
 * Wires the conference menu bar's audio, video, more, hang-up, optional camera-switch and aux
 * controls to this class, and keeps local copies of the audio and video switch states. Clicking
 * audio or video asks the conference for the opposite of the copied state, but the copy and icon
 * change only when refreshAudioStatus or refreshVideoStauts is later called. Every other click is
 * passed by view id to the listener from setOnMenuListener, so it must be set before the menu is
 * used. initData loads the starting audio state and the meeting-number title.
 */
package com.branevia.vcs;

import android.hardware.Camera;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.activity.VcsActivity;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;

public class MenuManage extends BaseManage implements OnClickListener {

	private TextView mTvAudio;
	private TextView mTvVideo;
	private TextView mTvTitle;
	/**
	 * START means audio is on and shows the open icon; initData and refreshAudioStatus replace
	 * this starting value.
	 */
	private ITCEnums.SwitchType mAudioStatus = ITCEnums.SwitchType.START;
	/**
	 * Nothing here reads the video state from the conference, so it stays START until
	 * refreshVideoStauts is called.
	 */
	private ITCEnums.SwitchType mVideoStatus = ITCEnums.SwitchType.START;
	private OnMenuOpenListener onMenuOpenListener;
	private ImageView mIvAux;

	public MenuManage(VcsActivity activity) {
		super(activity);
		initView();
	}

	private void initView() {
		mTvAudio = (TextView) mActivity
				.findViewById(R.id.conference_menu_tv_audio);
		mTvAudio.setVisibility(View.VISIBLE);
		mTvAudio.setOnClickListener(this);
		mTvVideo = (TextView) mActivity
				.findViewById(R.id.conference_menu_tv_video);
		mTvVideo.setVisibility(View.VISIBLE);
		mTvVideo.setOnClickListener(this);
		TextView tvMore = (TextView) mActivity
				.findViewById(R.id.conference_menu_tv_more);
		tvMore.setVisibility(View.VISIBLE);
		tvMore.setOnClickListener(this);
		TextView tvHangUp = (TextView) mActivity
				.findViewById(R.id.conference_menu_tv_hang_up);
		tvHangUp.setOnClickListener(this);

		// 核对视频源个数,是否显示摄像头切换
		if (mConference.isPhone() && Camera.getNumberOfCameras() == 2) {
			ImageView mIvCamera = (ImageView) mActivity.findViewById(R.id.conference_menu_camera);
			mIvCamera.setVisibility(View.VISIBLE);
			mIvCamera.setOnClickListener(this);
		}
		
		mTvTitle = (TextView) mActivity.findViewById(R.id.conference_menu_title);
		mTvTitle.setVisibility(View.VISIBLE);
		
		// The listener is attached here, but whether the aux icon shows is left to
		// refreshAuxStatus.
		mIvAux=(ImageView)mActivity.findViewById(R.id.conference_menu_aux);
		mIvAux.setOnClickListener(this);
	}

	public void initData() {
		mAudioStatus = mConference.getAudioStatus();
		refreshAudioStatus(mAudioStatus);
		String confNumber = mConference.getMeetingNumber();
		// The resource text is a MessageFormat pattern with the meeting number as argument 0, so a
		// literal single quote in it must be doubled.
		String title = MessageFormat.format(
				mActivity.getResources().getString(R.string.meeting_share_number), confNumber);
		mTvTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.conference_menu_tv_audio) {
			// With the copy at START this sends STOP, and any other value sends START; the icon
			// waits for refreshAudioStatus.
			mConference.setAudioStatus(mAudioStatus == ITCEnums.SwitchType.START ? ITCEnums.SwitchType.STOP
					: ITCEnums.SwitchType.START);
			
		} else if (id == R.id.conference_menu_tv_video){
			mConference.setVideoStatus(mVideoStatus == ITCEnums.SwitchType.START ? ITCEnums.SwitchType.STOP
					: ITCEnums.SwitchType.START);
		} else {
			// More, hang-up, camera and aux clicks all arrive here, told apart only by their view
			// id.
			onMenuOpenListener.onMenuOpen(id);
		}
	}

	public interface OnMenuOpenListener {
		public void onMenuOpen(int viewId);
	}

	public void setOnMenuListener(OnMenuOpenListener onMenuOpenListener) {
		this.onMenuOpenListener = onMenuOpenListener;
	}

	/**
	 * Updating the copy also decides what the next audio click will request.
	 */
	public void refreshAudioStatus(ITCEnums.SwitchType status) {
		mAudioStatus = status;
		ITCTools.setDrawableTop(mActivity, mTvAudio,
				mAudioStatus == ITCEnums.SwitchType.START ? R.mipmap.menu_audio_open
						: R.mipmap.menu_audio_close);
	}

	public void refreshVideoStauts(ITCEnums.SwitchType status) {
		mVideoStatus = status;
		ITCTools.setDrawableTop(mActivity, mTvVideo,
				mVideoStatus ==ITCEnums.SwitchType.START ? R.mipmap.menu_video_open
						: R.mipmap.menu_video_close);
	}
	
	public ITCEnums.SwitchType getAudioStatus(){
		return mAudioStatus;
	}
	
	public ITCEnums.SwitchType getVideoStatus(){
		return mVideoStatus;
	}

	public void refreshShareStatus(boolean visible) {
	}

	public void refreshAuxStatus(boolean isExists) {
		// True shows the aux icon; false removes it from layout with GONE, not INVISIBLE.
		mIvAux.setVisibility(isExists?View.VISIBLE:View.GONE);
	}
}
