/*
 * Shows which participants chose one option of a vote. The header text and count come straight
 * from the option passed in, while the records are requested from the conference and loaded when
 * onVoteOptionUser delivers them. The vote is kept so the back button can reopen the vote screen
 * for it.
 */
package com.branevia.conference;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.adapter.VoteSignRecordAdapter;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteOption;
import com.branevia.api.model.ITCVoteSignRecord;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VoteRecordManage extends BaseManage implements View.OnClickListener {
    private TextView mTvOption;
    private TextView mTvNumber;
    private List<ITCVoteSignRecord> mRecords;
    private ListView mLvList;
    private VoteSignRecordAdapter mVoteSignRecordAdapter;
    private ITCVote mVote;


    public VoteRecordManage(Activity activity, ITCVote vote, ITCVoteOption option) {
        super(activity);

        mVote = vote;
        RelativeLayout rlBack = mActivity.findViewById(R.id.vote_record_rl_back);
        rlBack.setOnClickListener(this);

        mTvOption = mActivity.findViewById(R.id.vote_record_tv_option);
        mTvOption.setText(option.getContent());
        mTvNumber = mActivity.findViewById(R.id.vote_record_tv_number);
        // Converted to a string because setText with an int would look the number up as a string
        // resource id.
        mTvNumber.setText(Integer.toString(option.getQuantity()));

        // Sent before the adapter exists; the records are applied only in onVoteOptionUser, so the
        // list starts empty.
        mConference.listVoteOptionDetails(vote.getId(), option.getId());

        mRecords = new ArrayList<>();
        mLvList = mActivity.findViewById(R.id.vote_record_lv_list);
        mVoteSignRecordAdapter = new VoteSignRecordAdapter(mActivity, mRecords);
        mLvList.setAdapter(mVoteSignRecordAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_record_rl_back:
                openMenu(R.layout.vote_vote, mVote);
                break;
        }
    }

    @Override
    public ITCEnums.ResultCode onVoteOptionUser(int resultCode, List<ITCVoteSignRecord> records) {
        // A nonzero code leaves the list as it is and only shows the formatted error.
        if (resultCode != 0) {
            Tools.showToast(mActivity, Tools.formatRemoteResult(resultCode));
        } else {
            mVoteSignRecordAdapter.refreshData(records);
        }
        return super.onVoteOptionUser(resultCode, records);
    }
}
