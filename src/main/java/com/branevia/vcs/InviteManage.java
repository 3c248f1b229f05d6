/*
 * Runs the invite panel of VcsActivity. It fills a town list from the conference's grid towns, and
 * a tap either expands a top-level town into its sub-towns or opens that town's member list.
 * Tapping a member with action 1 invites them. The back button returns from members to towns when
 * a town list exists, and otherwise hides the float window.
 */
package com.branevia.vcs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.branevia.activity.VcsActivity;
import com.branevia.adapter.ContactsAdapter;
import com.branevia.adapter.ContactsMemberAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums.ResultCode;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCGridTown;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class InviteManage extends BaseManage implements View.OnClickListener,
		TextWatcher, ContactsAdapter.OnContactsItemClickListener,
		ContactsMemberAdapter.OnContactsMemberItemClickListener {

	private RelativeLayout mRlBack;
	private EditText mEtSearch;
	private ImageView mIvRemove;
	private ListView mLvTowns;
	private ContactsAdapter mAdapter;
	private ListView mLvMembers;
	private List<ITCGridTown> mDatas;
	/**
	 * True when the current VCS user's gtId is 1. It turns on the top-level filtering in
	 * refreshTowns and the expand-on-click path in onContactsItemClick.
	 */
	private boolean mIsTown;
	/**
	 * Set when refreshTowns shows a town list, so the back button knows there is a list to return
	 * to.
	 */
	private boolean mIsShowTown;

	public InviteManage(VcsActivity activity) {
		super(activity);
		ITCVcsUser user = mConference.getVcsUser();
		mIsTown = (user != null && user.getGtId() == 1);
		initView();
	}

	private void initView() {
		mRlBack = (RelativeLayout) mActivity.findViewById(R.id.invite_rl_back);
		mRlBack.setOnClickListener(this);
		// 初始化乡镇列表
		mDatas = new ArrayList<ITCGridTown>();
		mLvTowns = (ListView) mActivity.findViewById(R.id.invite_lv_towns);
		mAdapter = new ContactsAdapter(mActivity, mDatas);
		mAdapter.setOnContactsItemClickListener(this);
		mLvTowns.setAdapter(mAdapter);
		// 初始化成员列表
		mLvMembers = (ListView) mActivity.findViewById(R.id.invite_lv_members);
		// 填充内容
		refreshContacts();
	}

	private void refreshContacts() {
		ITCVcsUser user = mConference.getVcsUser();
		mIsTown = (user != null && user.getGtId() == 1);
		refreshTowns();
	}

	/**
	 * In town mode only top-level towns (parent 0 or -1) are listed; otherwise all towns are. With
	 * exactly one entry the town list is skipped and that town's members are shown directly. For
	 * example, towns with parents 0, 0 and 5 give two rows. Zero entries fall to the list branch
	 * and show an empty list.
	 */
	private void refreshTowns() {
		mDatas = mConference.getGridTowns();
		if (mIsTown) {
			List<ITCGridTown> list = new ArrayList<ITCGridTown>();
			for (ITCGridTown town : mDatas) {
				if (town.getParent() == -1 || town.getParent() == 0) {
					// -1 marks a town expanded by onContactsItemClick; resetting it to 0 lets that
					// town expand again on its next click.
					town.setParent(0);
					list.add(town);
				}
			}
			if (list.size() == 1) {
				mIsShowTown = false;
				mLvTowns.setVisibility(View.GONE);
				mLvMembers.setVisibility(View.VISIBLE);
				ContactsMemberAdapter adapter = new ContactsMemberAdapter(
						mActivity, list.get(0).getMembers());
				adapter.setOnContactsMemberItemClickListener(this);
				mLvMembers.setAdapter(adapter);
			} else {
				mIsShowTown = true;
				mAdapter.refreshData(list);
			}
		} else {
			if (mDatas.size() == 1) {
				mIsShowTown = false;
				mLvTowns.setVisibility(View.GONE);
				mLvMembers.setVisibility(View.VISIBLE);
				ContactsMemberAdapter adapter = new ContactsMemberAdapter(
						mActivity, mDatas.get(0).getMembers());
				adapter.setOnContactsMemberItemClickListener(this);
				mLvMembers.setAdapter(adapter);
			} else {
				mIsShowTown = true;
				mAdapter.refreshData(mDatas);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke sends a server search, and the results come back through
		// onListOptionalMembers.
		String search = s.toString();
		mIvRemove.setVisibility(ITCTools.isEmpty(search) ? View.GONE
				: View.VISIBLE);
		// 获取服务器搜索结果
		mConference.listOptionalMembers(search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_rl_back:
			// refreshContacts also collapses any expanded town before the town list is shown
			// again.
			if (mLvMembers.getVisibility() == View.VISIBLE && mIsShowTown) {
				// 刷新网格和乡镇列表
				refreshContacts();
				mLvTowns.setVisibility(View.VISIBLE);
				mLvMembers.setVisibility(View.GONE);
			} else {
				// 关闭浮窗
				mActivity.hideFloatWindow();
			}
			break;
		}
	}

	private void invite() {
	}

	@Override
	public ResultCode onListEnterprises(int code,
			List<ITCEnterprise> enterprises) {
		return ResultCode.SUCCESS;
	}

	@Override
	public ResultCode onListEnterpriseMember(int code, int enterpriseId,
			List<ITCEnterpriseMember> members) {
		return super.onListEnterpriseMember(code, enterpriseId, members);
	}

	@Override
	public ResultCode onListOptionalMembers(int code,
			List<ITCEnterprise> enterprises) {
		return ResultCode.SUCCESS;
	}

	/**
	 * In town mode, a click on a top-level town other than id 1 expands it: the list becomes that
	 * town plus every town whose parent is its id. For example, clicking 7 among 7 (parent 0), 12
	 * and 13 (parent 7) and 8 (parent 0) shows 7, 12 and 13. Any other click opens the town's
	 * members.
	 */
	@Override
	public void onContactsItemClick(ITCGridTown town) {
		if (mIsTown && town.getParent() == 0 && town.getId() != 1) {
			List<ITCGridTown> list = new ArrayList<ITCGridTown>();
			for (ITCGridTown data : mDatas) {
				if (data.getId() == town.getId()) {
					// Marking the clicked town -1 makes a second click on it open its members
					// instead of expanding it again.
					data.setParent(-1);
					list.add(data);
				}
				if (data.getParent() == town.getId()) {
					list.add(data);
				}
			}
			mAdapter.refreshData(list);
		} else {
			mLvTowns.setVisibility(View.GONE);
			mLvMembers.setVisibility(View.VISIBLE);
			ContactsMemberAdapter adapter = new ContactsMemberAdapter(mActivity, town.getMembers());
			adapter.setOnContactsMemberItemClickListener(this);
			mLvMembers.setAdapter(adapter);
		}
	}

	@Override
	public void onContactsMemberItemClick(int position, ITCGridMember member) {
		switch (position) {
		case 0:
			break;
		case 1:
			ITCVcsUser user = mConference.getVcsUser();
			// Inviting oneself is refused by comparing ids; with no current user the invite goes
			// ahead.
			if (user != null && user.getId().intValue() == member.getId()) {
				Tools.showToast(mActivity, R.string.invite_error_self);
			} else {
				List<ITCGridMember> list = new ArrayList<ITCGridMember>();
				list.add(member);
				mConference.inviteGridMember(list, "");
				// The success toast follows the call directly rather than waiting for a server
				// reply.
				Tools.showToast(mActivity, R.string.invite_success);
			}
			break;
		}
	}
}
