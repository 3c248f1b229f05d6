/*
 * Shows MyFile images as grid cells with the file's bitmap and a check mark, and passes the tapped
 * file to an OnUploadImgClickListener. The check mark only reflects isSelected; the adapter never
 * toggles it, so it changes only after the file is updated and the grid is refreshed.
 */
package com.branevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.branevia.conference.phone.R;
import com.branevia.model.MyFile;

import java.util.List;

public class FileUploadImgAdapter extends MyAdapter implements View.OnClickListener
{
    private List<MyFile> mList;
    
    public FileUploadImgAdapter(Context context, List<MyFile> list)
    {
        super(context);
        mList = list;
        setCount(mList.size());
    }
    
    /**
     * The count is set before the list swap, and observers are notified last, so the rebind sees
     * the new size and data together.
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
        ViewHolder holder;
        View v = convertView;
        
        // The holder is stored under the keyed tag_view and the file under tag_data, so the two
        // never overwrite each other.
        if (v == null)
        {
            holder = new ViewHolder();
            
            v = View.inflate(mContext, R.layout.list_grid_img, null);
            holder.img = (ImageView)v.findViewById(R.id.list_item_grid_iv_img);
            holder.check = (ImageView)v.findViewById(R.id.list_item_grid_iv_check);
            
            v.setTag(R.id.tag_view, holder);
        }
        else
        {
            holder = (ViewHolder)v.getTag(R.id.tag_view);
        }

        MyFile file = mList.get(position);
        
        Bitmap bitmap = file.getItcFile().getBitmap();
        // A missing bitmap clears the image; without this, a recycled cell would keep showing the
        // previous file's picture.
        if (bitmap != null)
        {
            holder.img.setImageBitmap(bitmap);
        }
        else
        {
            holder.img.setImageDrawable(null);
        }
        
        // Selection is redrawn from the file on every bind: check_s when selected, check
        // otherwise.
        holder.check.setImageResource(file.isSelected() ? R.mipmap.check_s : R.mipmap.check);
        
        v.setTag(R.id.tag_data, file);
        v.setOnClickListener(this);
        
        return v;
    }
    @Override
    public void onClick(View v)
    {
        // The listener is checked at tap time, so a tap before one is set is dropped.
        MyFile file = (MyFile)v.getTag(R.id.tag_data);
        if (onUploadImgClickListener != null)
        {
            onUploadImgClickListener.onUploadImgClick(file);
        }
    }
    
    private final class ViewHolder
    {
        public ImageView img;
        
        public ImageView check;
    }
    
    private OnUploadImgClickListener onUploadImgClickListener;

    public void setOnUploadImgClickListener(OnUploadImgClickListener onUploadImgClickListener)
    {
        this.onUploadImgClickListener = onUploadImgClickListener;
    }

    public interface OnUploadImgClickListener
    {
        public void onUploadImgClick(MyFile file);
    }
}
