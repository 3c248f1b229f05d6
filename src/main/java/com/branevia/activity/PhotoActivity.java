/*
 * Collects grid report items (text notes, audio, video and photos) as files in the conference's
 * grid temp folder, shows them in a grid, and sends them through mConference.sendGridPhotoFile.
 * Each capture button starts a child activity or the camera under its own request code.
 * onActivityResult then writes or copies the result into the grid folder and reads the folder
 * again into the adapter. The activity registers as grid service and photo observer in initView
 * and clears both in onDestroy. The send button stays disabled from send until onSendPhotoFiles or
 * _sendError enables it again.
 */
package com.branevia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branevia.adapter.PhotoAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.FileEngine;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGridFile;
import com.branevia.api.service.ITCGridService;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;
import com.branevia.observer.PhotoActivityObserver;
import com.branevia.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, PhotoAdapter.OnPhotoItemClickListener, ITCGridService, PhotoActivityObserver {
    public static final String TAG = "网格拍照";
    /**
     * A single temp capture name is reused for every photo; the file is copied into the grid
     * folder and then deleted.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes that route onActivityResult to the text, audio, video or photo handling.
     */
    private static final int REQUEST_CODE_TEXT = 100001;
    private static final int REQUEST_CODE_AUDIO = 100002;
    private static final int REQUEST_CODE_VIDEO = 100003;
    private static final int REQUEST_CODE_PHOTO = 100004;
    public MediaPlayer mPlay;
    private Button mSend;
    private GridView mGvPhoto;
    private List<ITCGridFile> mList;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Camera target file, kept from openCamera until onActivityResult copies it and sets this back
     * to null.
     */
    private File mFile;
    private Uri mImageUri;

    @Override
    protected int getLayout() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initHeader() {
        mLlBack = findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView title = findViewById(R.id.tab_head_tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.grid_photo);
    }

    @Override
    protected void initView() {
        ImageButton ibText = findViewById(R.id.photo_ib_text);
        ibText.setOnClickListener(this);
        ImageButton ibVoice = findViewById(R.id.photo_ib_voice);
        ibVoice.setOnClickListener(this);
        ImageButton ibVideo = findViewById(R.id.photo_ib_video);
        ibVideo.setOnClickListener(this);
        ImageButton ibPhoto = findViewById(R.id.photo_ib_photo);
        ibPhoto.setOnClickListener(this);
        mSend = findViewById(R.id.photo_btn_send);
        mSend.setOnClickListener(this);
        mSend.setEnabled(true);
        mGvPhoto = findViewById(R.id.photo_gv_list);
        // The grid shows whatever files are currently in the grid temp folder, not an in-memory
        // list.
        mList = mConference.listGridFiles(mConference.getGridTmpPath());
        mPhotoAdapter = new PhotoAdapter(this, mList);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mGvPhoto.setAdapter(mPhotoAdapter);
        //设置服务观察者
        mConference.setGridService(this);
        modifyObserver(this);
    }

    /**
     * Reads the folder again so that adds, deletes and sends all appear in the grid.
     */
    private void refreshGridTmpFiles() {
        mList = mConference.listGridFiles(mConference.getGridTmpPath());
        mPhotoAdapter.refreshData(mList);
    }

    private void modifyObserver(PhotoActivityObserver observer) {
        mConference.setPhotoActivityObserver(observer);
    }

    @Override
    public void onBackPressed() {
        if (mPlay != null) {
            mPlay.stop();
            mPlay.release();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else {
            if (id == R.id.photo_ib_text) {
                Intent it = new Intent(this, PhotoTextActivity.class);
                // An empty content and path tell PhotoTextActivity this is a new note;
                // onActivityResult then creates a new file for it.
                it.putExtra("content", "");
                it.putExtra("path", "");
                startActivityForResult(it, REQUEST_CODE_TEXT);
            } else if (id == R.id.photo_ib_voice) {
                Intent it = new Intent(this, PhotoAudioActivity.class);
                startActivityForResult(it, REQUEST_CODE_AUDIO);
            } else if (id == R.id.photo_ib_video) {
                Intent it = new Intent(this, PhotoVideoActivity.class);
                startActivityForResult(it, REQUEST_CODE_VIDEO);
            } else if (id == R.id.photo_ib_photo) {
                openCamera();
            } else if (id == R.id.photo_btn_send) {
                LogUtil.e("测试", "发送---");
                send();
            }
        }
    }

    private void openCamera() {
        mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
        try {
            // Deleting and recreating gives the camera an empty target; a failure here is only
            // logged.
            if (mFile.exists()) {
                mFile.delete();
            }
            mFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Android N on, file Uris passed to the camera app throw FileUriExposedException, so
        // a FileProvider content Uri is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(this, mConference.getAppAuthority(), mFile);
        } else {
            mImageUri = Uri.fromFile(mFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    private void send() {
        // Without a logged-in user only a toast is shown and the button stays enabled.
        if (mConference.getVcsUser() == null) {
            LogUtil.e(TAG, "名字为null");
            Tools.showToast(this, R.string.me_info_unlogined);
            return;
        }
        // Disabled until a send callback arrives, so repeated taps cannot start a second upload.
        mSend.setEnabled(false);
        mConference.sendGridPhotoFile();
    }

    @Override
    protected void onDestroy() {
        if (mPlay != null) {
            mPlay.stop();
            mPlay.release();
            mPlay = null;
        }
        // Clearing both registrations stops conference callbacks from reaching this activity after
        // it is destroyed.
        modifyObserver(null);
        mConference.setGridService(null);
        super.onDestroy();
    }

    private void playAudio(String url) {
        // Acts as a toggle: a second call stops and releases the current player and does not start
        // a new one.
        if (mPlay != null) {
            mPlay.stop();
            mPlay.release();
            mPlay = null;
            return;
        }
        File audioFile = new File(url);
        if (!audioFile.exists()) {
            return;
        }
        mPlay = new MediaPlayer();
        try {
            mPlay.setDataSource(url);
            mPlay.prepare();
            mPlay.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoItemClick(ITCGridFile fileItem) {
        String path = fileItem.getPath();
        // Type 1 items are text notes opened for editing with their current content; other types
        // go to the system viewer.
        if (fileItem.getType() == 1) {//文本
            Intent it = new Intent(this, PhotoTextActivity.class);
            it.putExtra("content", FileEngine.readFileToString(path));
            it.putExtra("path", path);
            startActivityForResult(it, REQUEST_CODE_TEXT);
        } else {
            Tools.openAndroidFile(this, path);
        }
    }

    @Override
    public void onPhotoItemLongClick(ITCGridFile fileItem) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(R.string.label_remove_confim);
        dialog.setPositiveButton(R.string.determine, (dialog1, which) -> {
            // Deletes the file directly and then re-lists the folder, so the grid reflects the
            // deletion.
            new File(fileItem.getPath()).delete();
            refreshGridTmpFiles();
        }).setNegativeButton(R.string.cancel, (dialog1, which) -> {
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing and skip the refresh.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_TEXT) {//文本
            String content = data.getStringExtra("content");
            String path = data.getStringExtra("path");
            // An empty path means a new note, named by the current milliseconds plus ".txt" and
            // appended directly to the grid temp path; otherwise the edited note's file is
            // overwritten.
            if (ITCTools.isEmpty(path)) {
                path = mConference.getGridTmpPath() + System.currentTimeMillis() + ".txt";
            }
            FileEngine.writeStringToFile(path, content);
        } else if (requestCode == REQUEST_CODE_PHOTO) {//照片
            // With no "data" thumbnail, the full image is expected in the EXTRA_OUTPUT file; if
            // that file is missing, nothing is added.
            if (data == null || data.getParcelableExtra("data") == null) {
                mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
                if (!mFile.exists()) {
                    return;
                }
            } else {
                // When the camera returns a thumbnail, it is written as a JPEG at quality 100 over
                // the temp file.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");//获取相机返回的数据，并转换为Bitmap图片格式
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                try {
                    // If mFile is null, the same temp path is rebuilt.
                    if (mFile == null) {
                        mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
                    }
                    try (OutputStream stream = new FileOutputStream(mFile)) {
                        bitmap.compress(format, 100, stream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Each photo gets a unique grid file named by the current milliseconds, after which
            // the temp file is removed.
            String path = mConference.getGridTmpPath() + System.currentTimeMillis() + ".jpg";
            FileEngine.fileCopy(mFile.getAbsolutePath(), path);
            mFile.delete();
            mFile = null;
        }
        // Runs for every OK result, including audio and video, and reads the folder again.
        refreshGridTmpFiles();
    }

    @Override
    public ITCEnums.ResultCode onSendPhotoFiles(int code) {
        // The grid is refreshed only on code 0, but the button is re-enabled and the result toast
        // shown in every case.
        if (code == 0) {
            refreshGridTmpFiles();
        }
        mSend.setEnabled(true);
        Tools.showToast(this, Tools.formatRemoteResult(code));
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void _sendError() {
        Tools.showToast(this, R.string.error_one);
        mSend.setEnabled(true);
    }

    @Override
    public ITCEnums.ResultCode onRefuseJoinMeeting() {
        return null;
    }
}
