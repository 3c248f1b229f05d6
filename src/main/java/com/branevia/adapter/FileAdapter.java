/*
 * Binds a list of MyFile entries to rows that show a type icon, name and size, plus upload,
 * download, progress, open and remove controls chosen by each file's flags. Every clickable
 * control carries its MyFile under the tag_data key and routes to the single onClick. That method
 * picks a callback by the clicked view's id and forwards the file to the
 * OnFileOperatorClickListener. The terminal mode is read once in the constructor and decides
 * whether downloaded files get the highlighted icon. The caller owns the list and swaps in a new
 * one with refreshData.
 */
package com.branevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.conference.phone.R;
import com.branevia.model.MyFile;

import java.util.List;

/**
 * 文件传输Adapter
 */
public class FileAdapter extends MyAdapter implements View.OnClickListener
{
    /**
     * Held by reference, as assigned; each position given to getMyView indexes straight into it.
     */
    private List<MyFile> mList;
    /**
     * Read on every click, so it can be set or replaced at any time; while it is null, onClick
     * does nothing.
     */
    private OnFileOperatorClickListener onFileOperatorClickListener;
    
    /**
     * Snapshot of the conference terminal mode taken at construction. refreshData does not read it
     * again, so icons keep following the mode seen when the adapter was created.
     */
    private ITCEnums.TerminalMode mMode;
    
    public FileAdapter(Context context, List<MyFile> list)
    {
        super(context);
        mList = list;
        
        mMode = ITCConference.getInstance().getTerminalMode();
        
        setCount(mList.size());
    }
    
    /**
     * The count is updated and the list swapped before observers are notified, so both describe
     * the new data when rows are rebound.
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
        
        // On first use of a row, the layout is inflated and its child views are cached in a
        // ListItemView stored as the view's unkeyed tag. The keyed tag_data slot used below is
        // separate, so the holder and the file coexist on one view.
        if (convertView == null)
        {
            view = new ListItemView();
            v = View.inflate(mContext, R.layout.list_item_vcs_file, null);
            view.type = (ImageView)v.findViewById(R.id.file_iv_type);
            view.name = (TextView)v.findViewById(R.id.file_tv_name);
            view.size = (TextView)v.findViewById(R.id.file_tv_size);
            view.open = (ImageView)v.findViewById(R.id.file_iv_open);
            view.download = (ImageView)v.findViewById(R.id.file_iv_download);
            view.upload = (ImageView)v.findViewById(R.id.file_iv_upload);
            view.progress = (TextView)v.findViewById(R.id.file_tv_progress);
            view.remove = (ImageView)v.findViewById(R.id.file_iv_remove);
            
            v.setTag(view);
        }
        else
        {
            view = (ListItemView)v.getTag();
        }
        
        MyFile file = mList.get(position);
        
        ITCFile itcFile = file.getItcFile();
        
        // The highlighted icon is used only when the terminal is not IDLE and the file is
        // downloaded. For example, in IDLE mode a downloaded OFFICE file still gets
        // file_type_office.
        boolean isSelected = false;
        if (mMode != ITCEnums.TerminalMode.IDLE)
        {
            isSelected = file.isDownloaded();
        }
        // 图标
        view.type.setImageResource(getResourcesFromType(isSelected, itcFile.getType()));
        // 名称
        view.name.setText(itcFile.getName());
        // 大小
        view.size.setText(itcFile.getSize());
        
        if (file.isShowUpload())
        {
            // 上传
            view.upload.setVisibility(View.VISIBLE);
            view.upload.setTag(R.id.tag_data, file);
            view.upload.setOnClickListener(this);
        }
        else
        {
            // 上传
            view.upload.setVisibility(View.GONE);
        }
        
        // Clears the row's click handling and data on every bind, because a recycled row may still
        // carry the previous file's listener. Only the downloaded and show-open branches below
        // turn it back on. setClickable(false) is needed because clearing the listener does not
        // make the view unclickable again.
        v.setOnClickListener(null);
        v.setClickable(false);
        v.setTag(R.id.tag_data, null);
        
        // Exactly one of three download states is shown. A downloaded file makes the whole row
        // open it, a downloading file shows the progress text, and otherwise the download button
        // appears.
        if (file.isDownloaded())
        {
            // 打开
            view.download.setVisibility(View.GONE);
            view.progress.setVisibility(View.GONE);
            v.setTag(R.id.tag_data, file);
            v.setOnClickListener(this);
        }
        else if (file.isDownloading())
        {
            // 显示进度
            view.progress.setVisibility(View.VISIBLE);
            view.progress.setText(file.getDownloadProgress());
            view.download.setVisibility(View.GONE);
        }
        else
        {
            // 未下载
            view.progress.setVisibility(View.GONE);
            view.download.setVisibility(View.VISIBLE);
            view.download.setTag(R.id.tag_data, file);
            view.download.setOnClickListener(this);
        }
        
        // This is independent of the download state, so a file that is not downloaded can still be
        // opened from the row and from the open icon.
        if (file.isShowOpen())
        {
            v.setTag(R.id.tag_data, file);
            v.setOnClickListener(this);
            
            // 打开
            view.open.setVisibility(View.VISIBLE);
            view.open.setTag(R.id.tag_data, file);
            view.open.setOnClickListener(this);
        }
        else
        {
            view.open.setVisibility(View.GONE);
        }
        
        // 删除
        view.remove.setVisibility(file.isShowRemove() ? View.VISIBLE : View.GONE);
        // The tag and listener are set even when the button is GONE; a GONE view takes no taps, so
        // they only matter once isShowRemove is true.
        view.remove.setTag(R.id.tag_data, file);
        view.remove.setOnClickListener(this);

        // The type icon opens a preview only when the file has a non-empty path. Otherwise its
        // listener, clickability and tag are cleared, for the same recycling reason as the row.
        if (!ITCTools.isEmpty(itcFile.getPath()))
        {
            // 文件预览
            view.type.setOnClickListener(this);
            view.type.setTag(R.id.tag_data, file);
        }
        else
        {
            view.type.setOnClickListener(null);
            view.type.setClickable(false);
            view.type.setTag(R.id.tag_data, null);
        }
        
        return v;
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener the click is dropped before the tag is read.
        if (onFileOperatorClickListener == null)
        {
            return;
        }
        
        int id = v.getId();
        
        MyFile file = (MyFile)v.getTag(R.id.tag_data);
        
        // Dispatch is by view id. The type icon matches none of the four ids, so it falls into the
        // final branch and, like any other view with another id, reaches onOpen.
        if (id == R.id.file_iv_open)
        {
            onFileOperatorClickListener.onOpen(file);
        }
        else if (id == R.id.file_iv_download)
        {
            onFileOperatorClickListener.onDonwload(file);
        }
        else if (id == R.id.file_iv_upload)
        {
            onFileOperatorClickListener.onUpload(file);
        }
        else if (id == R.id.file_iv_remove)
        {
            onFileOperatorClickListener.onRemove(file);
        }
        else
        {
            onFileOperatorClickListener.onOpen(file);
        }
    }
    
    /**
     * Maps a file type to its icon, picking the _s variant when selected. Any type other than
     * OFFICE, MEDIA or IMAGE, null included, gets the other icon.
     */
    private int getResourcesFromType(boolean isSelected, ITCEnums.FileType fileType)
    {
        if (fileType == ITCEnums.FileType.OFFICE)
        {
            return isSelected ? R.mipmap.file_type_office_s : R.mipmap.file_type_office;
        }
        else if (fileType == ITCEnums.FileType.MEDIA)
        {
            return isSelected ? R.mipmap.file_type_media_s : R.mipmap.file_type_media;
        }
        else if (fileType == ITCEnums.FileType.IMAGE)
        {
            return isSelected ? R.mipmap.file_type_img_s : R.mipmap.file_type_img;
        }
        else
        {
            return isSelected ? R.mipmap.file_type_other_s : R.mipmap.file_type_other;
        }
    }

    public void setOnFileOperatorClickListener(
            OnFileOperatorClickListener onFileOperatorClickListener)
    {
        this.onFileOperatorClickListener = onFileOperatorClickListener;
    }

    /**
     * Each callback receives the MyFile stored under tag_data on the tapped view.
     */
    public interface OnFileOperatorClickListener
    {
        public void onOpen(MyFile file);
        
        public void onDonwload(MyFile file);
        
        public void onUpload(MyFile file);
        
        public void onRemove(MyFile file);
    }
    
    /**
     * Per-row holder, so findViewById runs only when a row is inflated.
     */
    public final class ListItemView
    {
        public ImageView type;
        
        public TextView name;
        
        public TextView size;
        
        public TextView progress;
        
        public ImageView download;

        public ImageView open;

        public ImageView upload;
        
        public ImageView remove;
    }
}
