/*
 * Builds the "more" panel: member, chairman, invite, aux, media-info, whiteboard, shared-file,
 * vote and live entries all send their clicks to the activity itself, so VcsActivity serves as
 * their OnClickListener. The chairman and aux labels are filled from conference state during
 * construction and can be refreshed later through their public methods. The whiteboard entry
 * appears only when the conference enables it, and shared-file is forced visible. The other
 * entries keep their layout visibility.
 */
package com.branevia.vcs;

import android.view.View;
import android.widget.TextView;

import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.conference.phone.R;

public class MoreManage extends BaseManage {

	private TextView mTvChairman;
	private TextView mTvAux;

	public MoreManage(VcsActivity activity) {
		super(activity);
		initView();
	}

	private void initView() {
		TextView tvMember = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_member);
		tvMember.setOnClickListener(mActivity);
		mTvChairman = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_chairman);
		mTvChairman.setOnClickListener(mActivity);
		// The chairman label is set right after its view is found, so it shows the current role
		// before any refresh.
		ITCMeetingInfo meetingInfo = mConference.getMeetingInfo();
		refreshChairman(meetingInfo);
		TextView tvInvite = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_invite);
		tvInvite.setOnClickListener(mActivity);
		mTvAux = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_aux);
		mTvAux.setOnClickListener(mActivity);
		refreshAuxStatus();
		TextView tv_media_info = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_media_info);
		tv_media_info.setOnClickListener(mActivity);
		
		// When this is false the whiteboard view keeps its layout visibility and gets no click
		// listener.
		if (mConference.getIsShowWhiteboard()) {
			TextView mTvWhbrd = (TextView)mActivity.findViewById(R.id.vcs_more_tv_white_board);
			mTvWhbrd.setVisibility(View.VISIBLE);
			mTvWhbrd.setOnClickListener(mActivity);
		}

		TextView mTvShareFile = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_sharing_file);
		mTvShareFile.setVisibility(View.VISIBLE);
		mTvShareFile.setOnClickListener(mActivity);
		
		TextView mTvVote = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_vote);
		mTvVote.setOnClickListener(mActivity);

		TextView tvLive = (TextView) mActivity
				.findViewById(R.id.vcs_more_tv_live);
		tvLive.setOnClickListener(mActivity);
	}

	public void refreshChairman(ITCMeetingInfo meetingInfo) {
		// A null meeting info counts as not chairman, giving the apply label.
		if (meetingInfo != null && meetingInfo.isChairman()) {
			mTvChairman.setText(R.string.menu_chairman_release);
		} else {
			mTvChairman.setText(R.string.menu_chairman_apply);
		}
	}

	public void refreshAuxStatus() {
		// The label offers the opposite action: START shows the stop text, and any other status
		// shows the start text.
		ITCEnums.SwitchType auxStatus =ITCConference.getInstance().getAuxStatus();
		mTvAux.setText(auxStatus == ITCEnums.SwitchType.START ? R.string.menu_aux_stop : R.string.menu_aux_start);
	}
}
