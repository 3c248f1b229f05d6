/*
 * Browses files that were sent through the grid and lets the user open or delete them. The screen
 * has two states in one activity: a list of sent groups (mListView, backed by
 * mFileGridSentAdapter) and a grid of the files inside one group (mGvPhoto, backed by
 * mPhotoAdapter). onOpen switches from list to grid, and the back header switches from grid to
 * list or closes the activity when the list is showing. Deletions go through a confirmation dialog
 * and then reload the affected list from mConference.
 */
package com.branevia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branevia.adapter.FileGridSentAdapter;
import com.branevia.adapter.PhotoAdapter;
import com.branevia.api.engine.FileEngine;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCGridFile;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件
 */
public class SettingsFileActivity extends BaseActivity implements FileGridSentAdapter.OnFileOperatorClickListener, PhotoAdapter.OnPhotoItemClickListener {

    /**
     * Request code used when starting PhotoTextActivity for a text item.
     */
    private static final int REQUEST_CODE_TEXT = 100001;

    private TextView mTvTitle;
    private ListView mListView;
    private GridView mGvPhoto;

    private FileGridSentAdapter mFileGridSentAdapter;
    private PhotoAdapter mPhotoAdapter;

    /**
     * 文件列表
     */
    private List<ITCFile> mFiles;

    @Override
    protected void initHeader() {

        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tab_head_tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.me_file);
    }

    @Override
    protected void initView() {

        mFiles = mConference.listGridSentFiles();
        mListView = (ListView) findViewById(R.id.me_file_lv);
        mFileGridSentAdapter = new FileGridSentAdapter(this, mFiles);
        mFileGridSentAdapter.setOnFileOperatorClickListener(this);
        mListView.setAdapter(mFileGridSentAdapter);
        mGvPhoto = (GridView) findViewById(R.id.me_file_gv);
        // The grid starts empty and is filled only when a group is opened in onOpen.
        mPhotoAdapter = new PhotoAdapter(this, new ArrayList<>());
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mGvPhoto.setAdapter(mPhotoAdapter);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            // Back acts as navigation inside the screen: from the grid it returns to the list and
            // restores the title, and only from the list does it finish the activity.
            if (mGvPhoto.getVisibility() == View.GONE) {
                finish();
            } else {
                mGvPhoto.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.me_file);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_file;
    }

    @Override
    public void onOpen(ITCFile f) {
        // Shows the grid in place of the list, loads the files under the group's path and uses the
        // group name as title until back is pressed.
        mGvPhoto.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        List<ITCGridFile> list = mConference.listGridFiles(f.getPath());
        mPhotoAdapter.refreshData(list);
        mTvTitle.setText(f.getName());
    }

    @Override
    public void onRemove(ITCFile f) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.label_remove_confim);
        // On confirm, deletes the group's whole directory, then asks mConference for the listing
        // again instead of removing the item locally.
        builder.setPositiveButton(R.string.determine, (dialogInterface, i) -> {
            FileEngine.deleteDirectory(f.getPath());
            mFiles = mConference.listGridSentFiles();
            mFileGridSentAdapter.refreshData(mFiles);
        }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
        });
        builder.show();
    }

    @Override
    public void onPhotoItemClick(ITCGridFile f) {
        String path = f.getPath();
        // 类型 1 为文字文件
        if (f.getType() == 1) {
            Intent intent = new Intent(this, PhotoTextActivity.class);
            intent.putExtra("content", FileEngine.readFileToString(path));
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_CODE_TEXT);
        } else {
            Tools.openAndroidFile(this, path);
        }
    }

    @Override
    public void onPhotoItemLongClick(ITCGridFile f) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.label_remove_confim);
        builder.setPositiveButton(R.string.determine, (dialogInterface, i) -> {
            // Deletes just this file, then reloads the grid from its parent directory so the view
            // stays on the same group.
            File file = new File(f.getPath());
            String dir = file.getParent();
            file.delete();
            List<ITCGridFile> list = mConference.listGridFiles(dir);
            mPhotoAdapter.refreshData(list);
        }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
        });
        AlertDialog mAddRelatedDialog = builder.create();
        mAddRelatedDialog.show();
    }

    public MediaPlayer mPlay;

    /**
     * Toggles playback: if a player exists it is stopped, released and cleared, and the call
     * returns without starting anything, so a second call stops the first. A missing file is
     * ignored, and prepare runs synchronously before start.
     */
    private void playAudio(String path) {
        if (mPlay != null) {
            mPlay.stop();
            mPlay.release();
            mPlay = null;
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        mPlay = new MediaPlayer();
        try {
            mPlay.setDataSource(path);
            mPlay.prepare();
            mPlay.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still alive when the activity goes away.
        if (mPlay != null) {
            mPlay.stop();
            mPlay.release();
            mPlay = null;
        }
    }
}
