/*
 * Records microphone audio into an AAC/MPEG-4 file under the conference's temp directory, then
 * finishes with RESULT_OK once recording stops. The record button starts or stops recording
 * depending on whether mRecorder is null. The chronometer shows elapsed time, and its tick handler
 * stops recording after 60 seconds. mRecorder is the shared state: null means idle, and each stop
 * or failure path releases it and sets it back to null.
 */
package com.branevia.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.conference.phone.R;

import java.io.File;

/**
 * @ClassName PhotoAudioActivity
 * @Description 拍照录音频
 *
 */
public class PhotoAudioActivity extends BaseActivity implements
		View.OnClickListener, Chronometer.OnChronometerTickListener {

	/**
	 * Non-null only while a recorder is in use; onClick, onBackPressed and onDestroy check it to
	 * decide whether to start, stop or release.
	 */
	private MediaRecorder mRecorder;
	private ImageButton mIbRecord;
	private Chronometer mCmTime;
	/**
	 * Set by _startRecordAudio for each new recording; the header back handler deletes the file at
	 * this path before finishing.
	 */
	private String mPath = "";

	@Override
	protected void initHeader() {
		mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tab_head_tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.photo_voice);
	}

	@Override
	protected void initView() {
		mCmTime = (Chronometer) findViewById(R.id.photo_voice_cm_time);
		mCmTime.setOnChronometerTickListener(this);
		mIbRecord = (ImageButton) findViewById(R.id.photo_voice_ib_record);
		mIbRecord.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Stops and releases the recorder before leaving; _stopRecordAudio sets RESULT_OK and
		// calls finish itself.
		if (null != mRecorder) {
			_stopRecordAudio();
		}
		super.onBackPressed();
	}

	private void _startRecordAudio() {
		// A second start while a recorder exists does nothing, so one click cannot create two
		// recorders.
		if (null != mRecorder) {
			return;
		}
		mIbRecord.setBackgroundResource(R.mipmap.photo_voice_ing);
		mIbRecord.setEnabled(true);
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Each recording gets a fresh name from the millisecond clock, so successive recordings in
		// this directory do not overwrite each other.
		mPath = mConference.getGridTmpPath() + System.currentTimeMillis()
				+ ".mp3";
		File saveFile = new File(mPath);
		try {
			// The empty file is created first, then its absolute path is given to the recorder.
			saveFile.createNewFile();
			mRecorder.setOutputFile(saveFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// On any failure the recorder is released and cleared, so the next click can try
			// again; the chronometer that onClick already started is stopped here.
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			mCmTime.stop();
			mIbRecord.setBackgroundResource(R.mipmap.photo_voice_stop);
		}

	}

	private void _stopRecordAudio() {
		// The button image is reset even when there is no recorder.
		mIbRecord.setBackgroundResource(R.mipmap.photo_voice_stop);
		if (null == mRecorder) {
			return;
		}
		try {
			// Listeners are cleared before stop so no callbacks reach a recorder being torn down.
			mRecorder.setOnErrorListener(null);
			mRecorder.setOnInfoListener(null);
			mRecorder.setPreviewDisplay(null);
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			// The result carries no extras; mPath is not passed back.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			// If stop throws, the recorder is still released and the button re-enabled (onClick
			// disabled it), and the activity stays open.
			e.printStackTrace();
			if (null != mRecorder) {
				mRecorder.release();
				mRecorder = null;
			}
			mIbRecord.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases without stopping, for the case where the activity is destroyed during
		// recording.
		if (null != mRecorder) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_head_ll_back) {
			if (null != mRecorder) {
				_stopRecordAudio();
			}
			File file = new File(mPath);
			if (file.exists()) {
				file.delete();
			}
			finish();
		} else if (id == R.id.photo_voice_ib_record) {
			if (mRecorder == null) {
				// The base is reset to now so both the displayed time and the 60-second check
				// count from this recording's start.
				mCmTime.setBase(SystemClock.elapsedRealtime());
				mCmTime.start();
				_startRecordAudio();
			} else {
				// Disabling the button blocks a second stop click; only a failed stop enables it
				// again.
				mIbRecord.setEnabled(false);
				mCmTime.stop();
				mCmTime.setBase(SystemClock.elapsedRealtime());
				_stopRecordAudio();
			}
		}
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		// On each tick, once more than 60 × 1000 = 60,000 ms have passed since the base set in
		// onClick, recording stops automatically.
		if ((SystemClock.elapsedRealtime() - chronometer.getBase() > 60 * 1000)) {
			chronometer.stop();
			chronometer.setBase(SystemClock.elapsedRealtime());
			_stopRecordAudio();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_photo_voice;
	}
}
