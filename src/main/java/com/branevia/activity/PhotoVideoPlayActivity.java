/*
 * Plays the video named by the "path" extra with standard media controls, starting as soon as the
 * view is set up. Back pauses playback and finishes; reaching the end of the video triggers no
 * action.
 */
package com.branevia.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.branevia.conference.phone.R;

/**
 * @ClassName PhotoVideoPlayActivity
 * @Description 拍照备注 查看视频
 *
 */
public class PhotoVideoPlayActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {

	private VideoView mVideoView;

	@Override
	protected void initHeader() {
		mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tab_head_tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.photo_video);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// Read without a null check, so the caller must supply "path".
		String videoPath = intent.getStringExtra("path");
		mVideoView = (VideoView) findViewById(R.id.photo_video_play_vv);
		Uri uri = Uri.parse(videoPath);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(this);
		mVideoView.setVideoURI(uri);
		// start is called right after setVideoURI; VideoView begins playback once the video is
		// prepared.
		mVideoView.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_head_ll_back) {
			// Pausing before finish stops playback while the activity closes.
			mVideoView.pause();
			finish();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_photo_video_play;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}
}
