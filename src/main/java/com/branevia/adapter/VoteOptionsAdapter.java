/*
 * Shows the options of a vote as rows with a check icon and text, and forwards a tap on a row to
 * an OnItemClickListener with that row's ITCVoteOption. Nothing here changes the selected flag;
 * the icon only reflects it, so a change made elsewhere shows after refreshData or a redraw.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.model.ITCVoteOption;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 功能：投票条款列表适配器
 */
public class VoteOptionsAdapter extends MyAdapter implements View.OnClickListener {
    private Context mContext;
    private List<ITCVoteOption> mList;
    private OnItemClickListener onItemClickListener;

    public VoteOptionsAdapter(Context context, List<ITCVoteOption> list) {
        super(context);
        mContext = context;
        setCount(list.size());
        this.mList = list;
    }

    /**
     * The count is taken from the new list before the list is stored, keeping it equal to the size
     * of the list getMyView indexes.
     */
    public void refreshData(List<ITCVoteOption> list) {
        setCount(list.size());
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, LayoutInflater mInflater) {

        ListItemView holder;
        if (convertView == null) {
            holder = new ListItemView();
            convertView = View.inflate(mContext, R.layout.list_item_vote_options, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.list_item_vote_options_iv_check);
            holder.tv = (TextView) convertView.findViewById(R.id.list_item_vote_options_tv_content);

            convertView.setTag(R.id.tag_view, holder);
        } else {
            holder = (ListItemView) convertView.getTag(R.id.tag_view);
        }
        // A selected option shows check_s and an unselected one shows check.
        ITCVoteOption vote = mList.get(position);
        holder.iv.setImageResource(
                vote.isSelected() ? R.mipmap.check_s : R.mipmap.check);
        holder.tv.setText(vote.getContent());
        // The option is stored on the row view so that onClick hands back the option bound to that
        // row at the time of the tap.
        convertView.setTag(R.id.tag_data, vote);
        convertView.setOnClickListener(this);
        return convertView;
    }

    public final class ListItemView {
        public ImageView iv;
        public TextView tv;
    }

    @Override
    public void onClick(View v) {
        ITCVoteOption vote = (ITCVoteOption) v.getTag(R.id.tag_data);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(vote);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ITCVoteOption vote);
    }
}
