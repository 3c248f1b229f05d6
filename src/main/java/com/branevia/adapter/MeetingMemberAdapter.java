/*
 * Lists ITCEnterpriseMember entries as rows of a circular avatar and a nickname, using an
 * avatar-content layout whose divider line is hidden. getMyView registers no click listeners on
 * the rows.
 */
package com.branevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.components.CircularImage;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 会议成员适配器
 */
public class MeetingMemberAdapter extends MyAdapter implements View.OnClickListener
{
    private List<ITCEnterpriseMember> mList;
    
    /**
     * The context used to inflate rows.
     */
    private Context mContext;
    
    public MeetingMemberAdapter(Context context, List<ITCEnterpriseMember> list)
    {
        super(context);
        mContext = context;
        mList = list;
        setCount(list.size());
    }
    
    public void refreshData(List<ITCEnterpriseMember> list)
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
        
        if (convertView == null)
        {
            view = new ListItemView();
            v = View.inflate(mContext, R.layout.list_item_avatar_content_avatar, null);
            
            view.avatar = (CircularImage)v.findViewById(R.id.list_item_aca_ci_avatar);
            view.name = (TextView)v.findViewById(R.id.list_item_aca_tv_content);
            view.line = v.findViewById(R.id.list_item_aca_v_line);
            // The divider is hidden once, at inflation. Since no later bind shows it again,
            // recycled rows keep it hidden.
            view.line.setVisibility(View.GONE);
            
            v.setTag(view);
        }
        else
        {
            view = (ListItemView)v.getTag();
        }
        
        ITCEnterpriseMember member = mList.get(position);
        
        // 头像
        Bitmap bitmap = member.getBitmap();
        // Members without a bitmap get the default head image. Setting it explicitly also replaces
        // any bitmap left over from the row's previous member.
        if (bitmap == null)
        {
            view.avatar.setImageResource(R.mipmap.head);
        }
        else
        {
            view.avatar.setImageBitmap(bitmap);
        }
        
        // 姓名
        view.name.setText(member.getNickname());
        
        return v;
    }
    
    @Override
    public void onClick(View v)
    {
    }
    
    /**
     * Holder for the cached row views; its private fields are still reachable from the enclosing
     * adapter.
     */
    public final class ListItemView
    {
        private CircularImage avatar;
        
        private TextView name;
        
        private View line;
    }
}
