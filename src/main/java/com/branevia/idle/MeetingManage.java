/*
 * Shows the meeting list, filters it by a search box, and starts a join for a chosen meeting. The
 * constructor registers this object with the conference singleton as its grid service, so join
 * refusals come back here. refreshMeetingList takes a given list, or reloads from the conference
 * when given null, and filters it by name against the search text. It then switches between a
 * waiting panel and the list with its search bar. A join request goes through permission,
 * live-address, status, capacity and password checks before the conference is asked to apply for
 * entry.
 */
package com.branevia.idle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.MeetingDetailsActivity;
import com.branevia.adapter.MeetingListAdapter;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.service.ITCGridService;
import com.branevia.common.Tools;
import com.branevia.components.dialog.MeetingDialog;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会议-管理
 */
public class MeetingManage implements View.OnClickListener, MeetingListAdapter.OnMeetingOperatorListener, ITCGridService, MeetingDialog.OnDialogMeetingListener, TextWatcher {
    /*param*/
    private ITCActivity mActivity;
    private ITCConference mConference;
    /**
     * At most one meeting dialog is kept; onJoinMeeting dismisses the old one before creating a
     * new one.
     */
    private MeetingDialog mMeetingDialog;
    /*view*/
    private LinearLayout mLlWaiting;
    private LinearLayout mLlSearch;
    private MeetingListAdapter mAdapter;
    private ListView mLvList;
    private EditText mEtSearch;
    private ImageView mIvRemove;

    public MeetingManage(ITCActivity activity) {
        mActivity = activity;
        mConference = ITCConference.getInstance();
        // Registration happens before initView, so the conference holds this object even before
        // the views are bound.
        mConference.setGridService(this);
        initView();
    }

    private void initView() {
        List<ITCMeeting> meetings = mConference.listMeetings();
        mLvList = mActivity.findViewById(R.id.meeting_lv_list);
        mAdapter = new MeetingListAdapter(mActivity, meetings);
        mAdapter.setOnMeetingOperatorListener(this);
        mLvList.setAdapter(mAdapter);

        mLlWaiting = mActivity.findViewById(R.id.meeting_ll_waiting);
        mLlSearch = mActivity.findViewById(R.id.meeting_ll_search);
        // The waiting panel replaces both the list and the search bar when no user is logged in or
        // there are no meetings.
        if (mConference.getVcsUser() == null || meetings.isEmpty()) {
            mLlWaiting.setVisibility(View.VISIBLE);
            mLvList.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.GONE);
        } else {
            mLlWaiting.setVisibility(View.GONE);
            mLvList.setVisibility(View.VISIBLE);
            mLlSearch.setVisibility(View.VISIBLE);
        }
        mEtSearch = mActivity.findViewById(R.id.meeting_et_search);
        mEtSearch.addTextChangedListener(this);
        mIvRemove = mActivity.findViewById(R.id.meeting_iv_remove);
        mIvRemove.setOnClickListener(this);
    }

    /**
     * 刷新会议列表
     *
     * @param tList 会议列表
     */
    public void refreshMeetingList(List<ITCMeeting> tList) {
        // Returns without doing anything until initView has created the adapter.
        if (mAdapter == null) {
            return;
        }
        if (tList == null) {
            tList = mConference.listMeetings();
        }
        // The filter is a case-insensitive substring match on the meeting name. For example,
        // typing "DEV" keeps "Weekly dev sync". An empty search keeps the whole list.
        String searchKey = mEtSearch.getText().toString();
        List<ITCMeeting> list = new ArrayList<>();
        if (ITCTools.isEmpty(searchKey)) {
            list = tList;
        } else {
            // A fixed locale keeps lower-casing the same whatever the device language is.
            searchKey = searchKey.toLowerCase(Locale.ENGLISH);
            for (ITCMeeting item : tList) {
                if (item.getName().toLowerCase(Locale.ENGLISH).contains(searchKey)) {
                    list.add(item);
                }
            }
        }
        mAdapter.refreshData(list);
        // The check uses the unfiltered list, so a search that matches nothing shows an empty list
        // but keeps the search bar visible for the user to clear it.
        if (mConference.getVcsUser() == null || tList.isEmpty()) {
            mLlWaiting.setVisibility(View.VISIBLE);
            mLvList.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.GONE);
        } else {
            mLlWaiting.setVisibility(View.GONE);
            mLvList.setVisibility(View.VISIBLE);
            mLlSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJoinMeeting(ITCMeeting meet) {
        // No action is taken unless the activity's isAppQxAll check passes.
        if (!mActivity.isAppQxAll()) {
            return;
        }
        // A meeting without a live address is joined directly; otherwise a dialog offers a choice
        // between joining the meeting and joining the live stream.
        if (ITCTools.isEmpty(meet.getLiveAddress())) {
            joinMeeting(meet);
            return;
        }
        if (mMeetingDialog != null) {
            mMeetingDialog.dismiss();
            mMeetingDialog = null;
        }
        mMeetingDialog = new MeetingDialog(mActivity, meet);
        mMeetingDialog.setOnDialogMeetingListener(this);
        mMeetingDialog.show();
    }

    @Override
    public void onDetails(ITCMeeting meet) {
        Intent intent = new Intent(mActivity, MeetingDetailsActivity.class);
        intent.putExtra("mt_id", meet.getMt_id());
        mActivity.startActivity(intent);
    }

    private void joinMeeting(ITCMeeting meet) {
        // Checks run in order, and each failure shows its own toast. For example, 10 online with a
        // capacity of 10 is reported as full.
        if (meet.getStatus() != ITCEnums.MeetingStatus.WORKING) {
            Tools.showToast(mActivity, R.string.meeting_unworking);
            return;
        }
        if (meet.getOnline() >= meet.getCapacity()) {
            Tools.showToast(mActivity, R.string.meeting_join_failed_full);
            return;
        }
        if (ITCTools.isEmpty(meet.getPassword())) {
            // Joining only sends an application. A refusal arrives later through
            // onRefuseJoinMeeting.
            mConference.gridApplayJoinMeeting(meet.getAddress());
            Tools.showToast(mActivity, R.string.meeting_join_apply);
            return;
        }

        final EditText inputServer = new EditText(mActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.meeting_password_hint);
        builder.setView(inputServer);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = inputServer.getText().toString();
                // The typed text must equal the stored password exactly, including case; a
                // mismatch only shows a toast and the dialog closes.
                if (meet.getPassword().equals(password)) {
                    mConference.gridApplayJoinMeeting(meet.getAddress());
                    Tools.showToast(mActivity, R.string.meeting_join_apply);
                } else {
                    Tools.showToast(mActivity, R.string.meeting_password_error);
                }
            }
        });
        builder.show();
    }

    //region MeetingDialog.OnDialogMeetingListener
    @Override
    public void onDialogJoinMeeting(ITCMeeting meeting) {
        joinMeeting(meeting);
    }

    @Override
    public void onDialogJoinLive(ITCMeeting meeting) {
        // Sends the meeting number and the given fixed arguments to the conference and takes no
        // further action here.
        mConference.getJoinLiveInfo(meeting.getNumber(), "", null, true);
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meeting_iv_remove) {
            // Clearing the text fires onTextChanged, which refreshes the list and hides this
            // remove icon.
            mEtSearch.setText("");
        }
    }
    //endregion

    //region TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // By the time this callback runs, the edit field already holds the new text, so the
        // refresh filters on what the user just typed.
        refreshMeetingList(null);
        String text = s.toString();
        if (ITCTools.isEmpty(text)) {
            mIvRemove.setVisibility(View.GONE);
        } else {
            mIvRemove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    //endregion

    //region ITCGridService
    @Override
    public ITCEnums.ResultCode onSendPhotoFiles(int taskId) {
        // Reports success without doing any work.
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onRefuseJoinMeeting() {
        // Shows the refusal to the user and reports the callback as handled.
        Tools.showToast(mActivity, R.string.meeting_join_apply_refuse);
        return ITCEnums.ResultCode.SUCCESS;
    }
    //endregion
}
