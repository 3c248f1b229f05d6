/*
 * Runs the home screen. It wires the album, instant meeting, booking, call, login-tip and scan
 * controls, and shows the login tip only while no user is logged in. Most taps build at most one
 * Intent, which is started at the end of onClick; scan and a logged-in instant meeting act
 * directly instead. An instant meeting is requested from the conference while a waiting dialog is
 * kept in mWaitingDialog. onCreateMeeting then closes that dialog and joins the meeting, reports
 * success or shows the error.
 */
package com.branevia.idle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.activity.HomeBookingMeetingActivity;
import com.branevia.activity.HomeCallActivity;
import com.branevia.activity.ITCActivity;
import com.branevia.activity.PhotoActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeetingBooking;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.common.Tools;
import com.branevia.components.dialog.WaitingDialog;
import com.branevia.conference.phone.R;

/**
 * <p>
 * 首页状态
 */
public class HomeMange implements View.OnClickListener {

    private RelativeLayout mRlLoginTips;
    /**
     * Set only while an instant meeting is being created; onCreateMeeting stops it and clears it.
     */
    private WaitingDialog mWaitingDialog;

    private ITCActivity mActivity;
    private ITCConference mConference;

    public HomeMange(ITCActivity activity) {
        this.mActivity = activity;
        mConference = ITCConference.getInstance();
        initView();
    }

    private void initView() {
        TextView tvAlbum = (TextView) mActivity.findViewById(R.id.home_tv_photos);
        tvAlbum.setOnClickListener(this);

        TextView tvImmediately = (TextView) mActivity.findViewById(R.id.home_tv_immediately);
        tvImmediately.setOnClickListener(this);

        TextView tvBooking = (TextView) mActivity.findViewById(R.id.home_tv_booking);
        tvBooking.setOnClickListener(this);

        TextView tvCall = (TextView) mActivity.findViewById(R.id.home_tv_call);
        tvCall.setOnClickListener(this);

        mRlLoginTips = (RelativeLayout) mActivity.findViewById(R.id.home_rl_login_tips);

        Button btnLoginTips = (Button) mActivity.findViewById(R.id.home_btn_login_tips);
        btnLoginTips.setOnClickListener(this);

        // Must run after mRlLoginTips is found, since refreshLoginStatus sets its visibility.
        refreshLoginStatus();

        //扫一扫按钮
        ImageView ivScan = (ImageView) mActivity.findViewById(R.id.home_iv_scan);
        ivScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Stays null when a permission check fails, when the instant meeting is started directly,
        // or when no branch matches. In those cases nothing is started at the end.
        Intent intent = null;
        if (id == R.id.home_iv_scan) {
            // Scan runs with no login or permission check and returns before the intent handling.
            mActivity.scan();
            return;
        }

        if (id == R.id.home_tv_photos) {
            //权限校验：ITCAppPermission.APP_QX_CAMERA
            if (mActivity.isAppQxCamera()) {
                intent = new Intent(mActivity, PhotoActivity.class);
            }

        } else if (id == R.id.home_tv_immediately) {
            //权限校验：ITCAppPermission.APP_QX_ALL
            if (mActivity.isAppQxAll()) {
                //检查用户是否登陆
                ITCVcsUser user = mConference.getVcsUser();
                if (user == null) {
                    Tools.showToast(mActivity, R.string.remote_result_8);
                    intent = new Intent(mActivity, SettingsLoginActivity.class);

                } else {
                    //创建即时会议
                    ITCMeetingBooking meetingBooking = new ITCMeetingBooking();
                    // The meeting is requested before the dialog is shown. The dialog is closed by
                    // onCreateMeeting, not here.
                    mConference.creatMeeting(meetingBooking, true, null);

                    //显示创建对话框
                    @SuppressLint("InflateParams") View menuView = View.inflate(mActivity, R.layout.dialog_on_calling, null);
                    mWaitingDialog = new WaitingDialog(menuView, mActivity, 2, null);

                    // A freshly inflated activity_main view serves only as the anchor for showing
                    // the dialog at the centre with no offset.
                    @SuppressLint("InflateParams") View view2 = View.inflate(mActivity, R.layout.activity_main, null);
                    mWaitingDialog.showAtLocation(view2, Gravity.CENTER, 0, 0);
                    mWaitingDialog.start(mActivity.getString(R.string.home_immediately_create));
                }
            }

        } else if (id == R.id.home_tv_booking) {
            //检查用户是否登陆
            ITCVcsUser user = mConference.getVcsUser();
            // Booking requires a login but, unlike the instant meeting, no permission check.
            if (user == null) {
                Tools.showToast(mActivity, R.string.remote_result_8);
                intent = new Intent(mActivity, SettingsLoginActivity.class);
            } else {
                intent = new Intent(mActivity, HomeBookingMeetingActivity.class);
            }
        } else if (id == R.id.home_tv_call) {
            // The call screen opens with no login or permission check.
            intent = new Intent(mActivity, HomeCallActivity.class);
        } else if (id == R.id.home_btn_login_tips) {
            intent = new Intent(mActivity, SettingsLoginActivity.class);
        }

        if (intent != null) {
            mActivity.startActivity(intent);
        }
    }

    public void refreshLoginStatus() {
        ITCVcsUser user = mConference.getVcsUser();
        // Reflects the login state only at the moment of this call.
        mRlLoginTips.setVisibility(user == null ? View.VISIBLE : View.GONE);
    }


    /**
     * <p>
     * 更新创建对话框，以及根据join标识决定是否直接加入会议
     *
     * @param result  回调错误码
     * @param number  会议号码
     * @param ismcuid 会议id
     * @param join    是否加入会议
     */
    public ITCEnums.ResultCode onCreateMeeting(int result, String number, String ismcuid, boolean join) {
        // The waiting dialog is stopped and cleared for every result, success or failure.
        if (mWaitingDialog != null) {
            mWaitingDialog.stop();
            mWaitingDialog = null;
        }

        // Result 0 counts as success. With join set, the meeting is joined by its ismcuid;
        // otherwise a booking-success toast is shown. Any other result is turned into a message by
        // Tools.formatRemoteResult and shown as a toast.
        if (result == 0) {
            if (join) {
                mConference.joinMeeting(ismcuid, null, true);
            } else {
                Tools.showToast(mActivity, R.string.home_booking_success);
            }
        } else {
            String str = Tools.formatRemoteResult(result);
            Tools.showToast(mActivity, str);
        }

        // Returns SUCCESS for every result, including nonzero ones, since any error has already
        // been shown to the user above.
        return ITCEnums.ResultCode.SUCCESS;
    }
}
