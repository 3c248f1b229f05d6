/*
 * Shows MyFile entries as rows with a check mark, name and size, and reports a tap on a row to an
 * OnFileSelectedListener. The adapter never changes a file's selection itself: it only draws
 * isSelected, so the check mark changes after the caller updates the file and refreshes.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.model.ITCFile;
import com.branevia.conference.phone.R;
import com.branevia.model.MyFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择适配器
 */
public class FileCheckAdapter extends MyAdapter implements View.OnClickListener
{
    private List<MyFile> mList = new ArrayList<MyFile>();
    
    public FileCheckAdapter(Context context, List<MyFile> list)
    {
        super(context);
        mList = list;
        setCount(mList.size());
    }
    
    /**
     * The count is set before the list is swapped, then observers are told to rebind.
     */
    public void refreshData(List<MyFile> list)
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
        
        // The holder and the file use separate keyed tags, tag_view and tag_data, on the same row
        // view.
        if (v == null)
        {
            view = new ListItemView();
            v = View.inflate(mContext, R.layout.list_item_vcs_file_check, null);
            view.check = (ImageView)v.findViewById(R.id.ctl_file_check_iv_check);
            view.name = (TextView)v.findViewById(R.id.ctl_file_check_iv_name);
            view.size = (TextView)v.findViewById(R.id.ctl_file_check_iv_size);
            v.setTag(R.id.tag_view, view);
        }
        else
        {
            view = (ListItemView)v.getTag(R.id.tag_view);
        }
        
        // The check icon follows file.isSelected() as it is at this bind: check_s when true, check
        // when false.
        final MyFile file = mList.get(position);
        ITCFile itcFile = file.getItcFile();
        
        // 是否被选中
        view.check.setImageResource(file.isSelected() ? R.mipmap.check_s : R.mipmap.check);
        // 名称
        view.name.setText(itcFile.getName());
        // 大小
        view.size.setText(itcFile.getSize());
        
        // The whole row is the tap target, and its tag_data carries the file, so onClick needs no
        // position lookup.
        v.setTag(R.id.tag_data, file);
        v.setOnClickListener(this);
        
        return v;
    }
    
    @Override
    public void onClick(View v)
    {
        // The tag is read before the null check, but nothing is reported unless a listener is set.
        MyFile file = (MyFile)v.getTag(R.id.tag_data);
        if (onFileSelectedListener != null)
        {
            onFileSelectedListener.onFileSelectedClick(file);
        }
    }
    
    private OnFileSelectedListener onFileSelectedListener;

    public void setOnFileSelectedListener(OnFileSelectedListener onFileSelectedListener)
    {
        this.onFileSelectedListener = onFileSelectedListener;
    }

    /**
     * Receives the file of the tapped row.
     */
    public interface OnFileSelectedListener
    {
        public void onFileSelectedClick(MyFile file);
    }
    
    public final class ListItemView
    {
        public ImageView check;
        
        public TextView name;
        
        public TextView size;
    }
}
