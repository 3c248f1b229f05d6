/*
 * Shows ITCMeeting entries as rows with a name, an online/capacity count, a status and a details
 * button. The row and the button both hold the meeting under tag_data and share one onClick. The
 * button calls onDetails, and a tap anywhere else on the row calls onJoinMeeting. The caller owns
 * the list and replaces it through refreshData.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * 会议列表适配器
 */
public class MeetingListAdapter extends MyAdapter implements View.OnClickListener
{
    /**
     * The same context given to the superclass, kept here for inflating rows and reading string
     * resources.
     */
    private Context mContext;
    
    private List<ITCMeeting> mList;

    private OnMeetingOperatorListener onMeetingOperatorListener;
    
    public MeetingListAdapter(Context context, List<ITCMeeting> list)
    {
        super(context);
        mContext = context;
        mList = list;
        setCount(list.size());
    }
    
    public void refreshData(List<ITCMeeting> list)
    {
        setCount(list.size());
        mList = list;
        notifyDataSetChanged();
    }
    
    @Override
    public View getMyView(int position, View convertView, LayoutInflater inflater)
    {
        ListItemView view;
        View v = convertView;
        
        // Child views are cached under the keyed tag_view, so tag_data stays free for the meeting.
        if (convertView == null)
        {
            view = new ListItemView();
            v = View.inflate(mContext, R.layout.list_item_meeting, null);
            
            view.name = (TextView)v.findViewById(R.id.list_item_meeting_tv_name);
            view.onlines = (TextView)v.findViewById(R.id.list_item_meeting_tv_onlines);
            view.status = (TextView)v.findViewById(R.id.list_item_meeting_tv_status);
            view.details = (Button)v.findViewById(R.id.list_item_meeting_btn_details);
            
            v.setTag(R.id.tag_view, view);
        }
        else
        {
            view = (ListItemView)v.getTag(R.id.tag_view);
        }
        
        // Each bind redraws the name, count and status from this meeting. Status shows
        // meeting_status_working only for WORKING, and meeting_status_ready for any other value,
        // null included.
        ITCMeeting meeting = mList.get(position);
        
        // 会议名称
        view.name.setText(meeting.getName());
        
        // 在线/容量
        String content = mContext.getResources().getString(R.string.meeting_online_capacity);
        // Online and capacity are joined into one string; for example, 3 online and capacity 10
        // give "3/10". MessageFormat then places that string into the {0} placeholder of
        // meeting_online_capacity.
        String oc = MessageFormat.format(content, meeting.getOnline() + "/" + meeting.getCapacity());
        view.onlines.setText(oc);
        
        // 会议状态
        view.status.setText(meeting.getStatus() == ITCEnums.MeetingStatus.WORKING ? R.string.meeting_status_working : R.string.meeting_status_ready);
        
        // The button keeps its own tag and listener, so onClick can tell its click apart from a
        // row click by id.
        view.details.setTag(R.id.tag_data, meeting);
        view.details.setOnClickListener(this);

        v.setTag(R.id.tag_data, meeting);
        v.setOnClickListener(this);
        
        return v;
    }
    
    @Override
    public void onClick(View v)
    {
        // With no listener set, taps are ignored.
        if (onMeetingOperatorListener == null)
        {
            return;
        }
        
        int id = v.getId();
        
        ITCMeeting meeting = (ITCMeeting)v.getTag(R.id.tag_data);
        
        // Only the details button id goes to onDetails; the row and any other view fall through to
        // onJoinMeeting.
        if (id == R.id.list_item_meeting_btn_details)
        {
            onMeetingOperatorListener.onDetails(meeting);
        }
        else
        {
            onMeetingOperatorListener.onJoinMeeting(meeting);
        }
    }
    
    public void setOnMeetingOperatorListener(OnMeetingOperatorListener onMeetingOperatorListener)
    {
        this.onMeetingOperatorListener = onMeetingOperatorListener;
    }
    
    public interface OnMeetingOperatorListener
    {
        public void onDetails(ITCMeeting meeting);
        
        public void onJoinMeeting(ITCMeeting meeting);
    }
    
    public final class ListItemView
    {
        private TextView name;
        
        private TextView onlines;
        
        private TextView status;
        
        private Button details;
    }
}
