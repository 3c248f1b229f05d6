/*
 * Drives the conference file screen: a share list and a downloaded list, each shown through a
 * FileAdapter, plus a picture grid and a video checklist for choosing uploads. Requests go out
 * through mConference, and the matching on-list callbacks clear the backing MyFile lists, rebuild
 * them and push them into the adapters with refreshData. Row actions from the adapters (open,
 * download, upload, remove) arrive through the listener methods. Download and upload ask for
 * confirmation when a same-named file exists, and remove always asks. Images and videos picked
 * with the system picker reach onActivityResult, which uploads them, while mCurType limits
 * onProgress and onRemove to the sharing tab.
 */
package com.branevia.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branevia.adapter.FileAdapter;
import com.branevia.adapter.FileCheckAdapter;
import com.branevia.adapter.FileUploadImgAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.api.service.ITCFileDownloadService;
import com.branevia.common.Tools;
import com.branevia.components.MyGridView;
import com.branevia.conference.phone.R;
import com.branevia.model.MyFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类说明：文件管理模块
 * 
 * @ClassName FileManage
 */
public class FileManage extends BaseManage implements View.OnClickListener,
        FileAdapter.OnFileOperatorClickListener, FileCheckAdapter.OnFileSelectedListener,
		FileUploadImgAdapter.OnUploadImgClickListener, ITCFileDownloadService {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * tell a gallery image pick (2) from a video pick (3).
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_MEDIA = 3;

    /**
     * Values for mCurType; onProgress and onRemove act only while it equals TYPE_SHARING.
     */
    private final static int TYPE_SHARING = 0x00;                         // 共享内容
    private final static int TYPE_PICTURE = 0x01;                         // 图片
    private final static int TYPE_MEDIA = 0x02;                           // 视频

    private LinearLayout mLlTabbarSharing;
    private LinearLayout mLlTabbarPicture;
    private LinearLayout mLlTabbarMedia;
    // 共享内容
    private ListView mLvShare;
    /**
     * Backing list for mShareAdapter; onListShareFiles clears and refills it, and onProgress,
     * onRemove and onUpload search it.
     */
    private List<MyFile> mShareList;
    private FileAdapter mShareAdapter;
    // 已下载
    private ListView mLvDownload;
    /**
     * Backing list for mDownloadAdapter, refilled by onListDownloadeds; onDonwload checks it by
     * file name to spot a repeat download.
     */
    private List<MyFile> mDownloadList;
    private FileAdapter mDownloadAdapter;
    // 上传
    private LinearLayout mLlUpload;
    /**
     * Switches inside the upload area: the first shows the picture grid, the second shows the
     * video checklist (see onClick).
     */
    private TextView uploadImg;
    private TextView uploadMinus;
    private Button mBtnUpload;

    private TextView mTvSharing;
    private TextView mTvPicture;
    private TextView mTvMedia;

    /**
     * Only initSharingTab assigns this field in this class.
     */
    private int mCurType = TYPE_SHARING; // 表示当前选种的类型

	/** 选择图片页 */
	private MyGridView mMyGridViewPicture;
	private FileUploadImgAdapter mFileUploadImgAdapter;
	/**
	 * Selectable images filled by onListPictures; a tap toggles an item's selection and the upload
	 * button sends every selected one.
	 */
	private List<MyFile> mUploadImgs;

	private ListView mLvUploadList;
	private FileCheckAdapter mFileCheckAdapter;
	/**
	 * Selectable videos filled by onListMediaOffice; handled the same way as mUploadImgs but shown
	 * in a list with check marks.
	 */
	private List<MyFile> mUploadMedia;

	/**
	 * 方法说明：构造方法,传入需要的参数
	 */
	public FileManage(Activity activity) {
		super(activity);
		// 初始化界面
		initView();
    }

    /**
     * @Title: initView
     * @Description: 初始化界面
     */
    private void initView() {
        // Registers this object, which implements ITCFileDownloadService, as the conference's file
        // download service.
        mConference.setFileDownloadService(this);
		// 返回
		((RelativeLayout) mActivity.findViewById(R.id.file_rl_back))
				.setOnClickListener(this);
        // 导航 共享内容
        mLlTabbarSharing = (LinearLayout) mActivity.findViewById(R.id.file_ll_tabbar_sharing);
        mLlTabbarSharing.setOnClickListener(this);
        // 导航 图片
        mLlTabbarPicture = (LinearLayout) mActivity.findViewById(R.id.file_ll_tabbar_picture);
        mLlTabbarPicture.setOnClickListener(this);
        // 导航 视频
        mLlTabbarMedia = (LinearLayout) mActivity.findViewById(R.id.file_ll_tabbar_media);
        mLlTabbarMedia.setOnClickListener(this);

        // 选中文本控件
        mTvSharing = (TextView) mActivity.findViewById(R.id.file_tv_tabbar_sharing);
        mTvPicture = (TextView) mActivity.findViewById(R.id.file_tv_tabbar_picture);
        mTvMedia = (TextView) mActivity.findViewById(R.id.file_tv_tabbar_media);

        // 初始化文件列表
        initListView();
    }

    /**
     * @Title: initListView
     * @Description: 初始化文件列表
     */
    private void initListView() {
        // 已下载文件列表
        mDownloadList = new ArrayList<>();
        // The list is created before the request is made, so onListDownloadeds has a list to clear
        // and refill; the share list below follows the same order.
        mConference.listDownloadeds();
        mLvDownload = (ListView) mActivity.findViewById(R.id.file_lv_download);
        mDownloadAdapter = new FileAdapter(mActivity, mDownloadList);
        mDownloadAdapter.setOnFileOperatorClickListener(this);
        mLvDownload.setAdapter(mDownloadAdapter);

        // 共享内容
        mShareList = new ArrayList<>();
        mConference.listShareFiles();
        mLvShare = (ListView) mActivity.findViewById(R.id.file_lv_share);
        mShareAdapter = new FileAdapter(mActivity, mShareList);
        mShareAdapter.setOnFileOperatorClickListener(this);
        mLvShare.setAdapter(mShareAdapter);

		// 上传文件列表
        mLlUpload = (LinearLayout) mActivity.findViewById(R.id.file_ll_upload);
        uploadImg = (TextView) mActivity.findViewById(R.id.file_upload_tv_picture);
        uploadMinus = (TextView) mActivity.findViewById(R.id.file_upload_tv_media);
        mBtnUpload = (Button) mActivity.findViewById(R.id.file_upload_btn_upload);
        mBtnUpload.setOnClickListener(this);
        uploadImg.setOnClickListener(this);
        uploadMinus.setOnClickListener(this);

        // 图片列表
        mUploadImgs = new ArrayList<>();
        mMyGridViewPicture = (MyGridView) mActivity.findViewById(R.id.file_upload_mgv_picture);
        // The adapter starts with its own empty list, and mUploadImgs is passed to it later
        // through refreshData once onListPictures fills it.
        mFileUploadImgAdapter = new FileUploadImgAdapter(mActivity, new ArrayList<>());
        mFileUploadImgAdapter.setOnUploadImgClickListener(this);
        mMyGridViewPicture.setAdapter(mFileUploadImgAdapter);

        // 视频列表
        mUploadMedia = new ArrayList<>();
        mLvUploadList = (ListView) mActivity.findViewById(R.id.file_upload_lv_list);
        mFileCheckAdapter = new FileCheckAdapter(mActivity, new ArrayList<>());
        mFileCheckAdapter.setOnFileSelectedListener(this);
        mLvUploadList.setAdapter(mFileCheckAdapter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The tab branches set up the view first and then request fresh
        // data, so each list shows whatever the matching on-list callback delivers.
        int id = v.getId();
        if (id == R.id.file_rl_back) {
            // 返回
            hideFloatWindow();
        } else if (id == R.id.file_ll_tabbar_sharing) {
            // 共享内容
            initSharingTab();
            mConference.listShareFiles();
        } else if (id == R.id.file_ll_tabbar_picture) {
            // 图片
            initPictureTab();
            // Opens the image picker and also requests the picture list that fills the upload
            // grid.
            mConference.listPictures();
        } else if (id == R.id.file_ll_tabbar_media) {
            // 视频
            initMediaTab();
            mConference.listMediaOffices();
        } else if (id == R.id.file_ll_tabbar_download) {
            // 已下载
            mConference.listDownloadeds();
        } else if (id == R.id.file_ll_tabbar_upload) {
            // 上传
            initUploadTab();
        } else if (id == R.id.file_upload_tv_picture) {
            // These two branches switch between the picture grid and the video list in the upload
            // area; the video branch also repaints the list from mUploadMedia.
            mMyGridViewPicture.setVisibility(View.VISIBLE);
            mLvUploadList.setVisibility(View.GONE);
        } else if (id == R.id.file_upload_tv_media) {
            mMyGridViewPicture.setVisibility(View.GONE);
            mLvUploadList.setVisibility(View.VISIBLE);
            mFileCheckAdapter.refreshData(mUploadMedia);
        } else if (id == R.id.file_upload_btn_upload) {
            // Sends every selected image and then every selected video with parent id -1, clearing
            // each selection so a second press does not resend it. Unlike onUpload, this path has
            // no same-name dialog and does not go through uploadFile's failure toasts.
            for (MyFile mf : mUploadImgs) {
                if (mf.isSelected()) {
                    mConference.uploadShareFile(mf.getItcFile(), true, -1);
                    mf.setSelected(false);
                }
            }
            mFileUploadImgAdapter.refreshData(mUploadImgs);
            for (MyFile mf : mUploadMedia) {
                if (mf.isSelected()) {
                    mConference.uploadShareFile(mf.getItcFile(), true, -1);
                    mf.setSelected(false);
                }
            }
            mFileCheckAdapter.refreshData(mUploadMedia);
        }
    }

    /**
    * @Title: initSharingTab
    * @Description: 切换到共享内容选项卡
    */
    private void initSharingTab() {
        // Marks the sharing tab as current and highlights only its label. It shows the share list
        // and hides the upload grid, upload list and upload button.
        mCurType = TYPE_SHARING;
        mTvSharing.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.media_info_tab));
        mTvPicture.setBackground(null);
        mTvMedia.setBackground(null);
        mLvShare.setVisibility(View.VISIBLE);
        mMyGridViewPicture.setVisibility(View.GONE);
        mLvUploadList.setVisibility(View.GONE);
        mBtnUpload.setVisibility(View.GONE);
    }

    /**
     * @Title: initPictureTab
     * @Description: 从相册选择图片
     */
    private void initPictureTab() {
        // ACTION_PICK with an image MIME type lets the user choose one image; the chosen Uri comes
        // back in onActivityResult under PHOTO_REQUEST_GALLERY.
        Intent getImageByalbum = new Intent(Intent.ACTION_PICK);
        getImageByalbum.setType("image/*");
        mActivity.startActivityForResult(getImageByalbum, PHOTO_REQUEST_GALLERY);
	}

    /**
     * @Title: initMediaTab
     * @Description: 从媒体库选择视频
     */
    private void initMediaTab() {
        // Picks from the external video collection; the result comes back under
        // PHOTO_REQUEST_MEDIA.
        Intent localIntent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(localIntent, PHOTO_REQUEST_MEDIA);
    }

    /**
     * @Title: initUploadTab
     * @Description: 切换到上传选项卡
     */
    private void initUploadTab() {
	}

	/**
	 * Not an Activity override, since this class is not an Activity; it runs only when the owning
	 * activity passes its result on. A cancelled pick returns at once, and both branches upload
	 * with parent id -1, the same value onUpload uses when no same-named share file exists.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ITCFile uploadFile;
        Integer parentId = -1;
        if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = mActivity.getContentResolver();
                try {
                    // 将选中的图片复制到临时目录后上传
                    String saveFileName = ITCTools.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ".jpg";
                    File targetFile = new File(mConference.getTempPath(), saveFileName);
                    // Copies the picked content stream into the temp file 1024 bytes at a time.
                    // read returns -1 at end of stream, and each write uses the count actually
                    // read, so a short last chunk is written at its true length. The
                    // try-with-resources block closes both streams.
                    try (final InputStream is = cr.openInputStream(uri);
                         final OutputStream os = new FileOutputStream(targetFile)) {
                        int len;
                        byte[] buffer = new byte[1024];
                        while ((len = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                        os.close();
                        is.close();
                    }

                    // Describes the copy rather than the picked Uri, so the upload reads from the
                    // temp file; its length is taken after the copy has been flushed and closed.
                    uploadFile = new ITCFile();
                    uploadFile.setName(targetFile.getName());
                    uploadFile.setLength(targetFile.length());
                    uploadFile.setPath(targetFile.getAbsolutePath());
                    mConference.uploadShareFile(uploadFile, true, parentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_MEDIA) {
            Uri uri = data.getData();
            // Asks the content provider for the DATA column of the picked row, which holds a file
            // system path; the ITCFile below is built from that path.
            String[] proj = {MediaStore.Audio.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(proj[0]));
            ITCTools.writeLog("pathhh===>" + path);
            // 文件路径
            File file = new File(path);
            ITCFile filess = new ITCFile();
            filess.setName(file.getName());
            filess.setLength(file.length());
            filess.setPath(file.getAbsolutePath());
            mConference.uploadShareFile(filess, true, parentId);
            Cursor mCursor = cursor;
            mCursor.close();
        }
	}

	@Override
	public void onFileSelectedClick(MyFile myFile) {
		// Toggles the tapped video's flag and repaints the whole list; the upload button later
		// sends every item whose flag is set.
		myFile.setSelected(!myFile.isSelected());
		mFileCheckAdapter.refreshData(mUploadMedia);
	}

	@Override
	public void onUploadImgClick(MyFile myFile) {
		// Toggles the tapped image's flag and repaints the grid; the upload button later sends
		// every item whose flag is set.
		myFile.setSelected(!myFile.isSelected());
		mFileUploadImgAdapter.refreshData(mUploadImgs);
	}

	/**
	 * 获取共享内容列表
	 */
	@Override
	public ITCEnums.ResultCode onListShareFiles(int errorCode, List<ITCFile> list) {
		// A non-zero code means failure: the error text is shown and the current list is left as
		// it was.
		if (errorCode != 0) {
			Tools.showToast(mActivity,
					Tools.formatRemoteResult(errorCode));
			return super.onListShareFiles(errorCode, list);
		}
		// Rebuilding with new MyFile wrappers means any downloading or downloaded flags set by
		// onProgress on the old wrappers are gone after each refresh.
		mShareList.clear();
		for (ITCFile file : list) {
			MyFile myFile = new MyFile();
			myFile.setShowRemove(true);
			myFile.setItcFile(file);
			mShareList.add(myFile);
		}
        mShareAdapter.refreshData(mShareList);
		return super.onListShareFiles(errorCode, list);
	}

    @Override
    public ITCEnums.ResultCode onListDownloadeds(List<ITCFile> list) {
        // Each entry is flagged as downloaded, with remove and upload shown, so the adapter can
        // offer those actions for it.
        mDownloadList.clear();
        for (ITCFile file : list) {
            MyFile myFile = new MyFile();
            myFile.setShowRemove(true);
            myFile.setDownloaded(true);
            myFile.setShowUpload(true);
            myFile.setItcFile(file);
            mDownloadList.add(myFile);
        }
        mDownloadAdapter.refreshData(mDownloadList);
        return super.onListDownloadeds(list);
    }

    /**
     * 共享内容移除
     */
	@Override
	public ITCEnums.ResultCode onShareFileRemove(int errorCode) {
		// On success the share list is requested again, so the removed file drops out when
		// onListShareFiles rebuilds it.
		if (errorCode != 0) {
			Tools.showToast(mActivity,
					Tools.formatRemoteResult(errorCode));
			return super.onShareFileRemove(errorCode);
		}
		// 刷新列表
		mConference.listShareFiles();
		return super.onShareFileRemove(errorCode);
	}

    @Override
    public ITCEnums.ResultCode onProgress(ITCEnums.FileDownloadStatus status, String url,
                                 long totalLength, String filePath, String fileName) {
        // 如果不是共享内容列表 不刷新
        if (mCurType != TYPE_SHARING) {
            // Returns SUCCESS in every case, including this early exit and the no-match exit
            // below.
            return ITCEnums.ResultCode.SUCCESS;
        }
        // Finds the share entry by exact URL; the first match wins, and an update for a file not
        // in mShareList is ignored.
        MyFile myFile = null;
        // 从列表中找到
        for (MyFile file : mShareList) {
            if (file.getItcFile().getUrl().equals(url)) {
                myFile = file;
                break;
            }
        }
        // 如果为空
        if (myFile == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        // START sets downloading, and each PROGRESS stores totalLength as the downloaded length.
        // FINISHED shows the success text, clears downloading, sets downloaded and requests both
        // lists. EXCEPTION shows the failure text and requests both lists without touching the
        // flags.
        if (status == ITCEnums.FileDownloadStatus.START) {
            myFile.setDownloading(true);
        } else if (status == ITCEnums.FileDownloadStatus.PROGRESS) {
            myFile.setDownloadLength(totalLength);
        } else if (status == ITCEnums.FileDownloadStatus.FINISHED) {
            String info = mActivity.getResources().getString(R.string.file_download_success);
            // MessageFormat fills the resource's {0} placeholder with fileName; for example,
            // fileName report.pdf puts report.pdf where {0} stands.
            info = MessageFormat.format(info, fileName);
            Tools.showToast(mActivity, info);
            myFile.setDownloading(false);
            myFile.setDownloaded(true);
            mConference.listDownloadeds(); // 刷新列表
            mConference.listShareFiles(); // 刷新列表
        } else if (status == ITCEnums.FileDownloadStatus.EXCEPTION) {
            String info = mActivity.getResources().getString(R.string.file_download_failed);
            info = MessageFormat.format(info, fileName);
            Tools.showToast(mActivity, info);
            mConference.listDownloadeds(); // 刷新列表
            mConference.listShareFiles(); // 刷新列表
        }
        // Repaints the share list for any matched status, even one that none of the branches above
        // handles.
        mShareAdapter.refreshData(mShareList);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void onOpen(MyFile file) {
        Tools.openAndroidFile(mActivity, file.getItcFile().getPath());
    }

    @Override
    public void onDonwload(MyFile file) {
        final ITCFile itcFile = file.getItcFile();
        // 如果文件已下载，提示是否重新下载
        if (mDownloadList != null) {
            for (MyFile myFile : mDownloadList) {
                if (myFile.getItcFile().getName().equals(itcFile.getName())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.file_download_confirm);
                    builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //文件下载
                            mConference.downloadFile(itcFile);
                            // Both buttons end with Tools.hideBottomUIMenu, whichever choice is
                            // made.
                            Tools.hideBottomUIMenu(mActivity);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tools.hideBottomUIMenu(mActivity);
                        }
                    });
                    builder.show();
                    return;
                }
            }
        }
        mConference.downloadFile(itcFile);
    }

    @Override
    public void onUpload(MyFile file) {
        ITCFile itcFile = file.getItcFile();
        // 如果共享内容中已有同名文件，提示是否上传
        if (mShareList != null) {
            for (MyFile myFile : mShareList) {
                if (myFile.getItcFile().getName().equals(itcFile.getName())) {
                    // Final locals that the anonymous click listener captures.
                    final Integer parentId = myFile.getItcFile().getId();
                    final ITCFile mItcFile = itcFile;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.file_upload_confirm);
                    builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 上传
                            uploadFile(mItcFile, parentId);
                            Tools.hideBottomUIMenu(mActivity);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tools.hideBottomUIMenu(mActivity);
                        }
                    });
                    builder.show();
                    return;
                }
            }
        }
        uploadFile(itcFile, -1);
    }

    /**
    * @Title: uploadFile
    * @Description: 上传
    * @param itcFile
    * @param parentId
    */
    private void uploadFile(ITCFile itcFile, int parentId) {
        // 上传
        ITCEnums.FileUploadStatus status = mConference.uploadShareFile(
                itcFile, true, parentId);
        // Only a non-SUCCESS status is reported here; the success message comes from
        // onShareFileUpload. NAME_TOO_LONG and SIZE_TOO_LONG get their own texts, and every other
        // failure gets the generic one, each with the file name filled in.
        if (status != ITCEnums.FileUploadStatus.SUCCESS) {
            String fileName = itcFile.getName();
            if (status == ITCEnums.FileUploadStatus.NAME_TOO_LONG) {
                String info = mActivity.getResources().getString(R.string.file_upload_failed_long);
                info = MessageFormat.format(info, fileName);
                Tools.showToast(mActivity, info);
            } else if (status == ITCEnums.FileUploadStatus.SIZE_TOO_LONG) {
                String info = mActivity.getResources().getString(R.string.file_upload_failed_large);
                info = MessageFormat.format(info, fileName);
                Tools.showToast(mActivity, info);
            } else {
                String info = mActivity.getResources().getString(R.string.file_upload_failed);
                info = MessageFormat.format(info, fileName);
                Tools.showToast(mActivity, info);
            }
        }
    }

    /**
    * @Description: 文件上传通知
    */
    @Override
    public ITCEnums.ResultCode onShareFileUpload(int errorCode, String fileName) {
        // On success it shows the uploaded name and requests the downloaded list, not the share
        // list.
        if (errorCode != 0) {
            Tools.showToast(mActivity, Tools.formatRemoteResult(errorCode));
            return super.onShareFileUpload(errorCode, fileName);
        }
        String info = mActivity.getResources().getString(R.string.file_upload_success);
        info = MessageFormat.format(info, fileName);
        Tools.showToast(mActivity, info);
        // 刷新列表
        mConference.listDownloadeds();
        return super.onShareFileUpload(errorCode, fileName);
    }

    @Override
    public void onRemove(MyFile myFile) {
	    // The dialog always appears, but confirming removes the file only when the sharing tab is
	    // current and mShareList contains the entry. List.contains decides this, so MyFile
	    // equality matters; removal then goes by the ITCFile id.
	    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.label_remove_confim);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCurType == TYPE_SHARING && mShareList.contains(myFile)) {
                    // 移除
                    mConference.removeShareFile(myFile.getItcFile().getId(), true);
                }
                Tools.hideBottomUIMenu(mActivity);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tools.hideBottomUIMenu(mActivity);
            }
        });
        builder.show();
    }

    @Override
	public ITCEnums.ResultCode onListPictures(List<ITCFile> list) {
		// Rebuilds the image grid from the reply with remove hidden; earlier selections are lost
		// because every item is a new MyFile.
		ITCTools.writeLog("onListPictures==>"+list.size());
		mUploadImgs.clear();
		for(ITCFile itcFile : list){
			MyFile myFile = new MyFile();
			myFile.setShowRemove(false);
			myFile.setItcFile(itcFile);
			mUploadImgs.add(myFile);
		}
		mFileUploadImgAdapter.refreshData(mUploadImgs);
		return ITCEnums.ResultCode.SUCCESS;
	}

    @Override
    public ITCEnums.ResultCode onListMediaOffice(List<ITCFile> list) {
		// Rebuilds the video list from the reply with remove hidden; earlier selections are lost
		// because every item is a new MyFile.
		ITCTools.writeLog("onListMediaOffice==>"+list.size());
		mUploadMedia.clear();
		for(ITCFile itcFile : list){
			MyFile myFile = new MyFile();
			myFile.setShowRemove(false);
			myFile.setItcFile(itcFile);
			mUploadMedia.add(myFile);
		}
		mFileCheckAdapter.refreshData(mUploadMedia);
        return ITCEnums.ResultCode.SUCCESS;
    }

}
