/*
 * Lists vote sign records, one row each, showing a fixed head image, the record's creator and its
 * creation time; rows have no click handling.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevia.api.model.ITCVoteSignRecord;
import com.branevia.components.CircularImage;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VoteSignRecordAdapter extends MyAdapter {
    private List<ITCVoteSignRecord> mList = new ArrayList<>();

    public VoteSignRecordAdapter(Context context, List<ITCVoteSignRecord> mList) {
        super(context);
        setCount(mList.size());
        this.mList = mList;
    }

    public void refreshData(List<ITCVoteSignRecord> mList) {
        setCount(mList.size());
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater mInflater) {
        // Unlike the other adapters here, the holder is stored with the plain, unkeyed setTag, so
        // nothing else may use this row's default tag.
        ListItemView holder = null;
        if (convertView == null) {
            holder = new ListItemView();
            // Inflated with no parent, so the layout parameters on the item layout's root are not
            // applied at inflation.
            convertView = mInflater.inflate(R.layout.list_item_avatar_content_avatar, null);
            holder.avatar = (CircularImage) convertView.findViewById(R.id.list_item_aca_ci_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.list_item_aca_tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.list_item_aca_tv_des);
            convertView.setTag(holder);
        } else {
            convertView.getTag();
            holder = (ListItemView) convertView.getTag();
        }

        ITCVoteSignRecord record = mList.get(position);
        // Every row shows the same placeholder head image; the record supplies only the name and
        // time.
        holder.avatar.setImageResource(R.mipmap.head);
        holder.name.setText(record.getCreator());
        holder.time.setText(record.getCreate_time());
        return convertView;
    }

    public final class ListItemView {
        public CircularImage avatar;
        public TextView name;
        public TextView time;
    }

}
