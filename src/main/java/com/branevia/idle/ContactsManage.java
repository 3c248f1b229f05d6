/*
 * Shows a contacts tree built from the conference's grid towns in two lists: one of towns and one
 * of a single town's members, with a back button that rebuilds the top level. When the user's gt
 * id is 1, the data is treated as departments. Top-level entries are those with parent 0 or -1,
 * and tapping one lists it with its direct children. Otherwise tapping a town opens its members,
 * and a single top-level entry skips the town list entirely. Member taps open the dialer or start
 * an instant video meeting with that member.
 */
package com.branevia.idle;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.adapter.ContactsAdapter;
import com.branevia.adapter.ContactsMemberAdapter;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCGridTown;
import com.branevia.api.model.ITCMeetingBooking;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 通讯录管理类
 */
public class ContactsManage implements View.OnClickListener, ContactsAdapter.OnContactsItemClickListener, ContactsMemberAdapter.OnContactsMemberItemClickListener {

    private ListView mLvTowns;
    private ImageView mIvBack;
    private ListView mLvMembers;

    /**
     * True when a user is logged in and its gt id is 1, which selects the department layout. It is
     * read again on every refreshContacts.
     */
    private boolean mIsTown;
    private ContactsAdapter mAdapter;
    /**
     * Towns last fetched from the conference. Their parent values are rewritten in place: 0 for
     * top level, -1 for the expanded entry. Later refreshes and taps branch on these values.
     */
    private List<ITCGridTown> mDatas;

    private final ITCActivity mActivity;
    private final ITCConference mConference;

    public ContactsManage(ITCActivity activity) {
        this.mActivity = activity;
        mConference = ITCConference.getInstance();
        ITCVcsUser user = mConference.getVcsUser();
        mIsTown = user != null && user.getGtId() == 1;
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) mActivity.findViewById(R.id.contacts_iv_back);
        mIvBack.setOnClickListener(this);

        mDatas = new ArrayList<>();

        mLvTowns = (ListView) mActivity.findViewById(R.id.contacts_lv_towns);
        mAdapter = new ContactsAdapter(mActivity, mDatas);
        // mLvMembers is not assigned yet, so refreshTowns only refetches mDatas and returns. The
        // town list keeps its empty start data until refreshContacts runs again.
        refreshContacts();
        mAdapter.setOnContactsItemClickListener(this);
        mLvTowns.setAdapter(mAdapter);

        mLvMembers = (ListView) mActivity.findViewById(R.id.contacts_lv_members);
    }

    public void refreshContacts() {
        ITCVcsUser user = mConference.getVcsUser();
        mIsTown = user != null && user.getGtId() == 1;

        refreshTowns();
    }

    private void goneTowns(int flag) {
        mLvTowns.setVisibility(View.GONE); //隐藏总列表
        LogUtil.e("总列表隐藏", "" + flag);
    }

    private void visibleTowns(int flag) {
        mLvTowns.setVisibility(View.VISIBLE); //显示总列表
        LogUtil.e("总列表显示", "" + flag);
    }

    private void refreshTowns() {
        mDatas = mConference.getGridTowns();
        // Returns early until initView has found all three views. mDatas is still refetched above.
        if (mIvBack == null || mLvTowns == null || mLvMembers == null) {
            return;
        }

        mIvBack.setVisibility(View.GONE); //返回键按钮隐藏
        goneTowns(1); //隐藏总列表

        mLvMembers.setVisibility(View.GONE); //隐藏内部成员列表
        // Empties the adapter first, so the single-entry branches below, which never refill it,
        // leave no rows from an earlier drill-down.
        mAdapter.refreshData(new ArrayList<ITCGridTown>());
        if (mIsTown) { //部门通讯录

            List<ITCGridTown> townList = new ArrayList<>();
            for (ITCGridTown o : mDatas) {

                // Treats parent 0 and -1 alike as top level and resets -1 to 0. This undoes the
                // mark left by a drill-down tap, so that department can be drilled into again.
                if (o.getParent() == 0 || o.getParent() == -1) {
                    o.setParent(0);
                    townList.add(o);
                }
            }
            // With exactly one top-level department, its members are shown directly. With none,
            // the else branch shows an empty town list.
            if (townList.size() == 1) {
                mIvBack.setVisibility(View.GONE); //隐藏返回键
                goneTowns(2); //隐藏总列表

                mLvMembers.setVisibility(View.VISIBLE); //显示内部成员列表
                ContactsMemberAdapter cma = new ContactsMemberAdapter(mActivity, townList.get(0).getMembers());
                cma.setOnContactsMemberItemClickListener(this);
                mLvMembers.setAdapter(cma);
            } else {

                mLvMembers.setVisibility(View.GONE); //隐藏
                visibleTowns(3); //显示
                mAdapter.refreshData(townList);
            }
        } else {
            // The same single-entry shortcut for the group layout, but it counts every town rather
            // than only the top-level ones.
            if (mDatas.size() == 1) {
                mIvBack.setVisibility(View.GONE); //隐藏返回键
                goneTowns(3); //隐藏总列表

                mLvMembers.setVisibility(View.VISIBLE); //显示内部成员列表
                ContactsMemberAdapter cma = new ContactsMemberAdapter(mActivity, mDatas.get(0).getMembers());
                cma.setOnContactsMemberItemClickListener(this);
                mLvMembers.setAdapter(cma);
            } else {

                mIvBack.setVisibility(View.GONE); //隐藏返回键按钮
                visibleTowns(1); //显示总列表

                mLvMembers.setVisibility(View.GONE); //隐藏内部成员列表
                mAdapter.refreshData(mDatas);
            }
        }
    }

    @Override
    public void onContactsItemClick(ITCGridTown town) {

        mIvBack.setVisibility(View.VISIBLE); //显示返回按钮
        //部门和集团
        if (mIsTown && town.getParent() == 0 && town.getId() != 1) { //是部门通讯录并且点击item的parent是0
            List<ITCGridTown> townList = new ArrayList<>();

            //更新mDatas中点击状态条目的parent属性为-1
            //设置townList来展示mDatas中condition的部门和子部门
            for (ITCGridTown o : mDatas) {

                if (o.getId() == town.getId()) {
                    // Marking the tapped town -1 keeps it in the shown list but makes a second tap
                    // open its members instead of drilling again.
                    o.setParent(-1);
                    townList.add(o);
                }
                // Only direct children are added; deeper levels are not listed here.
                if (o.getParent() == town.getId()) {
                    ITCTools.writeLog("name====>"+o.getName());
                    townList.add(o);
                }
            }
            mAdapter.refreshData(townList);
        }
        //个人
        else { //集团通讯录
            // Reached in the group layout, for department id 1, and for any department that is not
            // top level. It shows the tapped town's members.
            goneTowns(4); //隐藏总列表
            mLvMembers.setVisibility(View.VISIBLE); //显示内部成员列表
            ContactsMemberAdapter cma = new ContactsMemberAdapter(mActivity, town.getMembers());
            cma.setOnContactsMemberItemClickListener(this);
            mLvMembers.setAdapter(cma);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.contacts_iv_back) {

            // Rebuilds through refreshTowns, then shows the town list and hides the members
            // regardless of which branch refreshTowns took.
            refreshContacts();
            mIvBack.setVisibility(View.GONE); //隐藏返回按钮
            visibleTowns(2); //显示总列表

            mLvMembers.setVisibility(View.GONE); //隐藏内部成员列表
        }
    }

    @Override
    public void onContactsMemberItemClick(int type, ITCGridMember member) {
        switch (type) {
            case 0: //电话
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                String dialPhone = "tel:" + member.getPhone();
                callIntent.setData(Uri.parse(dialPhone));
                mActivity.startActivity(callIntent);
                break;

            case 1: //视频
                //检查是否登陆,如果没登陆跳转登陆
                ITCVcsUser user = mConference.getVcsUser();
                if (user == null) {
                    Tools.showToast(mActivity, R.string.remote_result_8);
                    Intent intent = new Intent(mActivity, SettingsLoginActivity.class);
                    mActivity.startActivity(intent);
                    return;
                }

                // The logged-in user's id, taken as an int, is compared with the member id so a
                // user cannot start a video call with themselves.
                if (user.getId().intValue() == member.getId()) {
                    Tools.showToast(mActivity, R.string.invite_error_self);
                    return;
                }

                //检查是否有权限
                if (mActivity.isAppQxAll()) {
                    //调用接口去拨打
                    ITCMeetingBooking booking = new ITCMeetingBooking();
                    // Passes an empty booking, true and the tapped member to creatMeeting. When
                    // isAppQxAll returns false, nothing further happens here.
                    mConference.creatMeeting(booking, true, member);
                }
                break;

            default:
                break;
        }
    }
}
