/*
 * Runs the meeting member panel. It shows the member count in the title and shows the
 * apply-to-speak button only while the local member's audio is closed. It filters the list by the
 * search text and forwards each member action from the adapter to the conference. Search edits
 * call refreshMembers(null), which refilters the current list, and mirror the text to the activity
 * through setMemberSearchName, so a later panel can restore it through the constructor argument.
 */
package com.branevia.vcs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.activity.VcsActivity;
import com.branevia.adapter.VcsMemberAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MembersManage extends BaseManage implements View.OnClickListener, VcsMemberAdapter.OnMemberClickListener, TextWatcher {
    private TextView mTvTitle;

    private ListView mLvList;
    private VcsMemberAdapter mVcsMemberAdapter;
    /**
     * The full current member list. Only the adapter ever receives a filtered subset.
     */
    private List<ITCMember> mMembers;
    private EditText mEtSearch;
    private ImageView mIvRemove;

    private Button mBtnApply;

    public MembersManage(VcsActivity vcsActivity, String memberSearchName) {
        super(vcsActivity);
        initView(memberSearchName);
    }

    public void initView(String memberSearchName) {
        mTvTitle = (TextView) mActivity.findViewById(R.id.vcs_member_tv_title);

        // 返回
        RelativeLayout rlBack = (RelativeLayout) mActivity.findViewById(R.id.vcs_member_rl_back);
        rlBack.setOnClickListener(this);

        // 申请发言
        mBtnApply = (Button) mActivity.findViewById(R.id.vcs_member_btn_apply);
        mBtnApply.setOnClickListener(this);

        // Loaded before the title and button refresh, since both read mMembers.
        mMembers = mConference.listMembers();

        uploadHeadMemberNum();

        //刷新申请发言留否凸显
        refreshApplyStatus();

        mLvList = (ListView) mActivity.findViewById(R.id.vcs_member_lv_list);
        mVcsMemberAdapter = new VcsMemberAdapter(mActivity, mMembers);
        mVcsMemberAdapter.setOnMemberClickListener(this);
        mLvList.setAdapter(mVcsMemberAdapter);

        mEtSearch = (EditText) mActivity.findViewById(R.id.member_et_search);
        mEtSearch.addTextChangedListener(this);
        mIvRemove = (ImageView) mActivity.findViewById(R.id.member_iv_remove);
        mIvRemove.setOnClickListener(this);
        // Set last because setText fires onTextChanged, which calls refreshMembers, and that needs
        // mVcsMemberAdapter and mEtSearch to be assigned already.
        if (!ITCTools.isEmpty(memberSearchName)) {
            mEtSearch.setText(memberSearchName);
        }
    }

    private void uploadHeadMemberNum() {
        int numbers = mMembers.size();
        String memberNum = MessageFormat.format(mActivity.getResources().getString(R.string.member_number), Integer.toString(numbers));
        mTvTitle.setText(memberNum);
    }

    /**
     * Hides the button when there is no meeting info, or when the local member's audio is open,
     * and shows it when that audio is closed. If the local id is not in the list, visibility stays
     * as it was.
     */
    private void refreshApplyStatus() {
        if(mMeetingInfo == null){
            mBtnApply.setVisibility(View.GONE);
            return;
        }
        long selfMemberId = mMeetingInfo.getLocal_id();
        for (ITCMember member : mMembers) {
            if (selfMemberId == member.getId()) {
                boolean audioOpen = member.isAudioOpen();
                mBtnApply.setVisibility(audioOpen ? View.GONE : View.VISIBLE);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.vcs_member_rl_back) {
            mActivity.hideFloatWindow();
        } else if (i == R.id.vcs_member_btn_apply) {
            // Each status shows its own toast. A status other than these four shows nothing.
            ITCEnums.ApplySpeechStatus applySpeechStatus = mConference.applySpeech();
            if (applySpeechStatus == ITCEnums.ApplySpeechStatus.FAILED) {
                Tools.showToast(mActivity, R.string.speech_apply_failed);
            } else if (applySpeechStatus == ITCEnums.ApplySpeechStatus.SUCCSSS) {
                Tools.showToast(mActivity, R.string.speech_apply_success);
            } else if (applySpeechStatus == ITCEnums.ApplySpeechStatus.SPEECHING) {
                Tools.showToast(mActivity, R.string.speech_apply_error_hava);
            } else if (applySpeechStatus == ITCEnums.ApplySpeechStatus.APPLY) {
                Tools.showToast(mActivity, R.string.speech_apply_chairman);
            }
        } else if (i == R.id.member_iv_remove) {
            mEtSearch.setText("");
        }
    }

    /**
     * A null argument keeps the current list and only refilters it. Example: a search for "AN" is
     * lowercased to "an" and keeps members named "Anna" and "Dan". Empty search text or an empty
     * list passes the whole list to the adapter.
     */
    public void refreshMembers(List<ITCMember> members) {
        if (members != null) {
            this.mMembers = members;
        }
        uploadHeadMemberNum();

        //刷新申请发言留否凸显
        refreshApplyStatus();

        String content = mEtSearch.getText().toString();
        List<ITCMember> list = new ArrayList<>();
        if (mMembers.isEmpty() || ITCTools.isEmpty(content)) {
            mVcsMemberAdapter.refreshData(mMembers);
        } else {
            content = content.toLowerCase(Locale.ENGLISH);
            for (ITCMember member : mMembers) {
                String name = member.getName();
                name = name.toLowerCase(Locale.ENGLISH);
                if (name.contains(content)) {
                    list.add(member);
                }
            }
            mVcsMemberAdapter.refreshData(list);
        }
    }

    @Override
    public void onHangup(ITCMember itcMember) {
        long memberId = itcMember.getId();
        // Hanging up the local member leaves the meeting instead of hanging up that member.
        if (mMeetingInfo != null && memberId == mMeetingInfo.getLocal_id()) {
            mConference.quitMeeting();
        } else {
            mConference.hangupMember(memberId);
        }
    }

    @Override
    public void onAudio(ITCMember itcMember) {
        mConference.setMemberAudio(itcMember);
    }

    @Override
    public void onAux(ITCMember itcMember) {
        // Reads fresh meeting info from the conference rather than the mMeetingInfo field. The
        // local member is rejected with a toast.
        ITCMeetingInfo meetingInfo = mConference.getMeetingInfo();
        if (meetingInfo == null) {
            return;
        }
        long memberId = itcMember.getId();
        long selfMemberId = meetingInfo.getLocal_id();
        if (memberId == selfMemberId) {
            Tools.showToast(mActivity, R.string.platform_unsupport_aux);
            return;
        }
        mConference.switchVideo(ITCEnums.VideoStreamType.AUX, memberId, null, true);
        // After switching the aux source, reloads the members from the conference and passes the
        // whole list to the adapter.
        mMembers = mConference.listMembers();
        mVcsMemberAdapter.refreshData(mMembers);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refilters with the new text. The clear icon is shown only while text is present, and the
        // text is stored in the activity.
        refreshMembers(null);
        String text = s.toString();
        if (ITCTools.isEmpty(text)) {
            mIvRemove.setVisibility(View.GONE);
        } else {
            mIvRemove.setVisibility(View.VISIBLE);

        }
        mActivity.setMemberSearchName(text);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
