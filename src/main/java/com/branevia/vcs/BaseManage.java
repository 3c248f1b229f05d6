/*
 * Base for the VcsActivity panels that talk to the conference. The constructor takes the
 * ITCConference singleton, keeps its meeting info, config and settings, and registers the object
 * as the conference's data-conference and file-resources service. Each callback then answers with
 * a default: most ignore their arguments and return SUCCESS, and the new-vote and new-sign notices
 * show a long toast. Subclasses such as InviteManage override the callbacks they handle.
 */
package com.branevia.vcs;

import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums.ResultCode;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteSignRecord;
import com.branevia.api.service.ITCDataConferenceService;
import com.branevia.api.service.ITCFileResourcesService;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;
import java.util.List;

public class BaseManage implements ITCDataConferenceService,
		ITCFileResourcesService {
	protected VcsActivity mActivity;
	protected ITCConference mConference;
	protected ITCMeetingInfo mMeetingInfo;
	protected ITCConfig mConfig;
	protected ITCSettings mSettings;

	/**
	 * The fields are assigned before the object registers itself, so they are already set by the
	 * time the conference can call back through either service. The activity is also handed to the
	 * conference here.
	 */
	public BaseManage(VcsActivity activity) {
		this.mActivity = activity;
		// 获取会议信息、配置
		mConference = ITCConference.getInstance();
		mMeetingInfo = mConference.getMeetingInfo();
		mConfig = mConference.getConfig();
		mSettings = mConference.getSettings();
		mConference.setActivity(mActivity);
		mConference.setDataConferenceService(this);
		mConference.setFileResourcesService(this);
	}

	/**
	 * This and the following result callbacks ignore their code and data and report SUCCESS; a
	 * subclass overrides one to act on it.
	 */
	@Override
	public ResultCode onListEnterprises(int code, List<ITCEnterprise> enterprises) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListEnterpriseMember(int code, int enterpriseId, List<ITCEnterpriseMember> members) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListShareFiles(int code, List<ITCFile> files) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onShareFileRemove(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onShareFileUpload(int code, String filename) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListDownloadeds(List<ITCFile> files) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListUdiskFiles(List<ITCFile> files) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteAdd(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteList(int code, List<ITCVote> votes) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteGet(int code, ITCVote vote) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteVote(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteOptionUser(int code, List<ITCVoteSignRecord> voteSignRecords) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteStop(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onVoteRemove(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onSignAdd(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onSignList(int code, List<ITCSign> signs) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onSignGet(int code, ITCSign sign) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onSignRemove(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onSignStop(int code) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onReceiveVoteAdd(int id, String title, String member) {
		// The resource is a MessageFormat pattern. ITCConference passes the member's name second
		// and the vote's subject third, so {0} takes the member and {1} the subject.
		String info = MessageFormat.format(mActivity.getResources().getString(
				R.string.vote_receive_add), title, member);
		// Shown as a long toast on the activity; the vote id is not used.
		Tools.showToastLong(mActivity, info);
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onReceiveSignAdd(int id, String member) {
		// The member name fills {0} of the sign_receive_add pattern; the sign id is not used.
		String info = MessageFormat.format(mActivity.getResources().getString(
				R.string.sign_receive_add), member);
		Tools.showToastLong(mActivity, info);
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListCaptureScreenFiles(List<ITCFile> files) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListOptionalMembers(int code,
			List<ITCEnterprise> enterprises) {
		return ResultCode.SUCCESS;
	}

	/**
	 * Unlike the other callbacks, this one and onListPictures return null instead of a ResultCode.
	 */
	@Override
	public ResultCode onListMediaOffice(List<ITCFile> files) {
		return null;
	}

	@Override
	public ResultCode onListPictures(List<ITCFile> files) {
		return null;
	}
}
