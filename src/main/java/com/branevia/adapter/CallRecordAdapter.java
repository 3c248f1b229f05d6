/*
 * Shows call history rows with a direction icon, a name and a time, and reports taps to an
 * OnCallRecordClickListener. The constructor and refreshData set the row count from the list they
 * store. getMyView binds each row from the record at its position and keeps that record on the
 * row, and onClick reads it back from the tapped row.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends MyAdapter implements View.OnClickListener {
    /**
     * Starts as an empty list, but the constructor replaces it with the list it is given.
     */
    private List<ITCCallRecord> mList = new ArrayList<>();

    public CallRecordAdapter(Context context, List<ITCCallRecord> list) {
        super(context);
        setCount(list.size());
        this.mList = list;
    }

    public void refreshData(List<ITCCallRecord> list) {
        setCount(list.size());
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView,
                          LayoutInflater inflater) {
        ListItemView view;
        if (convertView == null) {
            view = new ListItemView();
            convertView = View.inflate(mContext,
                    R.layout.list_item_call_record, null);
            view.dir = convertView.findViewById(R.id.list_item_cr_iv_dir);
            view.name = convertView.findViewById(R.id.list_item_cr_tv_name);
            view.time = convertView.findViewById(R.id.list_item_cr_tv_time);
            // The holder is kept under R.id.tag_view so that the record stored under R.id.tag_data
            // on the same row does not replace it.
            convertView.setTag(R.id.tag_view, view);
        } else {
            view = (ListItemView) convertView.getTag(R.id.tag_view);
        }
        ITCCallRecord record = mList.get(position);
        ITCEnums.CallDir dir = record.getDir();
        int res;
        // OUT and IN each get their own icon; any other direction, including a null one, falls
        // through to the missed-call icon.
        if (dir == ITCEnums.CallDir.OUT) {
            res = R.mipmap.call_record_out;
        } else if (dir == ITCEnums.CallDir.IN) {
            res = R.mipmap.call_record_in;
        } else {
            res = R.mipmap.call_record_miss;
        }
        view.dir.setImageResource(res);
        view.name.setText(record.getName());
        view.time.setText(record.getTime());
        convertView.setTag(R.id.tag_data, record);
        convertView.setOnClickListener(this);
        return convertView;
    }

    public final class ListItemView {
        public ImageView dir;
        public TextView name;
        public TextView time;
    }

    private OnCallRecordClickListener onCallRecordClickListener;

    @Override
    public void onClick(View v) {
        ITCCallRecord record = (ITCCallRecord) v.getTag(R.id.tag_data);
        if (onCallRecordClickListener != null) {
            onCallRecordClickListener.onCallRecordClick(record);
        }
    }

    public interface OnCallRecordClickListener {
        void onCallRecordClick(ITCCallRecord record);
    }

    /**
     * Only one listener is held, so setting another replaces it, and passing null stops the
     * callbacks.
     */
    public void setOnCallRecordClickListener(OnCallRecordClickListener listener) {
        onCallRecordClickListener = listener;
    }
}
