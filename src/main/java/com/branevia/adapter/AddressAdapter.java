/*
 * Binds a list of ITCAddress entries to list rows that show a name and a type label, and forwards
 * row taps to an OnAddressItemClickListener. Each refresh replaces the held list and the row count
 * together. getMyView fills a row from the entry at its position and stores that entry on the row,
 * so onClick can hand it back to the listener.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 联系人服务器 Adapter
 */
public class AddressAdapter extends MyAdapter implements View.OnClickListener {
    public List<ITCAddress> mList;
    public Context context;

    public AddressAdapter(Context context, List<ITCAddress> mList) {
        super(context);
        this.context = context;
        setCount(mList.size());
        this.mList = mList;
    }

    /**
     * This constructor leaves mList null and the count unset, so refreshData must supply a list
     * before any row is drawn.
     */
    public AddressAdapter(Context context) {
        super(context);
    }

    /**
     * The count and the list are replaced together, so positions passed to getMyView stay within
     * the new list.
     */
    public void refreshData(List<ITCAddress> mList) {
        setCount(mList.size());
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater inflater) {
        ListItemData data = new ListItemData();
        ITCAddress address = mList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_address, null);
            data.name = convertView.findViewById(R.id.list_item_address_tv_name);
            data.type = convertView.findViewById(R.id.list_item_address_tv_type);
            // The holder goes in the untagged slot while the address goes under R.id.tag_data, so
            // the two never overwrite each other.
            convertView.setTag(data);
        } else {
            data = (ListItemData) convertView.getTag();
        }
        data.name.setPadding(10, 0, 0, 0);
        data.name.setText(address.getName());
        // Only CallType.H323 maps to address_type_h323; any other value, null included, shows
        // address_type_vcs.
        data.type.setText(address.getType() == ITCEnums.CallType.H323 ? R.string.address_type_h323 : R.string.address_type_vcs);
        convertView.setTag(R.id.tag_data, address);
        // The listener and the tag are set again on recycled rows, so a tap always reports the
        // address the row currently shows.
        convertView.setOnClickListener(this);
        return convertView;
    }

    private OnAddressItemClickListener onAddressItemClickListener;

    @Override
    public void onClick(View v) {
        ITCAddress address = (ITCAddress) v.getTag(R.id.tag_data);
        if (onAddressItemClickListener != null) {
            onAddressItemClickListener.onAddressItemClickListener(address);
        }
    }

    public void setOnAddressItemClickListener(OnAddressItemClickListener listener) {
        onAddressItemClickListener = listener;
    }

    public interface OnAddressItemClickListener {
        void onAddressItemClickListener(ITCAddress address);
    }

    private final class ListItemData {
        public TextView name; // 名称
        public TextView type; // 类型
    }
}
