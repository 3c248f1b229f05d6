/*
 * Shows one meeting, found by the "mt_id" intent extra, and switches a single screen between three
 * panels: the info summary with its menu rows, a searchable member list, and a QR code image. The
 * member list and the QR code arrive asynchronously. onClick asks mConference for them, and the
 * results come back through onListMeetingSelectedMembers and onProgress, because the activity
 * registers itself as the file download service. hideView and showView swap the menu rows. The
 * header back button and onMyKeyBack both close whichever sub-panel is open before they finish the
 * activity.
 */
package com.branevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branevia.adapter.MeetingMemberAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.service.ITCFileDownloadService;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MeetingDetailsActivity extends BaseActivity implements ITCFileDownloadService, TextWatcher {
    private LinearLayout mLlInfo, mLlMembers, mLlCode, mLlShare;
    private ITCMeeting mMeeting;
    /**
     * mQRCodePath holds the local path of the downloaded QR image. It is set when the download
     * FINISHES and reset to an empty string by showView, so the save and share buttons only act
     * while the code panel shows a fresh download.
     */
    private String mMeetingId, mQRCodePath;
    /**
     * Looked up only in initData when the meeting is not WORKING, and null otherwise. This is why
     * hideView and showView test the same status before they touch it.
     */
    private Button mBtnRemove;
    private TextView mTvTitle;
    private ImageView mIvCode, mIvRemove;
    private ScrollView mSvInfo;
    //会议成员
    private LinearLayout mLlMemberDetails;
    private EditText mEtSearch;
    private ListView mLvList;
    /**
     * Full, unfiltered member list, replaced as a whole by onListMeetingSelectedMembers; the
     * adapter gets either this list or a filtered copy built in refreshMembers.
     */
    private List<ITCEnterpriseMember> mMembers;
    private MeetingMemberAdapter mAdapter;
    //会议状态
    private ITCEnums.MeetingStatus mMeetingStatus;
    private RelativeLayout mRlCode;//二维码RelativeLayout

    @Override
    protected int getLayout() {
        return R.layout.activity_meeting_details;
    }

    @Override
    protected void initHeader() {
        mLlBack = findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tab_head_tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.meeting_details);
    }

    @Override
    protected void initView() {
        mSvInfo = findViewById(R.id.details_sv_info);
        mLlInfo = findViewById(R.id.details_ll_info);
        mLlMembers = findViewById(R.id.details_ll_members);
        mLlMembers.setOnClickListener(this);
        mLlCode = findViewById(R.id.details_ll_code);
        mLlCode.setOnClickListener(this);
        mLlShare = findViewById(R.id.details_ll_share);
        mLlShare.setOnClickListener(this);
        mRlCode = findViewById(R.id.details_rl_code);
        mRlCode.setOnClickListener(this);
        mIvCode = findViewById(R.id.details_iv_code);
        mIvCode.setOnClickListener(this);
        mMembers = new ArrayList<>();
        mLvList = findViewById(R.id.details_lv_members);
        mAdapter = new MeetingMemberAdapter(this, mMembers);
        mLvList.setAdapter(mAdapter);
        Button btnAlbum = findViewById(R.id.details_btn_album);
        btnAlbum.setOnClickListener(this);
        Button btnShare = findViewById(R.id.details_btn_share);
        btnShare.setOnClickListener(this);
        mLlMemberDetails = findViewById(R.id.details_ll_members_details);
        mEtSearch = findViewById(R.id.details_et_search);
        mEtSearch.addTextChangedListener(this);
        mIvRemove = findViewById(R.id.details_iv_remove);
        mIvRemove.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Registered before any request so that the QR code download reports back to onProgress.
        mConference.setFileDownloadService(this);
        mMeetingId = getIntent().getStringExtra("mt_id");
        List<ITCMeeting> meetings = mConference.listMeetings();
        // Linear scan for the meeting whose id equals the extra; the first match wins.
        for (ITCMeeting meeting : meetings) {
            if (meeting.getMt_id().equals(mMeetingId)) {
                mMeeting = meeting;
                break;
            }
        }
        // With no matching meeting the activity closes at once rather than showing empty fields.
        if (mMeeting == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.details_tv_name)).setText(mMeeting.getName());
        ((TextView) findViewById(R.id.details_tv_number)).setText(MessageFormat.format(getResources().getString(R.string.meeting_share_number), mMeeting.getNumber()));
        ((TextView) findViewById(R.id.details_tv_time_start)).setText(MessageFormat.format(getResources().getString(R.string.meeting_share_start_time), mMeeting.getStartTime()));
        ((TextView) findViewById(R.id.details_tv_time_end)).setText(MessageFormat.format(getResources().getString(R.string.meeting_share_end_time), mMeeting.getEndTime()));
        mMeetingStatus = mMeeting.getStatus();
        // Removal is offered only for meetings that are not currently WORKING.
        if (mMeetingStatus != ITCEnums.MeetingStatus.WORKING) {
            mBtnRemove = findViewById(R.id.details_btn_remove);
            mBtnRemove.setVisibility(View.VISIBLE);
            mBtnRemove.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Same three-step order as onMyKeyBack: close the QR panel, else close the member panel,
        // else leave the screen.
        if (i == R.id.tab_head_ll_back) {
            if (mRlCode.getVisibility() == View.VISIBLE) {
                mRlCode.setVisibility(View.GONE);
                showView();
            } else if (mLlMemberDetails.getVisibility() == View.VISIBLE) {
                mLlMemberDetails.setVisibility(View.GONE);
                showView();
            } else {
                finish();
            }
        } else if (i == R.id.details_ll_members) {//会议成员
            // The request is asynchronous. The panel opens at once and is filled by
            // onListMeetingSelectedMembers, or closed again if that callback reports an error.
            mConference.listMeetingSelectedMembers(mMeetingId);
            hideView();
            // Only this branch hides the scroll view; showView makes it visible again.
            mSvInfo.setVisibility(View.GONE);
            mTvTitle.setText(R.string.meeting_details_members);
            mLlMemberDetails.setVisibility(View.VISIBLE);
        } else if (i == R.id.details_ll_code) {//二维码
            hideView();
            mTvTitle.setText(R.string.meeting_details_code);
            mRlCode.setVisibility(View.VISIBLE);
            // The download result arrives in onProgress, which either decodes the file into
            // mIvCode or closes this panel on EXCEPTION.
            mConference.getMeetingCode(mMeetingId);
        } else if (i == R.id.details_ll_share) {//分享
            Tools.shareMeeting(this, mMeeting);
        } else if (i == R.id.details_rl_code || i == R.id.details_iv_code) {
        } else if (i == R.id.details_btn_remove) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.meeting_details_remove_confirm);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The outcome is handled in onRemoveMeeting, which finishes the activity on
                    // code 0.
                    mConference.removeMeeting(mMeetingId);//移除会议
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (i == R.id.details_btn_album) {
            // With no downloaded code file there is nothing to save, so the button acts like back
            // and closes the QR panel.
            if (ITCTools.isEmpty(mQRCodePath)) {
                onMyKeyBack();
                return;
            }
            File file = new File(mQRCodePath);
            if (!file.exists()) {
                onMyKeyBack();
                return;
            }
            // Hands the existing file to the conference helper for the system media library; the
            // toast is shown without checking a result.
            mConference.updateSystemMediaImage(MeetingDetailsActivity.this, file);
            Tools.showToast(this, R.string.save_success);
        } else if (i == R.id.details_btn_share) {
            if (ITCTools.isEmpty(mQRCodePath)) {
                onMyKeyBack();
                return;
            }
            File file = new File(mQRCodePath);
            if (!file.exists()) {
                onMyKeyBack();
                return;
            }
            Uri shareData;
            // From Android N on, file Uris passed to another app throw FileUriExposedException, so
            // a content Uri is built through FileProvider with the app's authority. Older versions
            // still accept the plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                shareData = FileProvider.getUriForFile(this,
                        mConference.getAppAuthority(), file);
            } else {
                shareData = Uri.fromFile(file);
            }
            //生成一个Intent用来存储要分享的数据并运行
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);//Intent动作
            intent.putExtra(Intent.EXTRA_STREAM, shareData);
            intent.setType("image/*");
            // The chooser lets the user pick the receiving app for the image stream.
            startActivity(Intent.createChooser(intent, ""));//开始分享
        } else if (i == R.id.details_iv_remove) {
            mEtSearch.setText("");
        }
    }

    @Override
    public ITCEnums.ResultCode onListMeetingSelectedMembers(int code, List<ITCEnterpriseMember> memberList) {
        // Code 0 means success; any other code is shown as a remote error and the member panel is
        // closed.
        if (code == 0) {
            mMembers = memberList;
            // Reapplies whatever search text is already typed to the newly received list.
            refreshMembers();
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(code));
            mLlMemberDetails.setVisibility(View.GONE);
            showView();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onRemoveMeeting(int code) {
        if (code == 0) {
            Tools.showToast(this, R.string.meeting_details_remove_success);
            // Closes the screen because the meeting it shows no longer exists.
            finish();
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(code));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onProgress(ITCEnums.FileDownloadStatus status, String url, long progress, String path, String msg) {
        if (status == ITCEnums.FileDownloadStatus.EXCEPTION) {
            Tools.showToast(this, R.string.meeting_details_code_failed);
            mRlCode.setVisibility(View.GONE);
            showView();
        } else if (status == ITCEnums.FileDownloadStatus.FINISHED) {
            mQRCodePath = path;
            mIvCode.setImageBitmap(null);
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // image view blank.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            mIvCode.setImageBitmap(bitmap);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private void hideView() {
        mLlInfo.setVisibility(View.GONE);
        mLlMembers.setVisibility(View.GONE);
        mLlCode.setVisibility(View.GONE);
        mLlShare.setVisibility(View.GONE);
        if (mMeetingStatus != ITCEnums.MeetingStatus.WORKING) {
            mBtnRemove.setVisibility(View.GONE);
        }
    }

    private void showView() {
        mSvInfo.setVisibility(View.VISIBLE);
        mLlInfo.setVisibility(View.VISIBLE);
        mLlMembers.setVisibility(View.VISIBLE);
        mLlCode.setVisibility(View.VISIBLE);
        mLlShare.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.meeting_details);
        // Clearing the path means that reopening the code panel needs a new download before saving
        // or sharing works.
        mQRCodePath = "";
        if (mMeetingStatus != ITCEnums.MeetingStatus.WORKING) {
            mBtnRemove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onMyKeyBack() {
        if (mRlCode.getVisibility() == View.VISIBLE) {
            mRlCode.setVisibility(View.GONE);
            showView();
        } else if (mLlMemberDetails.getVisibility() == View.VISIBLE) {
            mLlMemberDetails.setVisibility(View.GONE);
            showView();
        } else {
            finish();
        }
        // Returning true reports the back key as handled, since this method decides itself whether
        // to close a panel or finish.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke, so the list filters live as the user types.
        refreshMembers();
        String searchKey = s.toString();
        // The clear button is shown only while there is search text.
        mIvRemove.setVisibility(ITCTools.isEmpty(searchKey) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void refreshMembers() {
        String searchKey = mEtSearch.getText().toString();
        List<ITCEnterpriseMember> resultList = new ArrayList<>();
        // Filters case-insensitively by nickname substring. For example, the key "LI" becomes "li"
        // and matches a nickname "Alice".
        if (!mMembers.isEmpty() && !ITCTools.isEmpty(searchKey)) {
            searchKey = searchKey.toLowerCase(Locale.ENGLISH);
            for (ITCEnterpriseMember emp : mMembers) {
                if (emp.getNickname().toLowerCase(Locale.ENGLISH).contains(searchKey)) {
                    resultList.add(emp);
                }
            }
            mAdapter.refreshData(resultList);
        } else {
            // An empty search key or an empty member list shows the full list unchanged.
            mAdapter.refreshData(mMembers);
        }
    }
}
