/*
 * Shows one of four main panels at a time through a bottom tab bar, and passes refresh requests to
 * the manager behind each panel. Each tab's click listener calls one switch method. That method
 * shows its own panel, hides the other three, sets the selected icon and text colour on its own
 * tab, resets the others, and then refreshes that panel's data. mCurType records the active tab,
 * and setCurType replays a stored value through the same switch methods. The settings tab opens
 * from a click only when the activity's isAppQx check passes.
 */
package com.branevia.idle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branevia.activity.ITCActivity;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.conference.phone.R;

import java.util.List;

public class MainManage implements View.OnClickListener {

    /**
     * Tab identifiers stored in mCurType; the values are not contiguous, and setCurType recognises
     * only these four.
     */
    private static final int TYPE_HOME = 0;
    private static final int TYPE_MEETING = 1;
    private static final int TYPE_SETTINGS = 2;
    private static final int TYPE_CONTACTS = 4;

    private final ITCActivity mActivity;

    private LinearLayout mLlHome, mLlMeeting, mLlContacts, mLlMe;
    private TextView mTvHome, mTvMeeting, mTvContacts, mTvMe;

    /**
     * Sub-managers, one per panel; each binds its own views from the same activity, so the
     * activity's layout must already hold them.
     */
    private final HomeMange mHomeMange;
    /**
     * 会议管理
     */
    private final MeetingManage mMeetingManage;
    private final ContactsManage mContactsManage;
    private final SettingsManage settingsManage;

    /**
     * Starts as the home tab; this value only records state and does not itself change which panel
     * is visible.
     */
    private int mCurType = TYPE_HOME;

    public MainManage(ITCActivity activity) {
        mActivity = activity;
        // Runs before the sub-managers are built, so the tab listeners are set first; no clicks
        // can be delivered until the constructor returns on the UI thread.
        initView();
        mHomeMange = new HomeMange(activity);
        mMeetingManage = new MeetingManage(activity);
        mContactsManage = new ContactsManage(activity);
        settingsManage = new SettingsManage(activity);
    }

    /**
     * 初始化
     */
    private void initView() {
        mLlHome = mActivity.findViewById(R.id.main_ll_home);
        mLlMeeting = mActivity.findViewById(R.id.main_ll_meeting);
        mLlContacts = mActivity.findViewById(R.id.main_ll_contacts);
        mLlMe = mActivity.findViewById(R.id.main_ll_me);

        mTvHome = mActivity.findViewById(R.id.main_tv_home);
        mTvHome.setOnClickListener(this);
        mTvMeeting = mActivity.findViewById(R.id.main_tv_meeting);
        mTvMeeting.setOnClickListener(this);
        mTvContacts = mActivity.findViewById(R.id.main_tv_contacts);
        mTvContacts.setOnClickListener(this);
        mTvMe = mActivity.findViewById(R.id.main_tv_me);
        mTvMe.setOnClickListener(this);
    }

    /**
     * 刷新会议列表
     *
     * @param list 会议列表
     */
    public void refreshMeetingList(List<ITCMeeting> list) {
        mMeetingManage.refreshMeetingList(list);
    }

    /**
     * 刷新登录状态
     */
    public void refreshLoginStatus() {
        mHomeMange.refreshLoginStatus();
    }

    /**
     * Passes the arguments through unchanged and returns the home manager's result code.
     */
    public ITCEnums.ResultCode onCreateMeeting(int type, String room, String name, boolean isLZMAO) {
        return mHomeMange.onCreateMeeting(type, room, name, isLZMAO);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.main_tv_home == vId) {
            _home();
        } else if (R.id.main_tv_meeting == vId) {
            _meeting();
        } else if (R.id.main_tv_contacts == vId) {
            _contacts();
        } else if (R.id.main_tv_me == vId) {
            // Clicks on the settings tab are ignored unless the activity's isAppQx check passes;
            // setCurType(TYPE_SETTINGS) does not go through this check.
            if (mActivity.isAppQx()) {
                _settings();
            }
        }
    }

    /**
     * 选项卡-主页
     */
    private void _home() {
        mCurType = TYPE_HOME;
        mLlHome.setVisibility(View.VISIBLE);
        mLlMeeting.setVisibility(View.GONE);
        mLlContacts.setVisibility(View.GONE);
        mLlMe.setVisibility(View.GONE);
        ITCTools.setDrawableTop(mActivity, mTvHome, R.mipmap.menu_home_s);
        ITCTools.setDrawableTop(mActivity, mTvMeeting, R.mipmap.menu_meeting);
        ITCTools.setDrawableTop(mActivity, mTvContacts, R.mipmap.menu_contacts);
        ITCTools.setDrawableTop(mActivity, mTvMe, R.mipmap.menu_settings);

        mTvHome.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv_s));
        mTvMeeting.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvContacts.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvMe.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        // Switching to home re-reads the login state, so the panel reflects a login or logout made
        // while another tab was open.
        mHomeMange.refreshLoginStatus();
    }

    /**
     * 选项卡-会议
     */
    private void _meeting() {
        mCurType = TYPE_MEETING;
        mLlHome.setVisibility(View.GONE);
        mLlMeeting.setVisibility(View.VISIBLE);
        mLlContacts.setVisibility(View.GONE);
        mLlMe.setVisibility(View.GONE);
        ITCTools.setDrawableTop(mActivity, mTvHome, R.mipmap.menu_home);
        ITCTools.setDrawableTop(mActivity, mTvMeeting, R.mipmap.menu_meeting_s);
        ITCTools.setDrawableTop(mActivity, mTvContacts, R.mipmap.menu_contacts);
        ITCTools.setDrawableTop(mActivity, mTvMe, R.mipmap.menu_settings);

        mTvHome.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvMeeting.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv_s));
        mTvContacts.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvMe.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        // Passing null makes MeetingManage reload the list from the conference and re-apply the
        // current search text.
        refreshMeetingList(null);
    }

    /**
     * 选项卡-通讯录
     */
    private void _contacts() {
        mCurType = TYPE_CONTACTS;
        mLlHome.setVisibility(View.GONE);
        mLlMeeting.setVisibility(View.GONE);
        mLlContacts.setVisibility(View.VISIBLE);
        mLlMe.setVisibility(View.GONE);
        ITCTools.setDrawableTop(mActivity, mTvHome, R.mipmap.menu_home);
        ITCTools.setDrawableTop(mActivity, mTvMeeting, R.mipmap.menu_meeting);
        ITCTools.setDrawableTop(mActivity, mTvContacts, R.mipmap.menu_contacts_s);
        ITCTools.setDrawableTop(mActivity, mTvMe, R.mipmap.menu_settings);

        mTvHome.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvMeeting.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvContacts.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv_s));
        mTvMe.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        // Contacts are reloaded every time this tab is selected.
        mContactsManage.refreshContacts();
    }

    /**
     * 选项卡-我的
     */
    private void _settings() {
        mCurType = TYPE_SETTINGS;
        mLlHome.setVisibility(View.GONE);
        mLlMeeting.setVisibility(View.GONE);
        mLlContacts.setVisibility(View.GONE);
        mLlMe.setVisibility(View.VISIBLE);
        ITCTools.setDrawableTop(mActivity, mTvHome, R.mipmap.menu_home);
        ITCTools.setDrawableTop(mActivity, mTvMeeting, R.mipmap.menu_meeting);
        ITCTools.setDrawableTop(mActivity, mTvContacts, R.mipmap.menu_contacts);
        ITCTools.setDrawableTop(mActivity, mTvMe, R.mipmap.menu_settings_s);

        mTvHome.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvMeeting.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvContacts.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv));
        mTvMe.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_tv_s));
    }

    public int getCurType() {
        return mCurType;
    }

    /**
     * Stores the value first and then calls the matching switch method, which stores it again. For
     * example, 1 shows the meeting panel and refreshes its list. An unrecognised value such as 3
     * is replaced by TYPE_HOME, but no switch method runs, so the panel that was visible stays
     * visible.
     */
    public void setCurType(int curType) {
        mCurType = curType;
        if (mCurType == TYPE_HOME) {
            _home();
        } else if (mCurType == TYPE_MEETING) {
            _meeting();
        } else if (mCurType == TYPE_SETTINGS) {
            _settings();
        } else if (mCurType == TYPE_CONTACTS) {
            _contacts();
        } else {
            mCurType = TYPE_HOME;
        }
    }

    /**
     * 定时器执行
     */
    public void onTimmerPolling1000() {

    }
}
