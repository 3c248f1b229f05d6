/*
 * Lists contact members by name, each with a call button and a video button, and reports which
 * button was tapped on which member to an OnContactsMemberItemClickListener. getMyView stores the
 * member and a TYPE_CALL or TYPE_VIDEO marker on each button, and onClick reads both back and
 * forwards them. The list is set only in the constructor, and this class offers no method to
 * replace it.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGridMember;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 联系人 Adapter
 */
public class ContactsMemberAdapter extends MyAdapter implements View.OnClickListener {
    private List<ITCGridMember> mList;
    private Context context;
    public final static int TYPE_CALL = 0;
    public final static int TYPE_VIDEO = 1;
    /**
     * Read once when the adapter is created, before the constructor body runs.
     */
    private ITCEnums.TerminalMode mode = ITCConference.getInstance().getTerminalMode();
    private OnContactsMemberItemClickListener onContactsMemberItemClickListener;

    public ContactsMemberAdapter(Context context, List<ITCGridMember> mList) {
        super(context);
        this.context = context;
        setCount(mList.size());
        this.mList = mList;
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater inflater) {
        ListItemData data = new ListItemData();
        ITCGridMember member = mList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_contacts_member, null);
            data.name = (TextView) convertView.findViewById(R.id.list_item_contacts_member_tv_name);
            data.call = convertView.findViewById(R.id.list_item_contacts_member_call);
            // The call button is made visible only if the terminal was IDLE when the adapter was
            // created. Otherwise it keeps whatever visibility the layout gives it, and recycled
            // rows are not changed here.
            if (mode == ITCEnums.TerminalMode.IDLE) {
                data.call.setVisibility(View.VISIBLE);
            }
            data.video = convertView.findViewById(R.id.list_item_contacts_member_video);
            convertView.setTag(data);
        } else {
            data = (ListItemData) convertView.getTag();
        }
        data.name.setPadding(10, 0, 0, 0);
        data.name.setText(member.getName());
        data.call.setOnClickListener(this);
        data.call.setTag(R.id.tag_data, member);
        // The type tag lets the single onClick tell the two buttons apart: TYPE_CALL is 0 and
        // TYPE_VIDEO is 1.
        data.call.setTag(R.id.tag_type, TYPE_CALL);
        data.video.setOnClickListener(this);
        data.video.setTag(R.id.tag_data, member);
        data.video.setTag(R.id.tag_type, TYPE_VIDEO);
        return convertView;
    }

    private final static class ListItemData {
        public TextView name; // 联系人名称
        public ImageView call; // 呼叫
        public ImageView video; // 视频
    }

    @Override
    public void onClick(View v) {
        ITCGridMember member = (ITCGridMember) v.getTag(R.id.tag_data);
        // The tag is stored as an Integer, so this cast unboxes it.
        int type = (int) v.getTag(R.id.tag_type);
        if (onContactsMemberItemClickListener != null) {
            onContactsMemberItemClickListener.onContactsMemberItemClick(type, member);
        }
    }

    public void setOnContactsMemberItemClickListener(OnContactsMemberItemClickListener listener) {
        onContactsMemberItemClickListener = listener;
    }

    public interface OnContactsMemberItemClickListener {
        void onContactsMemberItemClick(int type, ITCGridMember member);
    }
}
