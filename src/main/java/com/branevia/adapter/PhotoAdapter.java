/*
 * Fills grid cells for ITCGridFile items, choosing each cell's picture by the item's integer type.
 * A cell shows the item's own bitmap, one of two fixed background images, or a frame read from the
 * file at the item's path with a play icon on top. Each cell holds its item under tag_data and
 * forwards taps and long presses to an OnPhotoItemClickListener. Frame extraction runs inside
 * getMyView every time such a cell is bound, and nothing is cached between binds.
 */
package com.branevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.branevia.api.model.ITCGridFile;
import com.branevia.conference.phone.R;

import java.util.List;

/**
 * 图片Adapter
 */
public class PhotoAdapter extends MyAdapter implements View.OnClickListener, View.OnLongClickListener
{
    private List<ITCGridFile> mList;
    
    public PhotoAdapter(Context context, List<ITCGridFile> list)
    {
        super(context);
        mContext = context;
        mList = list;
        setCount(mList.size());
    }
    
    public void refreshData(List<ITCGridFile> list)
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
            v = View.inflate(mContext, R.layout.list_item_photo_image, null);
            
            view.iv = (ImageView)v.findViewById(R.id.list_item_photo_image_iv);
            
            v.setTag(view);
        }
        else
        {
            view = (ListItemView)v.getTag();
        }
        
        ITCGridFile photo = mList.get(position);
        
        // Clears the image first so a recycled cell does not keep the previous item's bitmap. A
        // type outside 0 to 3 is left with no image.
        view.iv.setImageBitmap(null);
        
        int type = photo.getType();
        // Type 0 shows the item's bitmap, stretched to the cell with FIT_XY.
        if (type == 0)
        {
            Bitmap image = photo.getImage();

            view.iv.setImageBitmap(image);
            
            view.iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else if (type == 1)
        {
            // Types 1 and 2 set a fixed background resource and leave the cleared foreground image
            // empty.
            view.iv.setBackgroundResource(R.mipmap.photo_text);
        }
        else if (type == 2)
        {
            view.iv.setBackgroundResource(R.mipmap.photo_voice);
        }
        else if (type == 3)
        {
            // For type 3, the play icon becomes the foreground image, and a frame read from the
            // file at getPath becomes the centred background.
            String videoPath = photo.getPath();
            
            view.iv.setImageResource(R.mipmap.photo_play);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap pic;
            try
            {
                media.setDataSource(videoPath);
                
                pic = media.getFrameAtTime();
            }
            finally
            {
                // release runs even if setDataSource or getFrameAtTime throws, freeing the
                // retriever. An exception from release itself is swallowed so it cannot replace
                // the earlier one. If reading fails, that exception leaves getMyView.
                try
                {
                    media.release();
                }
                catch (Exception e)
                {
                    // Nothing more can be freed here.
                }
            }
            // The frame is wrapped with the context's resources, so the drawable is scaled for the
            // screen density.
            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), pic);
            
            view.iv.setBackground(bd);
            view.iv.setScaleType(ImageView.ScaleType.CENTER);
        }
        
        view.iv.setTag(R.id.tag_data, photo);
        
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        
        v.setTag(R.id.tag_data, photo);
        
        return v;
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        if (onPhotoItemClickListener != null)
        {
            ITCGridFile photo = (ITCGridFile)v.getTag(R.id.tag_data);
            onPhotoItemClickListener.onPhotoItemLongClick(photo);
        }
        
        // Returning true consumes the long press, so no ordinary click follows it; this holds even
        // when no listener is set.
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // The listener is checked at tap time; without one, taps do nothing.
        if (onPhotoItemClickListener != null)
        {
            ITCGridFile photo = (ITCGridFile)v.getTag(R.id.tag_data);
            onPhotoItemClickListener.onPhotoItemClick(photo);
        }
    }
    
    private OnPhotoItemClickListener onPhotoItemClickListener;
    
    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClickListener)
    {
        this.onPhotoItemClickListener = onPhotoItemClickListener;
    }
    
    public interface OnPhotoItemClickListener
    {
        public void onPhotoItemClick(ITCGridFile photo);
        
        public void onPhotoItemLongClick(ITCGridFile photo);
    }
    
    private final class ListItemView
    {
        public ImageView iv;
    }
}
