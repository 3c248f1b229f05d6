/*
 * Lists votes, showing each one's content, expiry time, a status icon and a voted label, and
 * reports a tap anywhere on a row to an OnItemClickListener with that row's ITCVote. refreshData
 * swaps in a new list and updates the count before redrawing, and getMyView binds one row and
 * stores the vote under R.id.tag_data for onClick to read back.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVote;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 功能：投票列表适配器
 */
public class VoteListAdapter extends MyAdapter implements View.OnClickListener {
    /**
     * Context set in the constructor and used to inflate rows and resolve text colours.
     */
    private Context mContext;
    private List<ITCVote> mList;
    private OnItemClickListener onItemClickListener;

    public VoteListAdapter(Context context, List<ITCVote> list) {
        super(context);
        mContext = context;
        setCount(list.size());
        this.mList = list;
    }

    public void refreshData(List<ITCVote> list) {
        setCount(list.size());
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * A status of WORKING selects the in-progress icon; any other status, including null, shows
     * the ended icon.
     */
    @Override
    public View getMyView(int position, View convertView, LayoutInflater mInflater) {
        ListItemView holder;
        if (convertView == null) {
            holder = new ListItemView();
            convertView = View.inflate(mContext, R.layout.list_item_vote, null);
            holder.type = (ImageView) convertView.findViewById(R.id.list_item_vote_iv_type);
            holder.content = (TextView) convertView.findViewById(R.id.list_item_vote_tv_content);
            holder.expire = (TextView) convertView.findViewById(R.id.list_item_vote_tv_expire_time);
            holder.vote = (TextView) convertView.findViewById(R.id.list_item_vote_tv_vote);
            convertView.setTag(R.id.tag_view, holder);
        } else {
            holder = (ListItemView) convertView.getTag(R.id.tag_view);
        }
        ITCVote vote = mList.get(position);
        holder.content.setText(vote.getContent());
        holder.type.setImageResource(
                vote.getStatus() == ITCEnums.ProgressStatus.WORKING ? R.mipmap.vote_ing : R.mipmap.vote_end);
        // The voted label appears only for votes already cast: blue while the vote is WORKING,
        // black once it is not, and hidden when getIsVoted() is false.
        if (vote.getIsVoted()) {
            if (vote.getStatus() == ITCEnums.ProgressStatus.WORKING) {
                holder.vote.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            } else {
                holder.vote.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
            holder.vote.setVisibility(View.VISIBLE);
        } else {
            holder.vote.setVisibility(View.GONE);
        }
        holder.expire.setText(vote.getExpire_time());
        // The vote and the listener sit on the row view itself, so a tap anywhere on the row
        // reaches onClick; each rebind overwrites the tag so recycled rows report their current
        // vote.
        convertView.setTag(R.id.tag_data, vote);
        convertView.setOnClickListener(this);
        return convertView;
    }

    public final class ListItemView {
        private ImageView type;
        private TextView content;
        private TextView expire;
        private TextView vote;
    }

    /**
     * Does nothing when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        ITCVote vote = (ITCVote) v.getTag(R.id.tag_data);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(vote);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ITCVote vote);
    }
}
