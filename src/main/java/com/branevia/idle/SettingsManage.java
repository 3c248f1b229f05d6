/*
 * Opens a settings screen for the row that was tapped on the settings panel. The constructor binds
 * a click listener to each row and keeps the conference singleton to check login state. Most rows
 * start their screen with a plain startActivity. The account row chooses between a login screen
 * and a user screen, depending on whether a user is logged in. The VCS row starts its screen for a
 * result.
 */
package com.branevia.idle;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.SettingsBasicActivity;
import com.branevia.activity.SettingsFileActivity;
import com.branevia.activity.SettingsH323Activity;
import com.branevia.activity.SettingsInfoActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.activity.SettingsUserActivity;
import com.branevia.activity.SettingsVcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.conference.phone.R;

/**
 * 设置-管理
 */
public class SettingsManage implements View.OnClickListener {
    private ITCActivity mActivity;
    private ITCConference mConference;

    public SettingsManage(ITCActivity activity) {
        mActivity = activity;
        mConference = ITCConference.getInstance();
        initView();
    }

    private void initView() {
        RelativeLayout rlData = mActivity.findViewById(R.id.me_rl_data);
        rlData.setOnClickListener(this);
        RelativeLayout rlFile = mActivity.findViewById(R.id.me_rl_file);
        rlFile.setOnClickListener(this);
        RelativeLayout rlBasic = mActivity.findViewById(R.id.me_rl_basic);
        rlBasic.setOnClickListener(this);
        RelativeLayout rlVcs = mActivity.findViewById(R.id.me_rl_vcs);
        rlVcs.setOnClickListener(this);
        RelativeLayout rlH323 = mActivity.findViewById(R.id.me_rl_h323);
        rlH323.setOnClickListener(this);
        RelativeLayout rlInfo = mActivity.findViewById(R.id.me_rl_info);
        rlInfo.setOnClickListener(this);
        RelativeLayout rlAbout = mActivity.findViewById(R.id.me_rl_about);
        rlAbout.setOnClickListener(this);
    }

    //region View.OnClickListener
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Stays null for rows that have no branch below, so nothing is started for them.
        Intent intent = null;
        if (R.id.me_rl_data == vId) {
            // The same row leads to the login screen when no user is logged in, and to the user
            // screen once one is.
            if (mConference.getVcsUser() == null) {
                intent = new Intent(mActivity, SettingsLoginActivity.class);
            } else {
                intent = new Intent(mActivity, SettingsUserActivity.class);
            }
        } else if (R.id.me_rl_file == vId) {
            intent = new Intent(mActivity, SettingsFileActivity.class);
        } else if (R.id.me_rl_basic == vId) {
            intent = new Intent(mActivity, SettingsBasicActivity.class);
        } else if (R.id.me_rl_h323 == vId) {
            intent = new Intent(mActivity, SettingsH323Activity.class);
        } else if (R.id.me_rl_info == vId) {
            intent = new Intent(mActivity, SettingsInfoActivity.class);
        }
        if (intent != null) {
            mActivity.startActivity(intent);
        }
        // Kept out of the chain above so that it can use startActivityForResult. Request code 1
        // identifies this screen's result when it comes back to the activity's onActivityResult.
        if (R.id.me_rl_vcs == vId) {
            intent = new Intent(mActivity, SettingsVcsActivity.class);
            mActivity.startActivityForResult(intent, 1);
        }
    }
    //endregion
}
