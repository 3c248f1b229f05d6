/*
 * Drives the screen that shows one vote inside the conference activity. It fills in the vote's
 * details and options from the ITCVote, lets the user pick options, and sends submit, stop and
 * remove requests through mConference. Which buttons appear depends on the vote status, on whether
 * the user has already voted, and on whether the user created the vote or is chairman.
 * refreshOptions rebuilds the option rows either as selectable check rows or as result bars, and
 * every row and button sends its clicks to onClick. The onVote* callbacks show the server result
 * in a toast and, on success, go back to the vote list.
 */
package com.branevia.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.activity.VcsActivity;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteOption;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class VoteVoteManage extends BaseManage implements View.OnClickListener {

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 常量定义
	private static final int TYPE_LINE_VOTE   = 0;
	/**
	 * Both values are stored under R.id.tag_type on every option row, so onClick can tell a
	 * selectable row (0) from a result row (1).
	 */
	private static final int TYPE_LINE_OPTION = 1;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 成员变量
	private ITCVote                   mVote;
	/**
	 * This is the list returned by mVote.getOptions(). Selection flags are toggled on these option
	 * objects directly, and _save reads them back from here.
	 */
	private List<ITCVoteOption>       mOptions;

	private EditText                  mEtContent;
	private TextView                  mTvCreator;
	private TextView                  mTvCreateTime;
	private TextView                  mTvEndTime;
	private TextView                  mTvMode;
	private TextView                  mTvPrivacy;
	private TextView                  mTvResult;
	private TextView                  mTvNumber;
	private Button                    mBtnSubmit;
	private Button                    mBtnRemove;
	private Button                    mBtnStop;
	private LinearLayout              mLlList;
	private LinearLayout              mLlResult;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 初始化
	public VoteVoteManage(Activity activity, ITCVote vote) {
		super(activity);
		mVote = vote;
		initView();
	}

	public VoteVoteManage(VcsActivity activity, ITCVote vote, ITCVoteOption options) {
		super(activity);
		mVote = vote;
		initView();
	}

	private void initView(){
		RelativeLayout rlBack = (RelativeLayout) mActivity.findViewById(R.id.vote_vote_rl_back);
		rlBack.setOnClickListener(this);

		ITCVcsUser user = mConference.getVcsUser();
		ITCMeetingInfo meeting = mConference.getMeetingInfo();

		mBtnSubmit = (Button) mActivity.findViewById(R.id.vote_vote_btn_submit);
		mBtnSubmit.setOnClickListener(this);
		// Submit is shown only while the vote is running and this user has not voted yet.
		if (mVote.getStatus() == ITCEnums.ProgressStatus.WORKING && !mVote.getIsVoted()) {
			mBtnSubmit.setVisibility(View.VISIBLE);
		}

		mBtnRemove = (Button) mActivity.findViewById(R.id.vote_vote_btn_remove);
		mBtnRemove.setOnClickListener(this);
		mBtnStop = (Button) mActivity.findViewById(R.id.vote_vote_btn_stop);
		mBtnStop.setOnClickListener(this);
		// The creator (matched by user id) or the chairman can remove the vote at any status, but
		// stop appears only while the vote is running.
		if (user.getId().intValue() == mVote.getCreate_id() || meeting.isChairman()) {
			if (mVote.getStatus() == ITCEnums.ProgressStatus.WORKING) {
				mBtnStop.setVisibility(View.VISIBLE);
			}
			mBtnRemove.setVisibility(View.VISIBLE);
		}

		mEtContent = (EditText) mActivity.findViewById(R.id.vote_vote_et_content);
		mTvCreator = (TextView) mActivity.findViewById(R.id.vote_vote_tv_creator);
		mTvCreateTime = (TextView) mActivity.findViewById(R.id.vote_vote_tv_create_time);
		mTvEndTime = (TextView) mActivity.findViewById(R.id.vote_vote_tv_end_time);
		mTvMode = (TextView) mActivity.findViewById(R.id.vote_vote_tv_mode);
		mTvPrivacy = (TextView) mActivity.findViewById(R.id.vote_vote_tv_privacy);
		mTvResult = (TextView) mActivity.findViewById(R.id.vote_vote_tv_result);
		mTvNumber = (TextView) mActivity.findViewById(R.id.vote_vote_tv_number);

		// Only one of the two containers is looked up and shown. refreshOptions branches on the
		// same getIsVoted flag, so it uses only the container assigned here.
		if (mVote.getIsVoted()) {
			mLlResult = (LinearLayout) mActivity.findViewById(R.id.vote_vote_ll_result);
			mLlResult.setVisibility(View.VISIBLE);
		} else {
			mLlList = (LinearLayout) mActivity.findViewById(R.id.vote_vote_ll_options);
			mLlList.setVisibility(View.VISIBLE);
		}

		// This runs last because initVote writes into the views looked up above.
		initVote();
	}

	private void initVote(){
		mEtContent.setText(mVote.getContent());
		mTvCreator.setText(mVote.getCreator());
		mTvCreateTime.setText(mVote.getCreate_time());
		mTvEndTime.setText(mVote.getExpire_time());
		mTvMode.setText(
				mVote.getMode() == ITCEnums.VoteMode.SINGLE ?
						R.string.vote_sel_mode_signal : R.string.vote_sel_mode_multi);
		mTvPrivacy.setText(
				mVote.getPrivacy() == ITCEnums.VotePrivacy.PUBLIC ?
						R.string.vote_privacy_public : R.string.vote_privacy_anonymous);
		mTvResult.setText(
				mVote.getResult() == ITCEnums.VoteResult.PUBLIC ?
						R.string.vote_result_all : R.string.vote_result_chairman);
		// This is the total number of votes cast; refreshOptions also uses it as the maximum of
		// each result bar.
		mTvNumber.setText(Integer.toString(mVote.getTotal()));
		mOptions = mVote.getOptions();
		refreshOptions();
	}

	private void refreshOptions(){
		// A user who has voted sees result bars that cannot be clicked to vote. Anyone else sees
		// check rows they can toggle. Each branch clears its container first, so calling this
		// again does not duplicate rows.
		if (mVote.getIsVoted()) {
			mLlResult.removeAllViews();
			int total = mVote.getTotal();
			for (ITCVoteOption option : mOptions) {
				View view = View.inflate(mActivity, R.layout.list_item_vote_result, null);

				ProgressBar pbNumber = (ProgressBar) view.findViewById(R.id.list_item_vote_result_pb_number);
				TextView tvContent = (TextView) view.findViewById(R.id.list_item_vote_result_tv_content);
				TextView tvNumber = (TextView) view.findViewById(R.id.list_item_vote_result_tv_number);

				// The bar's maximum is the vote total and its progress is the option's count. For
				// example, a total of 10 and a quantity of 3 fill 30% of the bar.
				pbNumber.setMax(total);
				pbNumber.setProgress(option.getQuantity());
				tvContent.setText(option.getContent());
				// The option's count is put into the localized vote_vote_number1 pattern with
				// MessageFormat.
				tvNumber.setText(MessageFormat.format(
						mActivity.getResources().getString(R.string.vote_vote_number1), option.getQuantity()));

				view.setTag(R.id.tag_type, TYPE_LINE_OPTION);
				view.setTag(R.id.tag_data, option);
				view.setOnClickListener(this);

				mLlResult.addView(view);
			}
		} else {
			mLlList.removeAllViews();
			for (ITCVoteOption option : mOptions) {
				View view = View.inflate(mActivity, R.layout.list_item_vote_options, null);

				ImageView ivCheck = (ImageView) view.findViewById(R.id.list_item_vote_options_iv_check);
				TextView tvContent = (TextView) view.findViewById(R.id.list_item_vote_options_tv_content);

				// The icon reflects the option's current isSelected flag, so redrawing after a
				// toggle shows the new choice.
				ivCheck.setImageResource(option.isSelected() ? R.mipmap.check_s : R.mipmap.check);
				tvContent.setText(option.getContent());

				view.setTag(R.id.tag_type, TYPE_LINE_VOTE);
				view.setTag(R.id.tag_data, option);
				view.setOnClickListener(this);

				mLlList.addView(view);
			}
		}

	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 控制实现
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vote_vote_rl_back:
				openMenu(R.layout.vote_list, null);
				break;

			case R.id.vote_vote_btn_submit:
				_save();
				break;

			case R.id.vote_vote_btn_remove:
				_remove();
				break;

			case R.id.vote_vote_btn_stop:
				_stop();
				break;

			default:
				// Any other click comes from an option row built in refreshOptions. Its tag_type
				// decides whether the click toggles a choice or opens that option's records.
				if ((Integer) v.getTag(R.id.tag_type) == TYPE_LINE_VOTE) {
					_vote(v);
				} else {
					_option((ITCVoteOption) v.getTag(R.id.tag_data));
				}
				break;
		}
	}

	private void _save() {
		// Collects the ids of the options marked selected, in list order.
		List<Integer> options = new ArrayList<>();
		for (ITCVoteOption option : mOptions) {
			if (option.isSelected()) {
				options.add(option.getId());
			}
		}

		// With nothing selected, a toast is shown and no request is sent.
		if (options.isEmpty()) {
			Tools.showToast(mActivity, R.string.vote_option_error_vote);
		} else {
			// The outcome comes back through onVoteVote.
			mConference.voteVote(mVote.getId(), options);
		}
	}

	private void _remove() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
		dlg.setTitle(R.string.tips);
		dlg.setMessage(R.string.label_remove_confim);
		dlg.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only after the user confirms. The outcome arrives in onVoteRemove.
				mConference.removeVote(mVote.getId());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 不作任何操作
			}
		});
		dlg.create().show();
	}

	private void _stop() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
		dlg.setTitle(R.string.tips);
		dlg.setMessage(R.string.label_stop_confim);
		dlg.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only after the user confirms. The outcome arrives in onVoteStop.
				mConference.stopVote(mVote.getId());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 不作任何操作
			}
		});
		dlg.create().show();
	}

	private void _vote(View view) {
		// In single mode every selection is cleared before the clicked option is toggled. So if A
		// is selected and the user clicks B, A becomes false and B becomes true. If the user
		// clicks A again, A is cleared and then toggled back to true, so it stays selected.
		if (mVote.getMode() == ITCEnums.VoteMode.SINGLE) {
			for (ITCVoteOption option : mOptions) {
				if (option.isSelected()) {
					option.setSelected(false);
				}
			}
		}
		ITCVoteOption option = (ITCVoteOption) view.getTag(R.id.tag_data);
		option.setSelected(!option.isSelected());
		// The rows are rebuilt so their check icons match the new flags.
		refreshOptions();
	}

	private void _option(ITCVoteOption option) {
		// An option nobody chose has no records to show, so the click does nothing.
		if (option.getQuantity() == 0) {
			return;
		}

		// Anonymous votes hide who chose what, so the user gets a toast instead of the record
		// list.
		if (mVote.getPrivacy() == ITCEnums.VotePrivacy.ANONYMOUS) {
			Tools.showToast(mActivity, R.string.vote_option_error_privacy);
			return;
		}

		// 显示该选项的投票记录
		openMenu(R.layout.vote_record, new Object[]{mVote, option});
	}


	@Override
	public ITCEnums.ResultCode onVoteVote(int result) {
		// A non-zero result is an error code, which Tools.formatRemoteResult turns into toast
		// text.
		if (result != 0) {
			Tools.showToast(mActivity, Tools.formatRemoteResult(result));
		} else {
			Tools.showToast(mActivity, R.string.vote_submit_success);
			// Unlike stop and remove, a successful vote passes the vote itself to the list screen.
			openMenu(R.layout.vote_list, mVote);
		}

		// The base class still produces the returned result code, whatever the outcome.
		return super.onVoteVote(result);
	}

	@Override
	public ITCEnums.ResultCode onVoteStop(int result) {
		if (result != 0) {
			Tools.showToast(mActivity, Tools.formatRemoteResult(result));
		} else {
			Tools.showToast(mActivity, R.string.label_stop_success);
			openMenu(R.layout.vote_list, null);
		}

		return super.onVoteStop(result);
	}

	@Override
	public ITCEnums.ResultCode onVoteRemove(int result) {
		if (result != 0) {
			Tools.showToast(mActivity, Tools.formatRemoteResult(result));
		} else {
			Tools.showToast(mActivity, R.string.label_remove_success);
			openMenu(R.layout.vote_list, null);
		}

		return super.onVoteRemove(result);
	}
}
