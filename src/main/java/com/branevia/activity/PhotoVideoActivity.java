/*
 * Records camera video with audio into MPEG-4 segment files and, when recording ends, joins them
 * into one file and finishes with RESULT_OK. The camera is opened when the preview surface is
 * created and released when it is destroyed. For each segment, initRecorder unlocks that camera
 * and hands it to a new MediaRecorder. Switching camera ends the current segment and opens the
 * other camera, so one session can leave several paths in mPaths; stop joins them with
 * FileEngine.appendMp4List. An orientation sensor listener re-applies the preview rotation when
 * the display turns.
 */
package com.branevia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.FileEngine;
import com.branevia.conference.phone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PhotoVideoActivity
 * @Description 拍照录视频
 *
 */
public class PhotoVideoActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener,
		MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
		SensorEventListener {

	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	/**
	 * Used as the camera id for Camera.open and getCameraInfo; switchCamera toggles it between 0
	 * and 1.
	 */
	private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK; // 摄像头
	/**
	 * Used for both the preview size and the recorded video size, and to derive the bit rate in
	 * initRecorder.
	 */
	private int mWidth = 1920;// 视频分辨率
	private int mHeight = 1080;
	/**
	 * Output file of each segment that initRecorder sets up, in recording order; stop merges them
	 * when there is more than one.
	 */
	private List<String> mPaths;
	/**
	 * True between a started recording and the next stopRecording; the record button uses it to
	 * choose start or stop.
	 */
	private boolean mIsStart;
	private ImageButton mIbRecord;
	private Chronometer mCmTime;
	private ImageButton mIbCamera;
	private SensorManager mSensorManager;

	/**
	 * 当前屏幕旋转方向
	 */
	private int mCurrentDisplayRotation;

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
		// The screen follows the device sensor, which is why onSensorChanged must re-apply the
		// preview rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		mIbCamera = (ImageButton) findViewById(R.id.photo_video_ib_camera);
		mIbCamera.setOnClickListener(this);
		mCmTime = (Chronometer) findViewById(R.id.photo_video_cm_time);
		mIbRecord = (ImageButton) findViewById(R.id.photo_video_ib_record);
		mIbRecord.setOnClickListener(this);
		mSurfaceView = (SurfaceView) findViewById(R.id.photo_video_sv_video);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		startSensorManager();
		mPaths = new ArrayList<String>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recorder is stopped and released before the camera it was given is released.
		stopSensorManager();
		stopRecording();
		releaseCamera();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back stops any recording and finishes without setting a result; segments already written
		// are not deleted here.
		if (id == R.id.tab_head_ll_back) {
			stopRecording();
			finish();
		}
		if (id == R.id.photo_video_ib_record) {
			if (mIsStart) {
				stop();
			} else {
				start();
			}
		} else if (id == R.id.photo_video_ib_camera) {
			switchCamera();
		}

	}

	/**
	 * Any failure while opening or configuring the camera releases it and returns false, so
	 * callers see either a previewing camera or mCamera null.
	 */
	private boolean startCamera() {
		try {
			mCamera = Camera.open(mCameraFacing);
			Camera.Parameters parameters = mCamera.getParameters();
			mCamera.lock();
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// 实现自动对焦
			if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				List<String> focusModes = parameters.getSupportedFocusModes();
				for (String mode : focusModes) {
					if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
							.equals(mode)) {
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						break;
					}
				}
			}
			// 根据屏幕方向自动设置预览旋转的角度
			Display display = getWindowManager().getDefaultDisplay();
			// Read before setCameraOrientation, which uses this value to compute the preview
			// rotation.
			mCurrentDisplayRotation = display.getRotation();
			setCameraOrientation();
			// If the device rejects these parameters, the exception is caught below and
			// startCamera returns false.
			parameters.setPreviewSize(mWidth, mHeight);
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
			return true;
		} catch (Exception e) {
			releaseCamera();
			return false;
		}
	}

	/**
	 * 设置相机的旋转角度
	 */
	private void setCameraOrientation() {
		if (mCamera == null) {
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The facing and orientation come from the opened camera, mCameraFacing.
		Camera.getCameraInfo(mCameraFacing,
				info);
		// Maps the display rotation constant to degrees; an unlisted value leaves 0.
		int degrees = 0;
		switch (mCurrentDisplayRotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		// Example: back camera with sensor orientation 90 at ROTATION_90 gives (90 − 90 + 360) %
		// 360 = 0. A front camera with orientation 270 at ROTATION_0 gives (270 + 0) % 360 = 270,
		// then (360 − 270) % 360 = 90. The second step reverses the direction for the mirrored
		// front preview.
		int result = 0;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		if (mCamera != null) {
			mCamera.setDisplayOrientation(result);
		}
	}

	private boolean initRecorder() {
		if (mCamera == null) {
			if (!startCamera()) {
				return false;
			}
		}
		// The preview is stopped and the camera unlocked before setCamera, so the recorder can use
		// it; releaseRecorder locks it again on failure.
		mCamera.stopPreview();
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);

		// The setter order follows MediaRecorder's state rules: sources first, then output format,
		// then encoders and sizes; reordering makes these calls throw.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setVideoSize(mWidth, mHeight);
		// For 1920 × 1080 this is 2,073,600 × 2 = 4,147,200 bits per second.
		mMediaRecorder.setVideoEncodingBitRate(mWidth * mHeight * 2);
		mMediaRecorder.setVideoFrameRate(30);
		// Each segment gets a name from the millisecond clock so segments in one session do not
		// collide.
		String path = mConference.getGridTmpPath() + System.currentTimeMillis()
				+ ".mp4";
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			return false;
		}
		// The path is listed before the recorder is prepared; stop later reads this list to decide
		// whether to merge.
		mPaths.add(path);
		mMediaRecorder.setOutputFile(path);
		// 最大期限
		mMediaRecorder.setMaxDuration(30 * 1000);

		// The recorder draws its preview on the same surface the camera used.
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

		try {
			mMediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			return false;
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Any camera still held is released first, because opening a camera that is already open
		// fails.
		if (mCamera != null) {
			releaseCamera();
		}
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int i, int i2, int i3) {
		// Only stores the holder; the preview is not restarted on size or format changes.
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With mCamera cleared here, initRecorder reopens the camera on demand through
		// startCamera.
		releaseCamera();
	}

	private void start() {
		// The button image and timer change only when recording actually started.
		if (!startRecording()) {
			return;
		}
		mIbRecord.setBackgroundResource(R.mipmap.photo_video_ing);
		mCmTime.setBase(SystemClock.elapsedRealtime());
		mCmTime.start();
	}

	private void stop() {
		stopRecording();
		// Several segments exist when recording was stopped by a camera switch and then started
		// again. The segments are deleted only after a successful merge.
		if (mPaths.size() > 1) {
			// Merged output gets its own timestamped name in the same temp directory.
			String path = mConference.getGridTmpPath()
					+ System.currentTimeMillis() + ".mp4";
			try {
				FileEngine.appendMp4List(mPaths, path);
			} catch (Exception e) {
				ITCTools.writeLog("ee==>" + e.getMessage());
				// A failed merge returns RESULT_CANCELED and closes the screen.
				setResult(RESULT_CANCELED, new Intent());
				finish();
				return;
			}
			File file;
			for (String s : mPaths) {
				file = new File(s);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// The result carries no extras; with a single segment no merge runs and that file is left
		// as recorded.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		ITCTools.writeLog("1222onErroronErroronError");
		// Stops and releases the recorder but, unlike the duration limit, leaves the screen open.
		stopRecording();
	}

	private void stopRecording() {
		// UI and flag are reset even when no recorder exists, so any caller may use this in any
		// state.
		mIbRecord.setBackgroundResource(R.mipmap.photo_video_stop);
		mIsStart = false;
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setOnInfoListener(null);
			mMediaRecorder.setPreviewDisplay(null);
			try {
				// stop can throw, for example when called right after start; the finally block
				// still releases the recorder.
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
				ITCTools.writeLog("stopRecording==>" + e.getMessage());
			} finally {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
		mCmTime.setBase(SystemClock.elapsedRealtime());
		mCmTime.stop();
	}

	private void releaseCamera() {
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
		} finally {
			// Cleared even if stopPreview or release threw, so the next startCamera opens a fresh
			// camera.
			mCamera = null;
		}
	}

	private void releaseRecorder() {
		// Used from initRecorder after the camera was unlocked, so the camera is locked again for
		// this activity.
		mMediaRecorder.release();
		mMediaRecorder = null;
		mCamera.lock();
	}

	private void switchCamera() {
		if (mCamera == null) {
			return;
		}
		// Switching needs at least two cameras, since the id toggles between 0 and 1.
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}

		// Ends the current segment; the next start records a new segment into mPaths with the
		// other camera.
		stopRecording();
		releaseCamera();
		mCameraFacing = (mCameraFacing + 1) % 2;
		startCamera();
	}

	private boolean startRecording() {
		// An existing recorder means recording is already running, so start leaves the UI
		// unchanged.
		if (mMediaRecorder != null) {
			return false;
		}
		if (!initRecorder()) {
			return false;
		}

		mIsStart = true;
		// Listeners are attached before start so the max-duration notice and errors reach this
		// activity.
		mMediaRecorder.setOnInfoListener(this);
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.start();

		return true;
	}

	@Override
	public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
		ITCTools.writeLog("onInfoonInfo==" + i + ";;" + i1);
		switch (i) {
		// Hitting the 30 s limit ends recording and closes the screen as the stop button does.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			stop();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_UP is consumed here; other actions go to the default handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			Point touchPoint = new Point();
			touchPoint.set((int) x, (int) y);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Handle changes in Screen rotation.
	 */
	private void startSensorManager() {
		// Registration failures are printed and ignored; rotation is then applied only when the
		// camera starts.
		try {
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mSensorManager
					.registerListener(
							this,
							mSensorManager
									.getDefaultSensor(Sensor.TYPE_ORIENTATION),
							SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopSensorManager() {
		if (mSensorManager != null) {
			// Unregistered in onDestroy so the sensor stops delivering events to a finished
			// activity.
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		// Only a change from the last applied rotation re-runs setCameraOrientation, so most
		// sensor events do nothing.
		if (mCurrentDisplayRotation != rotation) {
			mCurrentDisplayRotation = rotation;
			setCameraOrientation();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_photo_video;
	}
}
