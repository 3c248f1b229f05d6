/*
 * Lists contact groups (ITCGridTown) by name and reports the tapped group to an
 * OnContactsItemClickListener. The constructor and refreshData store the list and its size
 * together. getMyView binds the group at each position and keeps it on the row under
 * R.id.tag_data, and onClick reads it back.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevia.api.model.ITCGridTown;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 联系人组 Adapter
 */
public class ContactsAdapter extends MyAdapter implements View.OnClickListener {
    public List<ITCGridTown> mList;
    public Context context;

    public ContactsAdapter(Context context, List<ITCGridTown> mList) {
        super(context);
        this.context = context;
        setCount(mList.size());
        this.mList = mList;
    }

    public void refreshData(List<ITCGridTown> mList) {
        setCount(mList.size());
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater inflater) {
        ListItemData data = new ListItemData();
        ITCGridTown town = mList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_contacts, null);
            data.name = (TextView) convertView.findViewById(R.id.list_item_contacts_tv_name);
            // The holder goes in the untagged slot, separate from the group stored under
            // R.id.tag_data.
            convertView.setTag(data);
        } else {
            data = (ListItemData) convertView.getTag();
        }
        // The left padding of 10 pixels is reapplied on every bind, recycled rows included.
        data.name.setPadding(10, 0, 0, 0);
        data.name.setText(town.getName());
        convertView.setTag(R.id.tag_data, town);
        // The listener and the tag are bound again on recycled rows, so a tap stays tied to the
        // group the row now shows.
        convertView.setOnClickListener(this);
        return convertView;
    }

    private OnContactsItemClickListener onContactsItemClickListener;

    @Override
    public void onClick(View v) {
        ITCGridTown town = (ITCGridTown) v.getTag(R.id.tag_data);
        if (onContactsItemClickListener != null) {
            onContactsItemClickListener.onContactsItemClick(town);
        }
    }

    /**
     * Setting a new listener replaces the old one; null disables the callback.
     */
    public void setOnContactsItemClickListener(OnContactsItemClickListener listener) {
        onContactsItemClickListener = listener;
    }

    public interface OnContactsItemClickListener {
        void onContactsItemClick(ITCGridTown town);
    }

    private final static class ListItemData {
        public TextView name; // 联系人组名称
    }
}
