/*
 * Collects a meeting booking (name, three passwords, start and end time, invited members) and
 * sends it through the conference object, closing once onCreateMeeting reports result 0. Member
 * picking happens on the same screen: showMembers hides the form's scroll view and shows the
 * member panel, and back() reverses that and writes the chosen nicknames into the form. The member
 * data comes from conference callbacks: enterprises or optional members, plus per-enterprise
 * member lists fetched on demand. refreshVcsMember flattens all of this into mVcsMembers rows for
 * the adapter. Selections are kept both in mSelectedMembers, one entry per member id, and in
 * selected flags on the enterprise and member objects.
 */
package com.branevia.activity;

import android.app.Activity;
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

import com.branevia.adapter.EnterpriseMemberAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeetingBooking;
import com.branevia.common.Tools;
import com.branevia.components.date.DateChooseWheelViewDialog;
import com.branevia.conference.phone.R;
import com.branevia.model.VcsMember;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomeBookingMeetingActivity extends BaseActivity implements TextWatcher,EnterpriseMemberAdapter.OnItemClickListener {

    private Activity mActivity;
    private TextView mTvTitle;

    private EditText mEtName;
    private EditText mEtMeetingPassword;
    private EditText mEtChairmanPassword;
    private EditText mEtLivePassword;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvMembers;

    private ScrollView mSv;
    private LinearLayout mLlMember;

    private EditText mEtSearch;
    private ImageView mIvRemove;

    /**
     * Last non-null enterprise list received. refreshVcsMember and onListEnterpriseMember iterate
     * it, so a list callback must have arrived before either of them runs.
     */
    private List<ITCEnterprise> mEnterprises;
    /**
     * Members chosen for the booking, kept to at most one entry per member id; booking() sends
     * their ids and back() shows their nicknames.
     */
    private List<ITCEnterpriseMember> mSelectedMembers;
    /**
     * Flat rows for the adapter: a type 0 row for each enterprise, followed by a type 1 row for
     * each of its members when that enterprise is open.
     */
    private List<VcsMember> mVcsMembers;

    private ListView mLvMember;
    private EnterpriseMemberAdapter mEnterpriseMemberAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_home_booking_meeting;
    }

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tab_head_tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.home_booking);
    }

    @Override
    protected void initView() {
        mActivity = this;
        mEtName = (EditText) findViewById(R.id.booking_et_name);
        mEtMeetingPassword = (EditText) findViewById(R.id.booking_et_password_meeting);
        mEtChairmanPassword = (EditText) findViewById(R.id.booking_et_password_chairman);
        mEtLivePassword = (EditText) findViewById(R.id.booking_et_password_live);
        mTvStartTime = (TextView) findViewById(R.id.booking_tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.booking_tv_end_time);
        mTvMembers = (TextView) findViewById(R.id.booking_tv_members);

        mSv = (ScrollView) findViewById(R.id.booking_sv);

        RelativeLayout rlStartTime = (RelativeLayout) findViewById(R.id.booking_rl_start_time);
        rlStartTime.setOnClickListener(this);
        RelativeLayout rlEndTime = (RelativeLayout) findViewById(R.id.booking_rl_end_time);
        rlEndTime.setOnClickListener(this);
        RelativeLayout rlMembers = (RelativeLayout) findViewById(R.id.booking_rl_members);
        rlMembers.setOnClickListener(this);
        mSelectedMembers = new ArrayList<>();
        mLlMember = (LinearLayout) findViewById(R.id.booking_ll_members);
        // The boolean from this first, unfiltered query picks the mode. True shows the search bar
        // and relies on onListOptionalMembers; false requests the enterprise list instead. The
        // adapter is told which mode is in use.
        boolean hasAddress = mConference.listOptionalMembers("");
        mLvMember = (ListView) findViewById(R.id.booking_lv_member);
        mVcsMembers = new ArrayList<>();
        mEnterpriseMemberAdapter = new EnterpriseMemberAdapter(this, mVcsMembers, hasAddress);
        mEnterpriseMemberAdapter.setOnItemClickListener(this);
        mLvMember.setAdapter(mEnterpriseMemberAdapter);

        mEtSearch = (EditText) mActivity.findViewById(R.id.booking_et_search);
        mEtSearch.addTextChangedListener(this);
        mIvRemove = (ImageView) mActivity.findViewById(R.id.booking_iv_remove);
        mIvRemove.setOnClickListener(this);
        if(!hasAddress){
            mConference.listEnterprises();
        } else {
            LinearLayout llSearch = (LinearLayout) mActivity.findViewById(R.id.booking_ll_search);
            llSearch.setVisibility(View.VISIBLE);
        }
        Button btnBooking = (Button) findViewById(R.id.booking_btn_booking);
        btnBooking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_head_ll_back) {
            back();
        } else if (id == R.id.booking_btn_booking) {
            booking();
        } else if (id == R.id.booking_rl_start_time) {
            showStartTime();
        } else if (id == R.id.booking_rl_end_time) {
            showEndTime();
        } else if (id == R.id.booking_rl_members) {
            showMembers();
        } else if(id == R.id.booking_iv_remove){
            // Clearing the text fires onTextChanged, which hides this icon and reruns the member
            // query with an empty filter.
            mEtSearch.setText("");
        }
    }

    @Override
    protected boolean onMyKeyBack() {
        // The hardware back key goes through back() too, so it closes the member panel before it
        // closes the screen.
        back();
        return true;
    }

    private void back(){
        // A GONE member panel means the form is showing, so back leaves the screen; otherwise it
        // returns to the form.
        int visibility = mLlMember.getVisibility();
        if(visibility == View.GONE){
            finish();
        } else {
            mSv.setVisibility(View.VISIBLE);
            mLlMember.setVisibility(View.GONE);
            mTvTitle.setText(R.string.home_booking);
            if(mSelectedMembers.isEmpty()){
                mTvMembers.setText("");
            } else {
                StringBuffer sb = new StringBuffer();
                for(ITCEnterpriseMember member : mSelectedMembers) {
                    String nickName = member.getNickname();
                    sb.append(nickName + ";");
                }
                // Nicknames are joined with ';' and the trailing separator is cut off, so members
                // A and B show as "A;B".
                mTvMembers.setText(sb.substring(0, sb.length() - 1));
            }
        }
    }

    private void booking(){
        String name = mEtName.getText().toString();
        if(ITCTools.isEmpty(name)){
            Tools.showToast(this, R.string.meeting_name_hint);
            return;
        }
        // The times are sent exactly as shown in the text views, in the form the date dialog
        // callbacks wrote them.
        String startTime = mTvStartTime.getText().toString();
        if(ITCTools.isEmpty(startTime)){
            Tools.showToast(this, R.string.meeting_start_time_hint);
            return;
        }
        String endTime = mTvEndTime.getText().toString();
        if(ITCTools.isEmpty(endTime)){
            Tools.showToast(this, R.string.meeting_end_time_hint);
            return;
        }
        ITCMeetingBooking book = new ITCMeetingBooking();
        book.setName(name);
        book.setStartTime(startTime);
        book.setEndTime(endTime);
        // Passwords are optional and are sent as typed, possibly as empty strings.
        String mPsd = mEtMeetingPassword.getText().toString();
        book.setMeetingPassword(mPsd);
        String cPsd = mEtChairmanPassword.getText().toString();
        book.setChairmanPassword(cPsd);
        String livePsd = mEtLivePassword.getText().toString();
        book.setLivePassword(livePsd);
        StringBuffer sb = new StringBuffer();
        if (!mSelectedMembers.isEmpty()) {
            for (ITCEnterpriseMember enterpriseMember : mSelectedMembers) {
                int id = enterpriseMember.getId();
                sb.append(id + ";");
            }
            // Ids 3 and 7 become "3;7". With no members selected, setMemberIds is never called.
            book.setMemberIds(sb.substring(0, sb.length() - 1));
        }
        // The outcome arrives later in onCreateMeeting, not as a return value here.
        mConference.creatMeeting(book, false, null);
    }

    private void showStartTime(){
        // Reopening the dialog parses the current text so it starts at the earlier choice; an
        // empty field starts it at the current time.
        String trim = mTvStartTime.getText().toString().trim();
        Date date;
        if(ITCTools.isEmpty(trim)){
            date = new Date();
        } else {
            date = ITCTools.getDateFromString(trim, "yyyy-MM-dd HH:mm:ss");
        }
        DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(
                mActivity, date, new DateChooseWheelViewDialog.DateChooseInterface() {
            @Override
            public void getDateTime(String time, boolean longTerm) {
                // ":00" is appended to the dialog's value so the stored text carries seconds and
                // matches the pattern used to parse it on reopening.
                mTvStartTime.setText(time + ":00");
            }
        });
        dateChooseWheelViewDialog.setDateDialogTitle(R.string.meeting_start_time);
        dateChooseWheelViewDialog.showDateChooseDialog();
    }

    private void showEndTime(){
        String trim = mTvEndTime.getText().toString().trim();
        Date date;
        if(ITCTools.isEmpty(trim)){
            date = new Date();
        } else {
            date = ITCTools.getDateFromString(trim, "yyyy-MM-dd HH:mm:ss");
        }
        DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(
                mActivity, date, new DateChooseWheelViewDialog.DateChooseInterface() {
            @Override
            public void getDateTime(String time, boolean longTerm) {
                // As with the start time, seconds are appended so the text parses with the
                // "yyyy-MM-dd HH:mm:ss" pattern.
                mTvEndTime.setText(time + ":00");
            }
        });
        dateChooseWheelViewDialog.setDateDialogTitle(R.string.meeting_end_time);
        dateChooseWheelViewDialog.showDateChooseDialog();
    }

    private void showMembers(){
        mSv.setVisibility(View.GONE);
        mLlMember.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.meeting_members);
    }

    @Override
    public ITCEnums.ResultCode onCreateMeeting(int result, String message, String meetingNum, boolean isStartConference) {
        // Result 0 means the meeting is booked. Any other code is turned into a message and the
        // form stays open for another try. SUCCESS is returned in both cases.
        if(result == 0){
            Tools.showToast(this, R.string.meeting_booking_success);
            finish();
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(result));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String trim = s.toString();
        // Every keystroke reruns the optional-member query with the raw text; the results arrive
        // in onListOptionalMembers.
        mIvRemove.setVisibility(ITCTools.isEmpty(trim) ? View.GONE : View.VISIBLE);
        mConference.listOptionalMembers(trim);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public ITCEnums.ResultCode onListEnterprises(int result, List<ITCEnterprise> enterprises) {
        // On failure the row list is cleared and the adapter is refreshed with it empty. On
        // success refreshVcsMember rebuilds and refreshes the rows itself, so the early return
        // avoids a second refresh.
        mVcsMembers.clear();
        if(result != 0){
            Tools.showToast(mActivity, Tools.formatRemoteResult(result));
        } else {
            refreshVcsMember(enterprises);
            return ITCEnums.ResultCode.SUCCESS;
        }
        mEnterpriseMemberAdapter.refreshData(mVcsMembers);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListEnterpriseMember(int result, int eid, List<ITCEnterpriseMember> members) {
        // The fetched members are attached to the matching enterprise object, and then the rows
        // are rebuilt from the stored list. An eid with no match changes nothing but still
        // triggers a rebuild.
        for(ITCEnterprise itcEnterprise : mEnterprises){
            if(itcEnterprise.getId() == eid){
                itcEnterprise.setMembers(members);
                break;
            }
        }
        refreshVcsMember(null);
        return super.onListEnterpriseMember(result, eid, members);
    }

    @Override
    public ITCEnums.ResultCode onListOptionalMembers(int result, List<ITCEnterprise> enterprises) {
        // Handled the same way as onListEnterprises; this callback serves the search-driven member
        // query.
        mVcsMembers.clear();
        if(result != 0){
            Tools.showToast(mActivity, Tools.formatRemoteResult(result));
        } else {
            refreshVcsMember(enterprises);
            return ITCEnums.ResultCode.SUCCESS;
        }
        mEnterpriseMemberAdapter.refreshData(mVcsMembers);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void onItemClick(int type, VcsMember vcsMember) {
        ITCEnterprise enterprise = vcsMember.getEnterprise();
        ITCEnterpriseMember enterpriseMember = vcsMember.getMember();
        // Type 0 toggles an enterprise's expansion, type 1 toggles selection of all its members,
        // and type 2 toggles a single member.
        if(type == 0){
            // If the members are not loaded yet, they are requested and the click ends here. The
            // toggle only happens on a later click, after onListEnterpriseMember has stored them.
            if(enterprise.getMembers() == null){
                mConference.listEnterpriseMembers(enterprise.getId());
                return;
            }
            boolean isOpen = enterprise.isOpen();
            enterprise.setOpen(!isOpen);
        } else if(type == 1){ //module click
            if(enterprise.getMembers() == null){
                mConference.listEnterpriseMembers(enterprise.getId());
                return;
            }
            boolean isSelected = enterprise.isSelected();
            List<ITCEnterpriseMember> members = enterprise.getMembers();
            if(isSelected){ //取消选择
                enterprise.setSelected(false);
                for(ITCEnterpriseMember enterprisemember : members){
                    boolean isMSelected = enterprisemember.isSelected();
                    if(isMSelected){
                        enterprisemember.setSelected(false);
                        // Removing through the list and then breaking at once means the iterator
                        // is never advanced after the list has changed.
                        Iterator<ITCEnterpriseMember> iterator = mSelectedMembers.iterator();
                        while(iterator.hasNext()){
                            ITCEnterpriseMember member = iterator.next();
                            if(member.getId() == enterprisemember.getId()){
                                mSelectedMembers.remove(member);
                                break;
                            }
                        }
                    }
                }
            } else { //勾选
                enterprise.setSelected(true);
                for(ITCEnterpriseMember enterprisemember  : members){
                    boolean isMSelected = enterprisemember.isSelected();
                    if(!isMSelected){
                        enterprisemember.setSelected(true);
                        // Any entry with the same id is removed before adding, so a member picked
                        // again from a refreshed list object is not listed twice.
                        Iterator<ITCEnterpriseMember> iterator = mSelectedMembers.iterator();
                        while(iterator.hasNext()){
                            ITCEnterpriseMember member = iterator.next();
                            if(member.getId() == enterprisemember.getId()){
                                mSelectedMembers.remove(member);
                                break;
                            }
                        }
                        mSelectedMembers.add(enterprisemember);
                    }
                }
            }
        } else if(type == 2){ // item click
            boolean isSelected = enterpriseMember.isSelected();
            if(isSelected){
                enterpriseMember.setSelected(false);
                // Dropping one member means the enterprise is no longer fully selected.
                enterprise.setSelected(false);
                Iterator<ITCEnterpriseMember> iterator = mSelectedMembers.iterator();
                while(iterator.hasNext()){
                    ITCEnterpriseMember member = iterator.next();
                    if(member.getId() == enterpriseMember.getId()){
                        mSelectedMembers.remove(member);
                        break;
                    }
                }

            } else {
                enterpriseMember.setSelected(true);
                List<ITCEnterpriseMember> members = enterprise.getMembers();
                // The enterprise is marked selected only if all its members are selected after
                // this click; for example, 2 of 3 selected leaves it unselected.
                boolean isAllSelected = true;
                for(ITCEnterpriseMember enterprisemember  : members){
                    boolean isMSelected = enterprisemember.isSelected();
                    if(!isMSelected){
                        isAllSelected = false;
                        break;
                    }
                }
                enterprise.setSelected(isAllSelected);
                Iterator<ITCEnterpriseMember> iterator = mSelectedMembers.iterator();
                while(iterator.hasNext()){
                    ITCEnterpriseMember member = iterator.next();
                    if(member.getId() == enterpriseMember.getId()){
                        mSelectedMembers.remove(member);
                        break;
                    }
                }
                mSelectedMembers.add(enterpriseMember);
            }
        }
        // Each click rebuilds all rows so the adapter sees the changed open and selected flags.
        refreshVcsMember(null);
    }

    private void refreshVcsMember(List<ITCEnterprise> enterprises){
        mVcsMembers.clear();
        // A null argument keeps the stored list, which lets clicks and member callbacks rebuild
        // the rows without new data.
        if(enterprises != null){
            mEnterprises = enterprises;
        }
        for(ITCEnterprise enterprise : mEnterprises){
            VcsMember vcsMember = new VcsMember();
            vcsMember.setType(0);
            vcsMember.setEnterprise(enterprise);
            mVcsMembers.add(vcsMember);
            List<ITCEnterpriseMember> members = enterprise.getMembers();
            if(members == null){
                continue;
            }
            for(ITCEnterpriseMember enterpriseMember : members){
                // A closed enterprise contributes only its header row, but its members still go
                // through the selection pass below.
                if(!enterprise.isOpen()){
                        continue;
                }
                VcsMember vcsMember1 = new VcsMember();
                vcsMember1.setEnterprise(enterprise);
                vcsMember1.setType(1);
                vcsMember1.setMember(enterpriseMember);
                mVcsMembers.add(vcsMember1);
            }

            boolean isCanSelectAll = true;
            for(ITCEnterpriseMember enterpriseMember : members){
                // Members found in mSelectedMembers by id get their flag set, which carries
                // earlier selections over to newly received member objects. Flags are only set
                // here, never cleared.
                out: for(ITCEnterpriseMember m : mSelectedMembers){
                    if(m.getId() == enterpriseMember.getId()){
                        enterpriseMember.setSelected(true);
                        break out;
                    }
                }
                if(!enterpriseMember.isSelected()){
                    isCanSelectAll = false;
                }
            }
            // An enterprise counts as all selected when none of its members is unselected, so an
            // empty member list also marks it selected.
            enterprise.setSelected(isCanSelectAll);
        }
        mEnterpriseMemberAdapter.refreshData(mVcsMembers);
    }
}
