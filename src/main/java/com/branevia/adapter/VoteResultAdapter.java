/*
 * Shows vote results as one row per option, with a progress bar for its share, its text, its count
 * label and a check icon. A click on a row, or a right Ctrl key press while the row has focus,
 * passes that row's ITCVoteOption to the same OnVoteResultClickListener callback. The option
 * reaches both handlers through the R.id.tag_data tag set in getMyView.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branevia.api.model.ITCVoteOption;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：投票结果适配器
 */
public class VoteResultAdapter extends MyAdapter implements View.OnClickListener,View.OnKeyListener {
    private List<ITCVoteOption> mList = new ArrayList<>();
    private OnVoteResultClickListener onVoteResultClickListener;

    public VoteResultAdapter(Context context, List<ITCVoteOption> mList) {
        super(context);
        setCount(mList.size());
        this.mList = mList;
    }

    public void refreshData(List<ITCVoteOption> mList) {
        setCount(mList.size());
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater mInflater) {
        ListItemView holder;
        if (convertView == null) {
            holder = new ListItemView();
            convertView = View.inflate(mContext, R.layout.list_item_vote_result, null);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.list_item_vote_result_pb_number);
            holder.content = (TextView) convertView.findViewById(R.id.list_item_vote_result_tv_content);
            holder.number = (TextView) convertView.findViewById(R.id.list_item_vote_result_tv_number);
            holder.select = (ImageView) convertView.findViewById(R.id.list_item_vote_select);

            convertView.setTag(R.id.tag_view, holder);
        } else {
            holder = (ListItemView) convertView.getTag(R.id.tag_view);
        }
        ITCVoteOption member = mList.get(position);
        // The bar fills to quantity out of total; for example, a total of 20 and a quantity of 5
        // fill a quarter of the bar.
        holder.pb.setMax(member.getTotal());
        holder.pb.setProgress(member.getQuantity());
        holder.content.setText(member.getContent());
        holder.number.setText(member.getNumbers());
        // This mapping is the reverse of VoteOptionsAdapter: a selected option shows check and an
        // unselected one shows check_s.
        holder.select.setImageResource(member.isSelected() ? R.mipmap.check : R.mipmap.check_s);
        convertView.setTag(R.id.tag_data, member);
        convertView.setOnClickListener(this);
        // The key listener lets a hardware key trigger the same callback as a click on the row.
        convertView.setOnKeyListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ITCVoteOption option = (ITCVoteOption) v.getTag(R.id.tag_data);
        if (onVoteResultClickListener != null) {
            onVoteResultClickListener.onVoteResultClick(option);
        }
    }

    public interface OnVoteResultClickListener {
        void onVoteResultClick(ITCVoteOption option);
    }

    public void setOnVoteResultClickListener(OnVoteResultClickListener onVoteResultClickListener) {
        this.onVoteResultClickListener = onVoteResultClickListener;
    }

    public final class ListItemView {
        public ProgressBar pb;
        public TextView content;
        public TextView number;
        public ImageView select;
    }

    /**
     * Fires the callback once per key press, on ACTION_DOWN only, so the matching ACTION_UP does
     * not repeat it; other keys are ignored, and returning false leaves every event to the view's
     * default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (onVoteResultClickListener != null) {
                    ITCVoteOption option = (ITCVoteOption) v.getTag(R.id.tag_data);
                    onVoteResultClickListener.onVoteResultClick(option);
                }
            }
        }
        return false;
    }
}
