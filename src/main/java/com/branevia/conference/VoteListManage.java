/*
 * Lists the conference's votes and opens one for voting or viewing. Building it asks the
 * conference for the list, and onVoteList later loads the reply into the adapter. Tapping an item
 * stores it in mVote and requests its details. onVoteGet then copies those details into mVote and,
 * through verifyVote, opens the vote screen unless the user has already voted, the results are
 * chairman-only and the user is not the chairman.
 */
package com.branevia.conference;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.branevia.adapter.VoteListAdapter;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVote;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VoteListManage extends BaseManage implements View.OnClickListener,
        VoteListAdapter.OnItemClickListener {

    private List<ITCVote> mVotes;
    private ListView mLvList;
    private VoteListAdapter mVoteListAdapter;
    private ITCVote mVote;

    public VoteListManage(Activity activity, ITCVote vote) {
        super(activity);

        initView();
    }

    private void initView() {
        RelativeLayout rlBack = mActivity.findViewById(R.id.vote_list_rl_back);
        rlBack.setOnClickListener(this);

        Button btnAdd = mActivity.findViewById(R.id.vote_list_btn_add);
        btnAdd.setOnClickListener(this);

        // 获取投票列表信息
        mConference.listVotes();

        // The adapter starts on an empty list; the requested votes appear only when onVoteList
        // delivers them.
        mVotes = new ArrayList<>();
        mLvList = mActivity.findViewById(R.id.vote_list_lv_list);
        mVoteListAdapter = new VoteListAdapter(mActivity, mVotes);
        mVoteListAdapter.setOnItemClickListener(this);
        mLvList.setAdapter(mVoteListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_list_rl_back:
                hideFloatWindow();
                break;
            case R.id.vote_list_btn_add:
                openMenu(R.layout.vote_add, null);
                break;
        }
    }

    @Override
    public ITCEnums.ResultCode onVoteList(int resultCode, List<ITCVote> votes) {
        if (resultCode != 0) {
            Tools.showToast(mActivity, Tools.formatRemoteResult(resultCode));
        } else {
            // On success the adapter is refreshed with the new list; on failure the old contents
            // stay and only a toast is shown.
            mVotes = votes;
            mVoteListAdapter.refreshData(votes);
        }
        return super.onVoteList(resultCode, votes);
    }

    @Override
    public ITCEnums.ResultCode onVoteGet(int resultCode, ITCVote vote) {
        if (resultCode != 0) {
            Tools.showToast(mActivity, Tools.formatRemoteResult(resultCode));
        } else {
            verifyVote(vote);
        }
        return super.onVoteGet(resultCode, vote);
    }

    private void verifyVote(ITCVote vote) {
        // isVoted is read from the list entry stored by onItemClick and is not among the fields
        // copied below, so it reflects the list, not the fetched details.
        boolean isVoted = mVote.getIsVoted();
        // The setters take ints while the fetched vote returns enums, so each value is passed as
        // its ordinal.
        mVote.setResult(vote.getResult().ordinal());
        mVote.setOptions(vote.getOptions());
        mVote.setTotal(vote.getTotal());
        mVote.setPrivacy(vote.getPrivacy().ordinal());
        mVote.setMode(vote.getMode().ordinal());
        // Only a voted, chairman-only vote viewed by a non-chairman is refused; every other path
        // opens the vote screen with the updated mVote.
        if (isVoted) {
            // 若已投票
            if (mVote.getResult() == ITCEnums.VoteResult.CHAIRMAN) {
                // 查看隐私性为主席可见时，若当前用户不是主持人，没有权限查看票选数量
                if (!mConference.getMeetingInfo().isChairman()) {
                    Tools.showToast(mActivity, R.string.vote_option_error_view);
                    return;
                } else {
                    openMenu(R.layout.vote_vote, mVote);
                }
            } else {
                openMenu(R.layout.vote_vote, mVote);
            }
        } else {
            // 未投票
            openMenu(R.layout.vote_vote, mVote);
        }
    }

    @Override
    public void onItemClick(ITCVote vote) {
        // Stored before the request because onVoteGet updates this object when the reply comes.
        mVote = vote;
        // 获取投票信息
        mConference.getVote(vote.getId());
    }
}
