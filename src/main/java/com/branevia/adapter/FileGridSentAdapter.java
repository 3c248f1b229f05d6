/*
 * Lays out already-sent ITCFile items as grid cells with a name, an open icon and a remove icon.
 * Each cell and its two icons carry the ITCFile under tag_data and share one onClick. That method
 * calls onRemove for the remove icon and onOpen for anything else, so tapping the cell and tapping
 * the open icon do the same thing. Items here have no per-file flags, so every cell is bound the
 * same way.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.model.ITCFile;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 已发送的文件列表适配器
 */
public class FileGridSentAdapter extends MyAdapter implements View.OnClickListener
{
    /**
     * The caller's list, held by reference and replaced whole by refreshData.
     */
    private List<ITCFile> mList;
    private OnFileOperatorClickListener onFileOperatorClickListener;
    
    public FileGridSentAdapter(Context context, List<ITCFile> list)
    {
        super(context);
        
        mList = list;
        setCount(mList.size());
    }
    
    public void refreshData(List<ITCFile> list)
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
        
        // Child views are cached in the unkeyed tag; tag_data is a separate keyed slot holding the
        // file.
        if (convertView == null)
        {
            view = new ListItemView();
            v = View.inflate(mContext, R.layout.list_item_file_grid, null);
            
            view.name = (TextView)v.findViewById(R.id.file_grid_tv_name);
            view.open = (ImageView)v.findViewById(R.id.file_grid_iv_open);
            view.remove = (ImageView)v.findViewById(R.id.file_grid_iv_remove);
            v.setTag(view);
        }
        else
        {
            view = (ListItemView)v.getTag();
        }
        
        ITCFile file = mList.get(position);
        
        // 名称
        view.name.setText(file.getName());
        
        v.setTag(R.id.tag_data, file);
        v.setOnClickListener(this);
        
        // 打开
        view.open.setVisibility(View.VISIBLE);
        // The open icon is forced visible on every bind. The remove icon's visibility is never
        // touched here, so it stays as the layout defines it.
        view.open.setTag(R.id.tag_data, file);
        view.open.setOnClickListener(this);
        
        view.remove.setTag(R.id.tag_data, file);
        view.remove.setOnClickListener(this);
        
        return v;
    }

    @Override
    public void onClick(View v)
    {
        if (onFileOperatorClickListener == null)
        {
            return;
        }
        
        int id = v.getId();
        
        ITCFile file = (ITCFile)v.getTag(R.id.tag_data);
        
        // Only the remove icon maps to onRemove; the open icon and the cell itself both reach
        // onOpen.
        if (id == R.id.file_grid_iv_open)
        {
            onFileOperatorClickListener.onOpen(file);
        }
        else if (id == R.id.file_grid_iv_remove)
        {
            onFileOperatorClickListener.onRemove(file);
        }
        else
        {
            onFileOperatorClickListener.onOpen(file);
        }
    }
    
    public void setOnFileOperatorClickListener(OnFileOperatorClickListener onFileOperatorClickListener)
    {
        this.onFileOperatorClickListener = onFileOperatorClickListener;
    }
    
    public interface OnFileOperatorClickListener
    {
        public void onOpen(ITCFile file);
        
        public void onRemove(ITCFile file);
    }
    
    /**
     * A static holder, so it keeps no reference to the adapter instance.
     */
    private static final class ListItemView
    {
        public TextView name;
        
        public ImageView open;
        
        public ImageView remove;
    }
}
