/*
 * Runs the local camera, the video decoders and audio playback for three call modes: H323
 * point-to-point calls, VCS multi-window conferences and live playback. One of the init methods
 * stores the caller's views and attaches this object as their callback, and most of them also
 * register it with the conference as its media service. Surface and texture callbacks then open
 * the camera, and its preview frames feed the hardware encoder. Incoming media arrives through
 * onHardwareDecoding, onGetRtmpPlayerVideoData and the onAudioFrame overloads, gated by isRunning,
 * and is routed by mode, stream type and member id. In VCS mode, openWindow, closeWindow,
 * switchWindow and the layout helpers keep the static mWindows list and each member's open flags
 * in step, post UI work through MsgQueue and send a chairman sync. stop() tears everything down
 * and restores the defaults for the next call.
 */
package com.branevia.api.engine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.AudioCapturer;
import com.branevia.api.media.AudioPlay;
import com.branevia.api.media.AvcDecode;
import com.branevia.api.media.AvcEncoder;
import com.branevia.api.media.MyAudioTrack;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCCameraParams;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCEnums.AuxScreenOutput;
import com.branevia.api.model.ITCEnums.ITCDisplayRotation;
import com.branevia.api.model.ITCEnums.OsdBgColor;
import com.branevia.api.model.ITCEnums.OsdFontSize;
import com.branevia.api.model.ITCEnums.OsdPosition;
import com.branevia.api.model.ITCEnums.SwitchType;
import com.branevia.api.model.ITCEnums.TerminalMode;
import com.branevia.api.model.ITCEnums.VcsLayout;
import com.branevia.api.model.ITCEnums.VideoMainDevice;
import com.branevia.api.model.ITCEnums.VideoStreamType;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCOsdParams;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowPosition;
import com.branevia.api.model.ITCWindowView;
import com.branevia.api.service.ITCMediaService;
import com.branevia.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements four callback interfaces so that one shared instance receives preview-surface events,
 * texture events, orientation-sensor events and the decoded media callbacks of ITCMediaService.
 */
public class MediaEngine implements SurfaceHolder.Callback, ITCMediaService, SensorEventListener, TextureView.SurfaceTextureListener {
	
	/**
	 * 最大窗口数量
	 */
	private static final int MAX_WINDOWS_SIZE = (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) ? 4 : 6;
	/**
	 * 本地终端id
	 */
	private long mLocalId = -1;
	/**
	 * 视频Surface
	 */
	private Surface mLocalSurface,mRemoteAuxSurface,mRemoteMainSurface;
	/**
	 * Decoders for the H323 remote main stream, the remote aux stream, the small local-aux view,
	 * and live playback. stop() stops each one and sets it to null.
	 */
	private AvcDecode mRemoteMain,mRemoteAux,mLocalAux,mLive;
	private SurfaceView mLocalSurfaceView,mRemoteSurfaceView,mAuxScreenSurfaceView;
	private TextureView mLocalTextureView;
	private GLFrameSurface mAuxScreenGLSurface;
	private MyAudioTrack mPlayer;
	/**
	 * 摄像头对象
	 */
	private Camera mCamera;
	/**
	 * Copied from Absphone.isHardwareDecodeEnabled. When it is false, startCamera creates no
	 * AvcEncoder and preview frames are not handed to any encoder.
	 */
	private boolean mIsHardware = false;
	/**
	 * Lazily created singleton. Inner classes and helpers reach the same instance through this
	 * field.
	 */
	private static MediaEngine mMediaEngine = null;
	private AvcEncoder mAvcEncoder;
	private Absphone mAbsphone;
	private MsgQueue mMsgQueue;
	private ITCConference mConference;
	private ITCOsdParams mMemberNameParams;
	private Activity mActivity;
	/**
	 * Static window table for VCS mode. null means no window set exists: init refuses to run while
	 * it is non-null, and stop() clears it. In the non-RK builds, entry 0 holds the local preview
	 * views.
	 */
	private static List<ITCWindowLayout> mWindows;
	/**
	 * Default layout is LAYOUT3 for TELEMEDICINE and LAYOUT2 otherwise. stop() restores the same
	 * default.
	 */
	private ITCEnums.VcsLayout mVcsLayout = (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) ? ITCEnums.VcsLayout.LAYOUT3 : ITCEnums.VcsLayout.LAYOUT2;
	private ITCEnums.H323Layout mH323Layout = ITCEnums.H323Layout.LAYOUT0;
    /**
     * mSamplerate and mChannels record the format of the live MyAudioTrack, so that a change in
     * either recreates the player in onAudioFrame.
     */
    private int mWidth,mHeight,mChannels,mSamplerate;
    private ITCEnums.TerminalMode mMode;
	/**
	 * True only after the six-argument initLocalCamera. In that case a destroyed preview surface
	 * or texture releases the camera, and onSurfaceTextureDestroyed returns true.
	 */
	private boolean isLocalPreview = false;
	/**
	 * Gate for incoming video. onHardwareDecoding and onGetRtmpPlayerVideoData drop data while it
	 * is false. Window reshuffles and layout changes clear it and set it again when they finish.
	 */
	private boolean isRunning = false;
	/**
	 * While this is START on builds other than PHONE and MT06, and aux output is not AUX,
	 * onHardwareDecoding discards every frame.
	 */
	private ITCEnums.SwitchType mScreenCaptureStatus = ITCEnums.SwitchType.STOP;
	private ITCEnums.AuxScreenOutput mAuxScreenOutput = ITCEnums.AuxScreenOutput.AUTO;
	private boolean mIsReceiveRemoteAux = false;
	private SensorManager mSensorManager;
	/**
	 * Counts consecutive failed camera starts. startCamera gives up at 10.
	 */
	private int mStartCameraTimes = 0;
	/**
	 * Non-null while a PTZ repeat timer runs. sendPtzCmd ignores new movement commands until STOP
	 * cancels it.
	 */
	private Timer mTimer;
	/**
	 * Time of the last accepted PTZ command, used to drop commands that arrive less than 200 ms
	 * apart.
	 */
	private long mPtzCmdTime = 0;

    /**
	 * 辅流传送的会议成员id
	 */
    private long mShareAuxMemberId;
	/**
	 * False when the conference config says silence. The conference onAudioFrame then drops audio.
	 * refreshPlayStatus updates it.
	 */
	private boolean mIsPlaying = true;
	/**
	 * Last seen Surface.ROTATION_* value of the display, or -1 when not yet read.
	 * getDisplayRotation reads the display lazily in that case.
	 */
	private int mCurrentDisplayRotation = -1;
	/**
	 * Set by onSensorChanged in VCS mode when the display rotates. The next init consumes it by
	 * queueing a type 15 message, then clears it.
	 */
	private boolean mHasDisplayRotation = false;
	/**
	 * Fixed scratch buffer. In non-live modes, onGetRtmpPlayerVideoData copies each frame into it,
	 * starting 4 bytes into the source, before sending it to Absphone.
	 */
	private byte[] mTmpBuffer = new byte[3456000];

	/**
	 * 私有构造函数
	 */
	private MediaEngine() {
		// Binds to the shared Absphone, conference and message-queue singletons once, when the
		// engine is first requested.
		mAbsphone = Absphone.getInstance();
		mConference = ITCConference.getInstance();
		mMsgQueue = MsgQueue.getInstance();
	}

	public static MediaEngine getInstance() {
		if (mMediaEngine == null) {
			mMediaEngine = new MediaEngine();
		}
		return mMediaEngine;
	}

	/**
	 * Must be set before any sensor or rotation work: startSensorManager, onSensorChanged,
	 * getDisplayRotation and the PHONE branch of startCamera all read mActivity.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	public Activity getActivity() {
		return mActivity;
	}

	/**
     * 开始本地预览
     * 
     * @param tv 显示本地视频的TextureView
     * @param lsf 显示本地视频的SurfaceView
     * @param asf 辅屏SurfaceView
     * @param glsf 辅屏GLFrameSurface
     * @return
     */
    public ITCEnums.ResultCode initLocalCamera(TextureView tv,SurfaceView lsf,SurfaceView asf,GLFrameSurface glsf,int sampleRate,int channels) {
        // Marks standalone preview mode, so that destroying the view's surface releases the camera
        // instead of keeping it for a call.
        isLocalPreview = true;
        
        // With a camera already open, a second preview is refused while a local TextureView or
        // SurfaceView is still bound. stopLocalCamera clears both references.
        if(mCamera != null){
        	if(mLocalTextureView != null){
        		return ITCEnums.ResultCode.FAILED;
        	}
        	if(mLocalSurfaceView != null){
        		return ITCEnums.ResultCode.FAILED;
        	}
        }
    	mAuxScreenSurfaceView = asf;
    	mAuxScreenGLSurface = glsf;
        if(mAuxScreenSurfaceView != null){
        	// The aux-screen decoder draws onto the aux SurfaceView. The view is then stretched to
        	// fill its parent (-1 is MATCH_PARENT).
        	mAuxScreen = new AvcDecode(mAuxScreenSurfaceView.getHolder().getSurface(),mAuxScreenSurfaceView);
        	RelativeLayout.LayoutParams params = (LayoutParams) mAuxScreenSurfaceView.getLayoutParams();
			params.width = -1;
			params.height = -1;
			mAuxScreenSurfaceView.setLayoutParams(params);
        }
        mConference.setMediaService(this);
        mLocalTextureView = tv;
        //MT03画面反转处理
        if((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)&&mLocalTextureView != null && mConference.getConfig().getInversion()){
		    // On MT03 and MT03B, when the inversion option is set, the local preview is turned
		    // upside down. setCameraOrientation may later overwrite this rotation in non-H323
		    // modes.
		    mLocalTextureView.setRotation(180);
		}
	    mLocalSurfaceView = lsf;
        // 视频处理
        initMediaData();
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Lighter variant: it leaves isLocalPreview false, so the camera survives surface loss. It
     * touches neither the aux screen nor the media-service registration.
     */
    public ITCEnums.ResultCode initLocalCamera(TextureView tv,SurfaceView lsf) {
    	isLocalPreview = false;
	    mLocalTextureView = tv;
	    mLocalSurfaceView = lsf;
	    initMediaData();
	    return ITCEnums.ResultCode.SUCCESS;
	}
    
    public void refreshCamera(TextureView tv,SurfaceView lsf){
		// Clears the decode gate while the camera is moved to new views, and reopens it at the
		// end.
		isRunning = false;
		if(tv != null){
			mLocalTextureView = tv;
			mLocalTextureView.setVisibility(View.VISIBLE);
			//MT03画面反转处理
			if((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) && mConference.getConfig().getInversion()){
			    mLocalTextureView.setRotation(180);
			}
			try {
				if(mCamera != null){
					try {
						// Order matters: the preview is stopped, a fresh frame buffer and callback
						// are installed, then the new texture is bound. startPreview sits outside
						// the inner try, so preview restarts even if rebinding throws.
						mCamera.stopPreview();
						startPreiew();
						mCamera.setPreviewTexture(mLocalTextureView.getSurfaceTexture());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mCamera.startPreview();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Re-registering the listener means later texture size changes and destruction on the
			// new view reach this engine.
			mLocalTextureView.setSurfaceTextureListener(this);
        }else{
        	// When no TextureView is given, lsf must be non-null. The camera is pointed at its
        	// holder, and this object is added as the holder callback.
        	mLocalSurfaceView = lsf;
        	mLocalSurfaceView.setVisibility(View.VISIBLE);
        	try {
				if(mCamera != null){
					mCamera.setPreviewDisplay(mLocalSurfaceView.getHolder());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	mLocalSurfaceView.getHolder().addCallback(this);
        }
		isRunning = true;
	}
    
    public void refreshVideoDecode(){
		// Reopens the decode gate. On MT03 and MT03B it also resets screen capture to STOP,
		// because a START status would keep onHardwareDecoding discarding frames.
		isRunning = true;
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B){
		    mScreenCaptureStatus = ITCEnums.SwitchType.STOP;
		}
	}

	public void stopLocalCamera() {
		// View references are dropped first so that nothing can rebind the camera. The camera is
		// then released and the encoder thread stopped.
		mLocalTextureView = null;
		mLocalSurfaceView = null;
		stopCamera();
		if(mAvcEncoder != null){
			mAvcEncoder.stopThread();
			mAvcEncoder = null;
		}
		
	}

    /**
     * 初始化H323会议窗口
     */
    public ITCEnums.ResultCode initH323WindowLayout(Activity activity, TextureView tv, SurfaceView localSurfaceView, SurfaceView smallSurfaceView, final SurfaceView remoteMain, SurfaceView auxView, SurfaceView asf,GLFrameSurface glsf) {
    	// Enters H323 mode with screen capture off and no standalone preview, so the camera is
    	// kept when surfaces go away.
    	mScreenCaptureStatus = ITCEnums.SwitchType.STOP;
    	mMode = ITCEnums.TerminalMode.H323;
    	isLocalPreview = false;
    	// The remote main and aux views are required. A TextureView or SurfaceView for local video
    	// is refused if one of the same kind is already bound.
    	if(remoteMain == null || auxView == null){
    		return ITCEnums.ResultCode.FAILED;
    	}
    	
    	if(mLocalTextureView != null){
    		if(tv != null){
        		return ITCEnums.ResultCode.FAILED;
        	}
    	}
    	if(mLocalSurfaceView != null){
    		if(localSurfaceView != null){
        		return ITCEnums.ResultCode.FAILED;
        	}
    	}
        // 本地视频初始化
    	mLocalTextureView = tv;
    	//MT03画面反转处理
    	if((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)&&mLocalTextureView != null && mConference.getConfig().getInversion()){
		    mLocalTextureView.setRotation(180);
		}
	    mLocalSurfaceView = localSurfaceView;
        mAuxScreenSurfaceView = asf;
        mAuxScreenGLSurface = glsf;
        if(mAuxScreenSurfaceView != null){
	        mAuxScreen = new AvcDecode(mAuxScreenSurfaceView.getHolder().getSurface(),mAuxScreenSurfaceView);
	        // The aux screen is stretched to full size only when the configured aux output is AUX.
	        // Otherwise the view keeps its current layout parameters.
	        if(mConference.getConfig().getAuxScreenOutput() == AuxScreenOutput.AUX){
	        	RelativeLayout.LayoutParams params = (LayoutParams) mAuxScreenSurfaceView.getLayoutParams();
				params.width = -1;
				params.height = -1;
				mAuxScreenSurfaceView.setLayoutParams(params);
	        }
        }
        // Local camera listeners are set up before the remote surfaces are captured. The remote
        // aux and small-view decoders are created right away.
        initMediaData();
        mRemoteSurfaceView = remoteMain;
        SurfaceHolder holder = mRemoteSurfaceView.getHolder();
	    mRemoteMainSurface = holder.getSurface();
        mRemoteAuxSurface = auxView.getHolder().getSurface();
	    if(smallSurfaceView != null){
	    	this.mLocalSurface = smallSurfaceView.getHolder().getSurface();
		    mLocalAux = new AvcDecode(mLocalSurface,smallSurfaceView);
	    }
	    mRemoteAux = new AvcDecode(mRemoteAuxSurface, auxView);
        isRunning = true;
	    // mRemoteMain is created only once the main surface exists. Until surfaceCreated fires,
	    // H323 main-stream frames are skipped because onHardwareDecoding checks mRemoteMain for
	    // null.
	    holder.addCallback(new SurfaceHolder.Callback() {
	    	
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mRemoteMain = new AvcDecode(mRemoteMainSurface, remoteMain);
				mConference.setMediaService(MediaEngine.this);
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
        return ITCEnums.ResultCode.SUCCESS;
    }
    
    /**
     * 视频直播初始化
     * @param activity
     * @param main 主流
     */
    public ITCEnums.ResultCode initLive(Activity activity,SurfaceView main){
    	// Live playback needs a view. The decoder is built on the holder's surface immediately,
    	// and the media service is registered once that surface is created.
    	if(main == null){
    		return ITCEnums.ResultCode.FAILED;
    	}
    	SurfaceHolder holder = main.getHolder();
    	mLive = new AvcDecode(holder.getSurface(), main);
    	holder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mConference.setMediaService(MediaEngine.this);
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
    	mMode = ITCEnums.TerminalMode.LIVE;
    	isRunning = true;
    	return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 初始化MCU会议的窗口
     * 
     * @param windowLayouts
     * @return
     */
    public ITCEnums.ResultCode init(List<ITCWindowView> windowLayouts, Activity activity, SurfaceView asf,GLFrameSurface glsf) {
    	mConference.setMediaService(this);
    	mScreenCaptureStatus = ITCEnums.SwitchType.STOP;
		// A second init is refused until stop() has cleared mWindows. Note that the media service
		// and capture status have already been set at this point.
		if (mWindows != null) { return ITCEnums.ResultCode.FAILED; }
		
		mMemberNameParams = mConference.getConfig().getMemberName();
		mMode = ITCEnums.TerminalMode.VCS;
		isLocalPreview = false;
		int i = 0;
		
		// Polls for the local terminal id up to ten times, sleeping 100 ms before each check, so
		// the call can block for about one second. If every poll fails, mLocalId stays -1.
		while (i<10) {
			i++;
			mLocalId = Absphone.getLocalTerminalID();
			SystemClock.sleep(100);
			if (mLocalId != -1) {
				break;
			}
		}
		mAuxScreenSurfaceView = asf;
        mAuxScreenGLSurface = glsf;
        if(mAuxScreenSurfaceView != null){
        	mAuxScreen = new AvcDecode(mAuxScreenSurfaceView.getHolder().getSurface(),mAuxScreenSurfaceView);
	        if(mConference.getConfig().getAuxScreenOutput() == AuxScreenOutput.AUX){
	        	RelativeLayout.LayoutParams params = (LayoutParams) mAuxScreenSurfaceView.getLayoutParams();
				params.width = -1;
				params.height = -1;
				mAuxScreenSurfaceView.setLayoutParams(params);
	        }
        }
		// 初始化窗口的集合
		initWindows(windowLayouts);
		isRunning = true;
        // 视频处理
        initMediaData();
        // A rotation seen during an earlier call is reported now by queueing a type 15 message,
        // and then the flag is cleared.
        if(mHasDisplayRotation){
        	ITCJniMessage message = new ITCJniMessage();
			message.setType(15);
			MsgQueue.getInstance().addMsgQueue(message);
			mHasDisplayRotation = false;
        }
		return ITCEnums.ResultCode.SUCCESS;
	}

    public void initRk(List<ITCWindowView> windowLayouts,SurfaceView localSurfaceView, SurfaceView remoteSurfaceView,Activity activity) {
    	// Runs only on MT06 and TELEMEDICINE builds, where Absphone renders remote video and
    	// windows carry no AvcDecode.
    	if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE) return;
    	mConference.setMediaService(this);
    	mScreenCaptureStatus = ITCEnums.SwitchType.STOP;
		mMemberNameParams = mConference.getConfig().getMemberName();
		mMode = ITCEnums.TerminalMode.VCS;
		isLocalPreview = false;
		int i = 0;
		
		while (i<10) {
			i++;
			mLocalId = Absphone.getLocalTerminalID();
			SystemClock.sleep(100);
			if (mLocalId != -1) {
				break;
			}
		}

		mLocalSurfaceView = localSurfaceView;
		// 视频处理
		initMediaData();
		// 初始化窗口的集合
		initWindows(windowLayouts);
		
        mRemoteSurfaceView = remoteSurfaceView;
        // formatResolution(null) takes the size straight from the bandwidth table, without
        // checking camera support. Example: P7201024 on MT06 gives 1280x720 with a base rate of
        // 1000*1024 = 1024000, scaled by 1.5 to 1536000. TELEMEDICINE multiplies the base rate by
        // 4 instead.
        int biterate = getBiterate();
        formatResolution(null);
        mAbsphone.rkCreateEncoder(mWidth,mHeight,(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE)?biterate * 4:(int)(biterate * 1.5),0,true);
        
        // The screen size is read now, and the render surface is handed to Absphone with that size
        // once the remote surface exists.
        final ITCWidthHeight wh = ITCTools.getScreenWidthHeight(activity);
        mRemoteSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mAbsphone.rkSetRenderSurface(mRemoteSurfaceView.getHolder().getSurface(),wh.getWidth(),wh.getHeight());
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});

        isRunning = true;
	}

	/**
	 * Replaces mWindows with one ITCWindowLayout per supplied view set. Window ids follow list
	 * order, starting at 0.
	 */
	private void initWindows(List<ITCWindowView> windowLayouts) {
		mWindows = new ArrayList<ITCWindowLayout>();
		// In the RK builds a window only tracks its container, name label, placeholder image and
		// mute icon. Video itself is drawn by Absphone.
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE){
			int index = 0;
			for (ITCWindowView windowLayout : windowLayouts) {
				ITCWindowLayout window = new ITCWindowLayout();
				window.setWin_id(index);
				++index;
				window.setRl(windowLayout.getRl());
				//名字
				TextView tv = windowLayout.getTv();
				if(mMemberNameParams.isEnable()){
					tv.setVisibility(View.VISIBLE);
					//OSD参数，位置
					OsdPosition position = mMemberNameParams.getPosition();
					((LayoutParams) tv.getLayoutParams()).addRule((position == OsdPosition.LEFT_BOTTOM) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);

					OsdFontSize fontSize = mMemberNameParams.getFontSize();
					ITCTools.formatFontSize(fontSize);
					tv.setTextSize(ITCTools.formatFontSize(fontSize));
					
					tv.setTextColor(ITCTools.formatFontColor(mMemberNameParams.getFontColor()));

				}
				window.setTextView(tv);
				//静态图层
				window.setIv(windowLayout.getIv());
				//Mute可视区域
				window.setMute(windowLayout.getMute());
				mWindows.add(window);
			}
			
		}else{
			mIsHardware = mAbsphone.isHardwareDecodeEnabled();
			int index = 0;
			for (ITCWindowView windowLayout : windowLayouts) {
				ITCWindowLayout window = new ITCWindowLayout();
				// The first entry is the local window: its TextureView or SurfaceView becomes the
				// local preview target that initMediaData attaches the camera to.
				if(index == 0){
					mLocalTextureView = windowLayout.getTextureView();
				//MT03画面反转处理
				if((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)&&mLocalTextureView != null && mConference.getConfig().getInversion()){
					mLocalTextureView.setRotation(180);
		        }
				    mLocalSurfaceView = windowLayout.getSv();
				}
				window.setWin_id(index);
				++index;
				window.setRl(windowLayout.getRl());
				window.setSurfaceView(windowLayout.getSv());
				window.setGlSurface(windowLayout.getGlsf());
				window.setTextureView(windowLayout.getTextureView());
				
				// index has already been incremented, so index != 1 skips only the first (local)
				// entry. Every other window gets a decoder on its SurfaceView, or on its GL
				// surface when there is no SurfaceView.
				if(index != 1){//排除本地的
				   SurfaceView sv = windowLayout.getSv();
				   if(sv != null){
				       SurfaceHolder holder = sv.getHolder();
				       window.setAvcDecode(new AvcDecode(holder.getSurface(), sv));
				   }else{
					   window.setAvcDecode(new AvcDecode(windowLayout.getGlsf()));
				   }
				}
				//名字
				TextView tv = windowLayout.getTv();
				if(mMemberNameParams.isEnable()){
					tv.setVisibility(View.VISIBLE);
					//OSD参数，位置
					OsdPosition position = mMemberNameParams.getPosition();
					((LayoutParams) tv.getLayoutParams()).addRule((position == OsdPosition.LEFT_BOTTOM) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);

					OsdFontSize fontSize = mMemberNameParams.getFontSize();
					ITCTools.formatFontSize(fontSize);
					tv.setTextSize(ITCTools.formatFontSize(fontSize));
					
					tv.setTextColor(ITCTools.formatFontColor(mMemberNameParams.getFontColor()));
					OsdBgColor bgColor = mMemberNameParams.getBgColor();
					if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B ){
					    // On MT03 and MT03B a TRANSPARENT label background is drawn as black at
					    // alpha 100 of 255. Other colours are mapped through ITCTools.
					    if(bgColor == OsdBgColor.TRANSPARENT){
					    	tv.setBackgroundColor(Color.BLACK);
					    	tv.getBackground().setAlpha(100);
					    }else{
					    	tv.setBackgroundColor(ITCTools.formatBgColor(bgColor));
					    }
					}
				}
				window.setTextView(tv);
				//静态图层
				window.setIv(windowLayout.getIv());
				//Mute可视区域
				window.setMute(windowLayout.getMute());
				mWindows.add(window);
			}
		}
	}

	/**
	 * The listeners attached here call startCamera when the view is ready. The method also
	 * refreshes the hardware flag and aux-output setting, and starts the orientation sensor on
	 * PHONE.
	 */
	private void initMediaData() {
		if(mLocalTextureView != null){
	    	TextureView textureView = mLocalTextureView;
	    	textureView.setSurfaceTextureListener(this);
	    }
	    if(mLocalSurfaceView != null){
		    SurfaceHolder holder = mLocalSurfaceView.getHolder();
		    holder.addCallback(this);
	    }
	    mIsHardware = mAbsphone.isHardwareDecodeEnabled();
	    mAuxScreenOutput = mConference.getConfig().getAuxScreenOutput();
	    startSensorManager();
	}
	
	public void startSensorManager(){
		// Only PHONE builds use the sensor, and only one registration is made. It also starts
		// AudioEngine, and any exception is printed and swallowed.
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE || mSensorManager != null){
			return;
		}
		try {
			mSensorManager = (SensorManager) mActivity.getSystemService(mActivity.SENSOR_SERVICE);
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
			AudioEngine.getInstance().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopSensorManager(){
		// Does nothing on other builds. AudioEngine is stopped even when no sensor was registered.
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE) return;
		if(mSensorManager != null){
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		AudioEngine.getInstance().stop();
	}

    /**
	 * 设置是否接收远端辅流
	 */
	public void setReceiveRemoteAux(boolean b) {
		this.mIsReceiveRemoteAux = b;
	}

	/**
	 * 打开音频采集
	 */
	public void openAudioCapture(int samplerate, int channels) {
		AudioCapturer.getInstance().start(samplerate, channels);
	}

	/**
	 * 关闭音频采集
	 */
	public void closeAudioCapture() {
		AudioCapturer.getInstance().stop();
	}

	/**
	 * 打开音频播放
	 */
	public void openAudioDevice(int samplerate, int channels) {
		mAudioPaly = AudioPlay.getInstance();
		// The silence setting is read before playback starts, so a muted config drops frames from
		// the very first one. Playback is started in mono at the given sample rate.
		refreshPlayStatus();
        mAudioPaly.start(samplerate, AudioFormat.CHANNEL_OUT_MONO);
	}

    /**
     * 关闭音频播放
     */
    public void closeAudioDevice() {
    	// The player reference is cleared in finally, so onAudioFrame stops writing even when
    	// stop() throws.
    	if(mAudioPaly == null) return;
    	try {
    		mAudioPaly.stop();
		} catch (Exception e) {
			ITCTools.writeLog("eeee==>" + e.getMessage());
		}finally{
			mAudioPaly = null;
		}
    }

    /**
     * Toggle semantics. Without an index, an already open stream of this type is closed, and
     * otherwise it is opened in the first free window. With an index, whoever occupies that window
     * is closed first, then the member opens there.
     */
    public ITCEnums.ResultCode switchVideo(ITCEnums.VideoStreamType videoType, long memberId, Integer windowIndex){

    	List<ITCMember> listMembers = mConference.listMembers();
    	ITCMember window = null;
		for (ITCMember info : listMembers) {
			if(info.getId() == memberId){
				window = info;
				break;
			}
		}
    	if(windowIndex == null){
    		if(videoType == ITCEnums.VideoStreamType.MAIN){
	    		if(window.isVideoOpen()){
	    	    	return closeWindow(videoType, memberId, window);
	    		}
    		}else{
    			if(window.isAuxOpen()){
	    	    	return closeWindow(videoType, memberId, window);
	    		}
    		}
    		return openWindow(videoType, window, null);
    	}else{
    		ITCWindowLayout windowLayout = mWindows.get(windowIndex);
        	long mId = windowLayout.getMember_id();
    		if(mId != -1){
        		for (ITCMember info : listMembers) {
        			if(info.getId() == mId){
        				closeWindow(windowLayout.getType(), mId, info);
        				break;
        			}
        		}
    		}
    		return openWindow(videoType, window, windowIndex);
    	}
    }

	/**
	 * 切换窗口
	 * 
	 * @param fromIndex
	 * @param toIndex
    	* @return
	 */
	public ITCEnums.ResultCode switchWindow(int fromIndex, int toIndex) {
		
		// Decoding pauses during the swap so frames are not routed to windows whose member ids are
		// changing.
		isRunning = false;
		ITCWindowLayout index_1 = mWindows.get(fromIndex);
    	ITCWindowLayout index_2 = mWindows.get(toIndex);

    	long memberId1 = index_1.getMember_id();
    	long memberId2 = index_2.getMember_id();
    	
    	// Two empty windows need no work.
    	if(memberId1 == -1 && memberId2 == -1){
    		isRunning = true;
    		return ITCEnums.ResultCode.SUCCESS;
    	}
		// In normal layouts the two window objects trade screen position, id and list slot, so
		// each decoder moves with its stream. Example: fromIndex 1 holding member 5 and toIndex 3
		// holding nothing leaves member 5's object at index 3 with window 3's position.
		if(mVcsLayout != ITCEnums.VcsLayout.LAYOUT1) {
		   	// 交换窗口位置
		   	ITCWindowPosition position = index_1.getPosition();
		   	index_1.setPosition(index_2.getPosition());
		   	index_2.setPosition(position);
		
		   	index_1.setWin_id(toIndex);
		   	index_2.setWin_id(fromIndex);
	
		   	// 更新集合
		   	mWindows.set(fromIndex, index_2);
		   	mWindows.set(toIndex, index_1);
		   	
		   	MeetingEngine engine = MeetingEngine.getInstance();
			engine.sendChairmanSyncCmd(null);
		} else {
			List<ITCMember> listMembers = mConference.listMembers();
			// Stream types are captured before closing, so each member is reopened with its
			// original type at the other index. Only members still in the member list are
			// reopened.
			int type1 = index_1.getType().ordinal(), type2 = index_2.getType().ordinal();
			if(memberId1 != -1){
        		for (ITCMember info : listMembers) {
        			if(memberId1 == info.getId()){
        				closeWindow(ITCEnums.VideoStreamType.values()[type1], memberId1, info);
        				break;
        			}
        		}
    		}
			if(memberId2 != -1){
        		for (ITCMember info : listMembers) {
        			if(memberId2 == info.getId()){
        				closeWindow(ITCEnums.VideoStreamType.values()[type2], memberId2, info);
        				break;
        			}
        		}
    		}
			
			listMembers = mConference.listMembers();
			for (ITCMember member : listMembers) {				
				long id = member.getId();
				if(memberId1 != -1 && memberId1 == id){
					openWindow(ITCEnums.VideoStreamType.values()[type1], member, toIndex);
				} else if(memberId2 != -1 && memberId2 == id){
					openWindow(ITCEnums.VideoStreamType.values()[type2], member, fromIndex);
				}
			}
		}
		isRunning = true;
		return ITCEnums.ResultCode.SUCCESS;
	}
	/**
	 * 开启窗口
	 * @param videoType
     * @param member
     * @param windowIndex
	 * @return
	 */

	public synchronized ITCEnums.ResultCode openWindow(VideoStreamType videoType, ITCMember member, Integer windowIndex) {
		isRunning = false;
		if(member == null){
			isRunning = true;
			return ITCEnums.ResultCode.SUCCESS;
		}
		
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE){
			// On RK builds Absphone opens the window directly, passing 63 for the local member and
			// -1 otherwise, and only the member's open flag is updated here.
			mAbsphone.rkOpenWindow((int)member.getId(),videoType.ordinal(), (member.getId() == mLocalId)?63:-1);
			if(videoType == ITCEnums.VideoStreamType.MAIN){
				member.setVideoOpen(true);
			}else{
				member.setAuxOpen(true);
			}
			return ITCEnums.ResultCode.SUCCESS;
		}
		
		if(mWindows == null || mWindows.isEmpty()) {
			isRunning = true;
			return ITCEnums.ResultCode.FAILED;
		}
		
		// Number of windows the current layout shows, including the local window 0. Example: a
		// layout whose ordinal is 3 gives 4, so the automatic search checks indexes 1 to 3.
		int dataIndex = mLayoutTotals[mVcsLayout.ordinal()];
		
		ITCWindowLayout window = null;
		/* 1.1 先查找一个空的窗口 */
    	if(windowIndex == null) {//自动打开窗口
    		// widow id从1开始
    		int index = 0;
    		// In LAYOUT1 the search starts after MAX_WINDOWS_SIZE, skipping the windows that the
    		// other layouts use.
    		if(mVcsLayout == ITCEnums.VcsLayout.LAYOUT1){
    			index = MAX_WINDOWS_SIZE;
    		}
    		for (int i = index+1; i < dataIndex; i++) {
				ITCWindowLayout mwindow = mWindows.get(i);
				long mId = mwindow.getMember_id();
				if (mId == -1) {
					window = mwindow;
					break;
				}
			}
    	} else {
    		// An explicit index must exist and be empty, otherwise the call fails without changing
    		// anything.
    		if (windowIndex >= mWindows.size()) {
				isRunning = true;
				return ITCEnums.ResultCode.FAILED;
			}
    		window = mWindows.get(windowIndex);
    		long mId = window.getMember_id();
    		if(mId != -1) {
    			isRunning = true;
    			return ITCEnums.ResultCode.FAILED;
    		}
    	}
		
		/* 1.1 如果没有空窗口，则找一个最后一个窗口 */
    	if (window == null) {
    		/* 关闭最后一个窗口 */
    		window = mWindows.get(dataIndex-1);
    		List<ITCMember> listMembers = mConference.listMembers();
    		long mId = window.getMember_id();
    		for (ITCMember item : listMembers) {
    			if (mId == item.getId()) {
    				closeWindow(window.getType(), window.getMember_id(), item);
    				break;
    			}
    		}
    		return openWindow(videoType, member, null);
    	}
    	
    	/* 2.开启流的传输 */
    	long mId = member.getId();
    	
    	//判断是不是本地，是本地则一开始就显示
    	if(mLocalId == -1){
			SystemClock.sleep(1000);
			mLocalId = Absphone.getLocalTerminalID();
			if(mLocalId == -1){
				isRunning = true;
				return ITCEnums.ResultCode.FAILED;
			}
		}
    	// Local main video outside LAYOUT1 is shown by window 0's local preview. Both window 0 and
    	// the free slot take the local id, then switchWindow swaps them, so the preview object
    	// moves to the free slot's position and index.
    	if(mLocalId == mId && videoType == ITCEnums.VideoStreamType.MAIN && mVcsLayout != ITCEnums.VcsLayout.LAYOUT1){
    		String name = member.getName();
    		ITCWindowLayout mainWindow = mWindows.get(0);
    		mainWindow.setName(name);
    		mainWindow.setMember_id(mId);
    		mainWindow.setType(VideoStreamType.MAIN);
    		
    		TextView tv = mainWindow.getTextView();
    		tv.setText(name);
    		
    		window.setMember_id(mLocalId);
    		LogUtil.e("窗口參數",window.toString());
    		switchWindow(0, window.getWin_id());
    		
    		TextureView textureView = mainWindow.getTextureView();
    		if(textureView != null){
    			textureView.setVisibility(View.VISIBLE);
    			textureView.bringToFront();
    			textureView.invalidate();
    		}else{
    			SurfaceView sv = mainWindow.getSurfaceView();
    			sv.setVisibility(View.VISIBLE);
    			sv.invalidate();
    		}
    		
			if(mMemberNameParams.isEnable()){
				tv.setVisibility(View.VISIBLE);
    			tv.bringToFront();
    			tv.invalidate();
			}

			// The local preview is visible at once, so the placeholder image is hidden and the
			// window is marked as showing video without waiting for a key frame. The mute icon
			// reflects the member's audio state.
			mainWindow.getIv().setVisibility(View.GONE);
    		member.setVideoOpen(true);
    		window.setShowVideo(true);
    		mainWindow.getMute().setVisibility(member.isAudioOpen() ? View.GONE : View.VISIBLE);
			mainWindow.getMute().bringToFront();
    		
    	} else {
    		
    		/* 3.更新窗口信息 */
    		window.setMember_id(mId);
    		window.setType(videoType);
    		String name = member.getName();
    		// Aux streams are labelled with the member name followed by " [2]".
    		if(videoType != ITCEnums.VideoStreamType.MAIN){
    			name += "" + " [2]";
    		}
   
    		window.setName(name);
    		// Remote windows start with showVideo false. onHardwareDecoding sets it on the first
    		// decoded key frame.
    		window.setShowVideo(false);
    		TextView tv = window.getTextView();
    		tv.setText(name);
    		// When name display is on, the label update goes to the UI through a type 113 message
    		// that carries the window.
    		if(mMemberNameParams.isEnable()){
		        ITCJniMessage message = new ITCJniMessage();
				message.setType(113);
				message.setObj1(window);
				MsgQueue.getInstance().addMsgQueue(message);
			}
    		// Local main video comes from the encoder's loop. Any other stream is requested from
    		// the remote side through Absphone.
    		if(mLocalId == mId && videoType == ITCEnums.VideoStreamType.MAIN) { if(mAvcEncoder != null) mAvcEncoder.startVideoLoop(); }
    		else mAbsphone.requestVideoSource(mId, videoType.ordinal(), true);
    		if(videoType == ITCEnums.VideoStreamType.MAIN){
    			member.setVideoOpen(true);
    		}else{
    			member.setAuxOpen(true);
    		}
    	}
    	
    	// 刷新窗口布局并同步主席
    	if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06){
			ITCJniMessage message = new ITCJniMessage();
    	    message.setType(15);
    	    message.setObj3(true);
			mMsgQueue.addMsgQueue(message);
			
			MeetingEngine engine = MeetingEngine.getInstance();
			engine.sendChairmanSyncCmd(null);
    	}
		isRunning = true;
		return ITCEnums.ResultCode.SUCCESS;
	}

	/**
	 * 关闭窗口
	 * 
	 * @param videoType
	 *            视频流类型
	 * @param memberId
	 *            会议成员ID
	 * @return 关闭结果
	 */

	public ITCEnums.ResultCode closeWindow(ITCEnums.VideoStreamType videoType, long memberId, ITCMember member) {
		
		// A call with no id and no member does nothing.
		if(memberId == -1 && member == null) return ITCEnums.ResultCode.SUCCESS;
		
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE){
			// On RK builds Absphone closes the window. member must be non-null here, since its
			// open flag is cleared directly.
			mAbsphone.rkCloseWindow((int)memberId,videoType.ordinal());
			if(videoType == ITCEnums.VideoStreamType.MAIN){
				member.setVideoOpen(false);
			}else{
				member.setAuxOpen(false);
			}
			return ITCEnums.ResultCode.SUCCESS;
		}
		
		/* 1.关闭自己的流传输 */
		if(mLocalId == memberId && videoType == ITCEnums.VideoStreamType.MAIN && mVcsLayout != ITCEnums.VcsLayout.LAYOUT1){
			
			ITCJniMessage message = new ITCJniMessage();
			message.setType(114);
			message.setObj1(null);
			MsgQueue.getInstance().addMsgQueue(message);
			
			ITCWindowLayout window = null;
			for (int i = 1; i < mWindows.size(); i++) {
				window = mWindows.get(i);
				if(window.getMember_id() == memberId){
					break;
				}
				window = null;
			}
			if (window == null) { 
				ITCTools.writeLog("closeWindow,window is null");
				return ITCEnums.ResultCode.SUCCESS;
			}
			//切换到本地然后关闭,查找一个地址 交换
			mWindows.get(0).setMember_id(-1);
			switchWindow(0, window.getWin_id());
			member.setVideoOpen(false);
		} else {
			/* 2.关闭窗口 */
			ITCWindowLayout window = null;
			// Other windows are matched on both member id and stream type, because one member can
			// show main and aux video in two windows.
			for (ITCWindowLayout mWindow : mWindows) {
				if(mWindow.getMember_id() == memberId && mWindow.getType() == videoType){
					window = mWindow;
					break;
				}
			}
			if(window == null) return ITCEnums.ResultCode.FAILED;
			// Without a member object, only the window and its label are cleared. No stream
			// request is cancelled and no flags change.
			if(member != null){
				if(mLocalId == memberId && videoType == ITCEnums.VideoStreamType.MAIN) { if(mAvcEncoder != null) mAvcEncoder.stopVideoLoop(); }
				else mAbsphone.requestVideoSource(memberId, videoType.ordinal(), false);
				if(videoType == ITCEnums.VideoStreamType.MAIN){
					member.setVideoOpen(false);
				}else{
					member.setAuxOpen(false);
				}
			}
			window.setMember_id(-1);
			window.setName("");
			TextView textView = window.getTextView();
			textView.setText("");
			textView.setVisibility(View.GONE);
			ITCJniMessage message = new ITCJniMessage();
			message.setType(114);
			message.setObj1(window);
			MsgQueue.getInstance().addMsgQueue(message);
		}
		
		// 刷新窗口布局并同步主席
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06){
			ITCJniMessage message = new ITCJniMessage();
    	    message.setType(15);
    	    message.setObj3(true);
			mMsgQueue.addMsgQueue(message);
			
			MeetingEngine engine = MeetingEngine.getInstance();
			engine.sendChairmanSyncCmd(null);
		}
		return ITCEnums.ResultCode.SUCCESS;
	}

	public  void closeAllWindows() {
		List<ITCMember> listMembers = mConference.listMembers();
		// On RK builds, every window is closed natively, and each member's open main and aux
		// requests (stream ordinals 0 and 1) are cancelled.
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE){
			mAbsphone.rkCloseAllWindow();
			for (ITCMember member : listMembers) {
				if(member.isVideoOpen()){
					mAbsphone.requestVideoSource(member.getId(), 0, false);
					member.setVideoOpen(false);
				}
				if(member.isAuxOpen()){
					member.setAuxOpen(false);
					mAbsphone.requestVideoSource(member.getId(), 1, false);
				}
			}
			return;
		}
		// Window 0 is skipped. After each close the scan restarts through recursion, because
		// closeWindow can swap list entries. An occupied window whose member has left the list is
		// not closed and keeps its id.
		for (int i = 1; i < mWindows.size(); i++) {
			ITCWindowLayout window = mWindows.get(i);
			long memberId = window.getMember_id();
			if (memberId != -1) {
				ImageView iv = window.getIv();
				if(iv != null){//iv可能为空
				    iv.setVisibility(View.VISIBLE);
				    iv.bringToFront();
				    iv.invalidate();
				}
				
				for (ITCMember member : listMembers) {
					if(member.getId() == memberId){
						closeWindow(window.getType(), memberId, member);
						closeAllWindows();
						return;
					}
				}
			}
		}
	}

	public void stop() {
		// The camera is released before the encoder thread stops. After this, no decoder or window
		// reference is left, so the next call must run an init method again.
		stopCamera();

		if (mAvcEncoder != null) {
			mAvcEncoder.stopThread();
			mAvcEncoder = null;
		}

		if (mRemoteMain != null) {
			mRemoteMain.stop();
			mRemoteMain = null;
		}

		if (mRemoteAux != null) {
			mRemoteAux.stop();
			mRemoteAux = null;
		}

		if (mLocalAux != null) {
			mLocalAux.stop();
			mLocalAux = null;
		}

		if (mAuxScreen != null) {
			mAuxScreen.stop();
			mAuxScreen = null;
		}
		
		if (mLocalSurfaceView != null) {
			mLocalSurfaceView.getHolder().removeCallback(this);
		}
		
		if (mWindows != null) {
			for (ITCWindowLayout window : mWindows) {
				// 停止解码器
				AvcDecode decoder = window.getAvcDecode();
				if (decoder != null) {
					decoder.stop();
				}
			}
			mWindows = null;
		}
		
		mLocalTextureView = null;
		mLocalSurfaceView = null;
		
		mH323Layout = ITCEnums.H323Layout.LAYOUT0;
		isRunning = false;
		
		// Layout, local id, capture status, aux output, rotation and the aux resolution are all
		// returned to their defaults for the next call.
		mVcsLayout = (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) ? ITCEnums.VcsLayout.LAYOUT3 : ITCEnums.VcsLayout.LAYOUT2;
		MeetingEngine ms = MeetingEngine.getInstance();
		ms.stop();
		mLocalId = -1;
		mScreenCaptureStatus = ITCEnums.SwitchType.STOP;
		mAuxScreenOutput = ITCEnums.AuxScreenOutput.AUTO;
		this.mIsReceiveRemoteAux = false;
		mCurrentDisplayRotation = -1;
		// The orientation sensor and AudioEngine stay running while a live service is registered.
		if(mConference.getLiveService() == null){
		    stopSensorManager();
		}
		if(mLive != null){
			mLive.stop();
			mLive = null;
		}
		
		if(mPlayer != null){
		    mPlayer.release();
		    mPlayer = null;
		}
		mRemoteAuxWidthHeight = new ITCWidthHeight();
	}

	public void startRunning() {
		isRunning = true;
	}

	public void stopRunning() {
		isRunning = false;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the standalone preview releases the camera here. During a call it stays open for
		// the encoder.
		if (isLocalPreview) {
			stopCamera();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// SurfaceView path: the camera opens once the local preview surface exists. startCamera
		// ignores the call if the camera is already open.
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Skipped on TELEMEDICINE and MT06. Elsewhere the preview is rebound to the resized holder
		// with a fresh frame buffer. startPreview runs even if rebinding throws.
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) return;
		if(mCamera == null) return;
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			startPreiew();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		// The first local texture frame in VCS mode hides window 0's placeholder image and raises
		// the video and label. The showVideo flag keeps this to one time per window state.
		if(mMode == ITCEnums.TerminalMode.VCS && mWindows != null){
			ITCWindowLayout window = mWindows.get(0);
		    if(!window.isShowVideo()){
		    	window.setShowVideo(true);
		    	window.getIv().setVisibility(View.GONE);//自己视频显示时就关掉静态图层
		    	TextureView tv = window.getTextureView();
		    	if(tv != null) tv.bringToFront();
		    	window.getTextView().bringToFront();
		    }
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,int height) {
		// TextureView path: the camera opens as soon as the texture exists.
		startCamera();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Standalone local preview releases the camera and lets TextureView release the
		// SurfaceTexture; otherwise false tells TextureView not to release it.
		if (isLocalPreview) {
			stopCamera();
		}
		return isLocalPreview;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,int height) {
		// A size change with no open camera is treated as a chance to open it. Otherwise the
		// preview and frame callback are rebuilt on the current texture.
		if(mCamera == null){
			startCamera();
			return;
		}
		try {
			mCamera.stopPreview();
			startPreiew();
			mCamera.setPreviewTexture(mLocalTextureView.getSurfaceTexture());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}
	
	/**
	 * Two or more cameras count as a phone. Otherwise the screen counts as a phone when it is
	 * narrower than it is tall, for example 720x1280 but not 1920x1080.
	 */
	public boolean isPhone(){
		if(Camera.getNumberOfCameras() >= 2) return true;
		ITCWidthHeight wh = ITCTools.getScreenWidthHeight(mConference.getContext());
		int width = wh.getWidth();
		int height = wh.getHeight();
		return width < height;
	}
	
	public int getCameraNumbers(){
		return Camera.getNumberOfCameras();
	}

	public void startCamera() {
		// Each failure below sleeps 1 s and retries recursively, up to ten times. The counter is
		// reset only after a successful start, so once ten attempts in a row have failed every
		// later call returns here at once.
		if(mCamera != null || mStartCameraTimes >= 10) return;
		try {
			ITCConfig config = mConference.getConfig();
			ITCEnums.CameraDir cameraType = config.getCameraDir();
			ITCCameraParams cameraParams = config.getCameraParams();
			//获取摄像头个数
			Camera.getNumberOfCameras();
			// Only PHONE builds on phone-like devices honour the configured camera direction. All
			// other cases open the camera whose id is BACK's ordinal.
			boolean isPhone = isPhone();
			if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE && isPhone){
				mCamera = Camera.open(cameraType.ordinal());
			}else{
				mCamera = Camera.open(ITCEnums.CameraDir.BACK.ordinal());
			}
			// 摄像头设置
			Parameters parameters = mCamera.getParameters();
			
			//设置参数
			setCameraParams(cameraParams);
			// Parameters are read again after setCameraParams. A copy taken earlier would
			// overwrite the MT03 image settings when setParameters runs.
			parameters = mCamera.getParameters();

			// 设置编码格式
			parameters.setPreviewFormat(ImageFormat.YV12);
			// 设置高速帧
			List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
			if (supportedPreviewFpsRange != null && !supportedPreviewFpsRange.isEmpty()) {
				for (int[] elements : supportedPreviewFpsRange) {
					// Preview fps ranges are scaled by 1000, so 30000 to 30000 requests a fixed 30
					// fps, and only when the camera lists exactly that range.
					if (elements[0] == 30000 && elements[1] == 30000) {
						parameters.setPreviewFpsRange(30000, 30000);
						break;
					}
				}
			}

			// 预览的宽高
			formatResolution(parameters.getSupportedPreviewSizes());
			
			if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B){
				// MT03 and MT03B preview at 1920x1080 regardless of bandwidth. startPreiew sizes
				// its frame buffer to match, while the encoder still gets mWidth and mHeight.
				parameters.setPreviewSize(1920,1080);
			}else{
				parameters.setPreviewSize(mWidth,mHeight);
			}

			if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE && isPhone){
				try {
					// 开启对焦事件
					if(cameraType == ITCEnums.CameraDir.BACK){
						List<String> focusModes = parameters.getSupportedFocusModes();
						for (String mode : focusModes) {
							// 设置持续对焦
							if (android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode)) {
								parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
								break;
							}
						}
					}
					// PHONE only: records the current display rotation and applies the matching
					// camera orientation before the parameters take effect. Failures here are
					// ignored.
					mCurrentDisplayRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
					setCameraOrientation();
				} catch (Exception e) {
				}
			}
			// 参数生效
			mCamera.setParameters(parameters);

			// 解析方式
			if(mLocalTextureView != null) mCamera.setPreviewTexture(mLocalTextureView.getSurfaceTexture());
			else mCamera.setPreviewDisplay(mLocalSurfaceView.getHolder());
			// The frame callback and buffer are installed before startPreview, so the first frames
			// already reach the encoder. One of the two preview views must be non-null, otherwise
			// the exception path runs.
			startPreiew();
			// 开启
			mCamera.startPreview();
			// 错误回调方法
			mCamera.setErrorCallback(new ErrorCallback() {
				@Override
				public void onError(int error, Camera camera) {
					// On a camera error the camera is released. Nothing here reopens it.
					stopCamera();
				}
			});
			int biterate = getBiterate();
			// The encoder is created once and reused across camera restarts. Its video loop starts
			// unless aux output is AUX, in which case resetAuxScreenOutput or openWindow start it
			// later.
			if(mIsHardware && mAvcEncoder == null){
				mAvcEncoder = new AvcEncoder(mWidth,mHeight,biterate,isPhone);
				mAvcEncoder.startEncoder();
				mAvcEncoder.setAuxScreenGLView(mAuxScreenGLSurface);
				if(mConference.getConfig().getAuxScreenOutput() != ITCEnums.AuxScreenOutput.AUX){
				    mAvcEncoder.startVideoLoop();
				}
				ITCEnums.ITCDisplayRotation rotation = getDisplayRotation();
				if(mAvcEncoder != null){
					mAvcEncoder.setDisplayRotation(rotation);
				}
			}
			
			// RK builds in H323 mode also create a native encoder, using the same rate rule as
			// initRk.
			if(mMode == ITCEnums.TerminalMode.H323 && (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) ){
				mAbsphone.rkCreateEncoder(mWidth,mHeight,(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE)?biterate * 4:(int)(biterate * 1.5),0,false);
			}
			mStartCameraTimes = 0;

		} catch (Exception e) {
			ITCTools.writeLog("startCamera Exception ==>" + e.getMessage());
			e.printStackTrace();
			try {
				Thread.sleep(1000);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			stopCamera();
			mStartCameraTimes++;
			startCamera();
		}
	}
	
    /**
     * MT03 only: copies the white balance, edge, hue, saturation, brightness, contrast and
     * antibanding values into camera parameters under vendor keys. Failures are printed and
     * ignored.
     */
    public void setCameraParams(ITCCameraParams params){
    	if(mCamera != null && ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03){
    		try {
				Parameters parameters = mCamera.getParameters();
				parameters.set("whitebalance",params.getWhitebalanceValue());//白平衡
				parameters.set("edge",params.getEdgeValue());//滤镜
				parameters.set("hue",params.getHueValue());//色彩
				parameters.set("saturation",params.getSaturationValue());//饱和度
				parameters.set("brightness",params.getBrightnessValue());//亮度
				parameters.set("contrast",params.getContrastValue());//对比度
				parameters.set("antibanding",params.getAntibandingValue());//防抖动
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    public void switchCameraDir(ITCEnums.CameraDir cameraDir) {
        // Releases and reopens the camera. startCamera takes the direction from the config, so the
        // config must already hold the new direction; the argument itself only goes to the
        // encoder.
        if(this.mCamera != null && isPhone()){
        	mCamera.setPreviewCallbackWithBuffer(null);
        	mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			startCamera();
			
			ITCEnums.ITCDisplayRotation rotation = getDisplayRotation();
			if(mAvcEncoder != null){
    			mAvcEncoder.setDisplayRotation(rotation);
    			mAvcEncoder.setCameraDir(cameraDir);
			}
        }
    }

    private void startPreiew(){
    	if(mCamera == null) return;
    	// Also refreshes mMode from the conference. The buffer holds one 4:2:0 frame at 1.5 bytes
    	// per pixel, so 1280x720 gives 1382400 bytes and MT03 gives 3110400.
    	mMode = mConference.getTerminalMode();
		int lenght;
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B){
			lenght = 1920*1080*3/2;
		}else{
			lenght = (int) (mWidth * mHeight * 1.5);
		}
	    final byte[] buffer = new byte[lenght];
    	mCamera.addCallbackBuffer(buffer);
		
    	mCamera.setPreviewCallbackWithBuffer(new PreviewCallback() {
			
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				// The one buffer is handed back to the camera at the start of each callback, so
				// frames keep flowing while the data goes to the encoder.
				mCamera.addCallbackBuffer(buffer);
				if(mIsHardware && mAvcEncoder != null){
				   mAvcEncoder.putYUVData(data);
				}
			}
		});
    }
    
    /**
     * 设置视频状态
     * 
     * @param type
     */
    public void setVideoStatus(ITCEnums.SwitchType type) {
    	// Without a camera nothing happens. On non-RK builds the frame callback is reinstalled,
    	// and a START also asks the camera encoder for a key frame through channel 0.
    	if(mCamera == null) return;
    	if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE){
    		mCamera.setPreviewCallbackWithBuffer(null);
    		startPreiew();
    	}
    	if(type == ITCEnums.SwitchType.START){
    		//打开视频，第一时间请求关键帧
    		receiveRequestKeyFrame("",0);
    	}
    }

	public void stopCamera() {
		
		if(mCamera == null) return;
		// The callback is removed before stopPreview so no frame arrives mid-teardown. Both
		// preview targets are cleared, then the camera is released and nulled so startCamera can
		// reopen it.
		mCamera.setPreviewCallbackWithBuffer(null);
		
		mCamera.stopPreview();

		try {
			mCamera.setPreviewTexture(null);
			mCamera.setPreviewDisplay(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCamera.release();
		mCamera = null;
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// The sensor values are not used. The event only triggers a check of the display rotation,
		// and work is done only when that rotation has changed.
		int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
		if (mCurrentDisplayRotation != rotation) {
			mCurrentDisplayRotation = rotation;
			setCameraOrientation();
			if(mMode == ITCEnums.TerminalMode.VCS) {
				// 标记屏幕已旋转
				mHasDisplayRotation = true;
			}
			ITCEnums.ITCDisplayRotation rotation2 = getDisplayRotation();
			if(mAvcEncoder != null){
    			mAvcEncoder.setDisplayRotation(rotation2);
			}
			// While aux sharing is active, the screen recorder is told to reread the screen size
			// after a rotation.
			if(mConference.getAuxStatus() == SwitchType.START) ScreenRecordEngine.getInstance().refreshScreenWidthHeight();
		}
	}
	
	/**
	 * Maps the Surface.ROTATION_* value to the engine's enum. Any other value yields null.
	 */
	private ITCEnums.ITCDisplayRotation getDisplayRotation() {
		if(mCurrentDisplayRotation == -1) mCurrentDisplayRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
		ITCEnums.ITCDisplayRotation rotation = null;
		switch (mCurrentDisplayRotation) {
			case Surface.ROTATION_0:
				rotation = ITCDisplayRotation.ROTATION0;
				break;
			case Surface.ROTATION_90:
				rotation = ITCDisplayRotation.ROTATION90;
				break;
			case Surface.ROTATION_180:
				rotation = ITCDisplayRotation.ROTATION180;
				break;
			case Surface.ROTATION_270:
				rotation = ITCDisplayRotation.ROTATION270;
				break;
		}
		return rotation;
	}
    
    /**
     * Angles use the configured camera direction. Example: a front camera with orientation 270 and
     * a display rotated 90 gives (270+90)%360 = 0, then (360-0)%360 = 0; a back camera with
     * orientation 90 at rotation 90 gives (90-90+360)%360 = 0.
     */
    private void setCameraOrientation() {
    	if(mCamera == null) return;
    	CameraInfo info = new CameraInfo();
    	Camera.getCameraInfo(mConference.getConfig().getCameraDir().ordinal(), info);
    	
    	int angle = 0;
    	switch (mCurrentDisplayRotation) {
    		case Surface.ROTATION_0: angle = 0;break;
    		case Surface.ROTATION_90: angle = 90;break;
    		case Surface.ROTATION_180: angle = 180;break;
    		case Surface.ROTATION_270: angle = 270;break;
    	}

    	int angle1;
    	if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
    		angle1 = (info.orientation + angle) % 360;
    		angle1 = (360 - angle1) % 360;
    	}else{//后摄像头
    		angle1 = (info.orientation - angle + 360) % 360;
    	}
    	// H323 rotates the camera's own display output. Other modes rotate the local TextureView
    	// instead, replacing any rotation set there before.
    	if(mMode == ITCEnums.TerminalMode.H323){
    		if(mCamera != null) mCamera.setDisplayOrientation(angle1);
    	}else{
    		if(mLocalTextureView != null) mLocalTextureView.setRotation(angle1);
    	}
    }

    /**
     * Player for conference audio. openAudioDevice creates it and closeAudioDevice nulls it.
     */
    private AudioPlay mAudioPaly;
    
    @Override
    public void onAudioFrame(byte[] frame, int inputSize,int samplerate,int channels) {
    	// Live mode only. A change of sample rate or channel count releases the old track and
    	// builds a new one. Example: 44100 Hz stereo followed by 16000 Hz mono recreates the track
    	// once.
    	if(mMode != TerminalMode.LIVE) return;
    	if(mPlayer == null || mSamplerate != samplerate || mChannels != channels){
    		if(mPlayer != null){
    			mPlayer.release();
    			mPlayer = null;
    		}
    		mSamplerate = samplerate;
    		mChannels = channels;
    	    mPlayer = new MyAudioTrack(samplerate,(mChannels == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
    	    mPlayer.init();
    	}
    	if(mPlayer == null) return;
    	mPlayer.playAudioTrack(frame, inputSize);
    }
    
    @Override
    public void onAudioFrame(byte[] frame, int inputSize) {
    	// Conference audio is dropped while silenced or while no audio device is open.
    	if(!mIsPlaying) return;
    	if(mAudioPaly == null) return;
    	mAudioPaly.write(frame, inputSize);
    }
    
    public void refreshPlayStatus(){
    	mIsPlaying = !mConference.getConfig().getSilence();
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onHardwareDecoding(int type, int channel, int width, int height, byte[] buf, int length, boolean isVideo,boolean isKeyFrame) {
		
		//空闲状态下MT03辅屏显示
		if((mMode == ITCEnums.TerminalMode.IDLE && (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B))){
			if(mAuxScreen != null) mAuxScreen.update(buf, width, height, length, isVideo, isKeyFrame,false);
		}
		if(!isRunning) return;
		
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && mScreenCaptureStatus == ITCEnums.SwitchType.START && mAuxScreenOutput != ITCEnums.AuxScreenOutput.AUX) {
			return;
		}
		
		// H323 routing. Stream type 0 goes to the main decoder; other streams go to remote aux on
		// channel 1 in layouts 3 and 5, or to local aux on channel -1 in layouts 4 and 6.
		if(mMode == ITCEnums.TerminalMode.H323) {
			
			if(type == 0) {
				if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06){
					if(mScreenCaptureStatus == ITCEnums.SwitchType.STOP){
						if(this.mRemoteMain != null) this.mRemoteMain.update(buf, width, height, length, isVideo, isKeyFrame,false);
					}
				}else{
					if(this.mRemoteMain != null) this.mRemoteMain.update(buf, width, height, length, isVideo, isKeyFrame,false);
				}
			} else {
				if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06){
					if(mScreenCaptureStatus == ITCEnums.SwitchType.START) return;
					if(channel == 1 && (mH323Layout == ITCEnums.H323Layout.LAYOUT3 || mH323Layout == ITCEnums.H323Layout.LAYOUT5)) {
						mRemoteAux.update(buf, width, height, length, isVideo, isKeyFrame,true);
						// On a key frame whose size differs from the last recorded aux size, the
						// new size is stored and a type 147 message is queued. Later frames at the
						// same size post nothing.
						if(isKeyFrame && (mRemoteAuxWidthHeight.getWidth() != width || mRemoteAuxWidthHeight.getHeight() != height)){
							mRemoteAuxWidthHeight.setWidth(width);
							mRemoteAuxWidthHeight.setHeight(height);
				            ITCJniMessage message = new ITCJniMessage();
				            ITCTools.writeLog("m11111RemoteAux,"+width+";;"+height);
				            message.setType(147);
				            MsgQueue.getInstance().addMsgQueue(message);
						}
					}else if(channel == -1 && (mH323Layout == ITCEnums.H323Layout.LAYOUT4 || mH323Layout == ITCEnums.H323Layout.LAYOUT6)){
						mLocalAux.update(buf, width, height, length, isVideo, isKeyFrame,true);
					}
					// Unless aux output is LOCAL, aux frames are also copied to the aux-screen
					// decoder.
					if(mAuxScreenOutput != ITCEnums.AuxScreenOutput.LOCAL) {
						if(mAuxScreen != null) mAuxScreen.update(buf, width, height, length, isVideo, isKeyFrame,true);
					}
				}else{
					mRemoteAux.update(buf, width, height, length, isVideo, isKeyFrame,true);
					if(isKeyFrame && (mRemoteAuxWidthHeight.getWidth() != width || mRemoteAuxWidthHeight.getHeight() != height)){
						mRemoteAuxWidthHeight.setWidth(width);
						mRemoteAuxWidthHeight.setHeight(height);
						ITCTools.writeLog("mRemoteAux,"+width+";;"+height);
			            ITCJniMessage message = new ITCJniMessage();
			            message.setType(147);
			            MsgQueue.getInstance().addMsgQueue(message);
					}
				}
			}
			
		} else if(mMode == ITCEnums.TerminalMode.VCS) {
			// Channel -1 marks local video and is mapped to the local member id. The frame then
			// goes to the window whose member and stream type ordinal both match.
			if(channel == -1) channel = (int) mLocalId;
			ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
			boolean isAux = false;
			for (ITCWindowLayout window : MediaEngine.mWindows) {
				if(window.getMember_id() != channel){
					continue;
				}
				if(window.getType().ordinal() == type) {
					if(window.getAvcDecode() != null){
						isAux = window.getType() == ITCEnums.VideoStreamType.AUX;
						// When the decoder accepts a key frame for a window not yet showing video,
						// the window is marked as showing and a type 112 message is queued with
						// the member id and stream ordinal.
						if(window.getAvcDecode().update(buf, width, height, length, isVideo, isKeyFrame,isAux)){
							if(isKeyFrame && !window.isShowVideo()){
								window.setShowVideo(true);
							    ITCJniMessage message = new ITCJniMessage();
							    message.setType(112);
							    message.setiData1((int) window.getMember_id());
							    message.setiData2(window.getType().ordinal());
				                MsgQueue.getInstance().addMsgQueue(message);
							}
						}
						// The aux-size check runs only while remote aux is being received and the
						// frame belongs to the member sharing aux. PHONE builds also check any aux
						// window, unless the meeting sends H239 manually.
						if(isKeyFrame && mIsReceiveRemoteAux && this.mShareAuxMemberId == window.getMember_id() && window.getType() == ITCEnums.VideoStreamType.AUX && (mRemoteAuxWidthHeight.getWidth() != width || mRemoteAuxWidthHeight.getHeight() != height)){
							mRemoteAuxWidthHeight.setWidth(width);
							mRemoteAuxWidthHeight.setHeight(height);
				            ITCJniMessage message = new ITCJniMessage();
				            message.setType(147);
				            MsgQueue.getInstance().addMsgQueue(message);
						}
						
						if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE && isKeyFrame && window.getType() == ITCEnums.VideoStreamType.AUX 
								  && (mRemoteAuxWidthHeight.getWidth() != width || mRemoteAuxWidthHeight.getHeight() != height)){
							if(meetingInfo != null && !meetingInfo.isManuallySendH239()){
								mRemoteAuxWidthHeight.setWidth(width);
								mRemoteAuxWidthHeight.setHeight(height);
					            ITCJniMessage message = new ITCJniMessage();
					            message.setType(147);
					            MsgQueue.getInstance().addMsgQueue(message);
							}
						}
					}
					break;
				}
			}
			
			// In VCS mode the aux screen mirrors aux frames only when the meeting sends H239
			// manually and aux output is not LOCAL.
			if(mAuxScreenOutput != ITCEnums.AuxScreenOutput.LOCAL) {
				if(type == ITCEnums.VideoStreamType.AUX.ordinal()){
					if(meetingInfo != null && meetingInfo.isManuallySendH239()){
						if(mAuxScreen != null) mAuxScreen.update(buf, width, height, length, isVideo, isKeyFrame,true);
					}
				}
			}
		}
	}

	/**
	 * Rtmp解码
	 */
	@Override
	public void onGetRtmpPlayerVideoData(int width, int height, byte[] data,
			int size, boolean isVideoData, boolean isMain) {
		if(!isRunning) return;
		// Live mode decodes into mLive. Other modes pass the frame on to Absphone, skipping its
		// first 4 bytes.
		if(mMode == ITCEnums.TerminalMode.LIVE){
			if(mLive == null) return;
			mLive.update(data, width, height, size, isVideoData, isMain,false);
		}else{
			System.arraycopy(data, 4, mTmpBuffer, 0, size);
			mAbsphone.sendH264VideoFrame(mTmpBuffer, size,0);
		}
	}

	@Override
	public void onSoftDecoding(int type, int channel, int width, int height,
			byte[] buf) {
	}
	
	/**
	 * Returns the shared list itself, so callers see later changes and can alter it.
	 */
	public List<ITCWindowLayout> getWindows(){
	    return mWindows;
	}
	
	public ITCEnums.H323Layout getH323Layout(){
		return mH323Layout;
	}
	
	public void setH323Layout(ITCEnums.H323Layout h323Layout){
		// Decoding pauses while the layout changes. Layouts 3 to 6 each push a new ITCConfig with
		// one aux full-screen flag set, then the H323 decoders are reset.
		isRunning = false;
		mH323Layout = h323Layout;
		if(h323Layout == ITCEnums.H323Layout.LAYOUT3){
			ITCConfig config = new ITCConfig();
			config.setAuxAutoFullScreen(false);
			mConference.setConfig(config);
		}else if(h323Layout == ITCEnums.H323Layout.LAYOUT4){
			ITCConfig config = new ITCConfig();
			config.setAuxAutoSendFullScreen(false);
			mConference.setConfig(config);
		}else if(h323Layout == ITCEnums.H323Layout.LAYOUT5){
			ITCConfig config = new ITCConfig();
			config.setAuxAutoFullScreen(true);
			mConference.setConfig(config);
		}else if(h323Layout == ITCEnums.H323Layout.LAYOUT6){
			ITCConfig config = new ITCConfig();
			config.setAuxAutoSendFullScreen(true);
			mConference.setConfig(config);
		}
		stopH323Decoder();
		isRunning = true;
	}
	
	public ITCEnums.VcsLayout getVcsLayout(){
		return mVcsLayout;
	}
	
	/**
	 * 该接口仅供修改mVcsLayout参数，只是单纯得设置
	 * @param layout
	 */
	public void setVcsLayout(ITCEnums.VcsLayout layout) {
		mVcsLayout = layout;
	}

	/**
	 * 当前布局的窗口总数
	 * @return
	 */
	public int getTotalWindow(){
		// LAYOUT1 reports 2 windows. Other layouts read the count table.
		if(mVcsLayout == VcsLayout.LAYOUT1) return 2;
		return mLayoutTotals[mVcsLayout.ordinal()];
	}
	
	/**
	 * 现在布局包括一个本地全屏，那么最大可显示多少个窗体图片不包括本地
	 * @return
	 */
	public int getMaxWindowsSize(){
	    return MAX_WINDOWS_SIZE;
	}

	// 各布局的窗口数量
	private static final int[] mLayoutTotals = { 2, 8, 3, 4, 5, 6, 4, 3 };
	public void setShareAuxMemberId(long shareAuxMemberId) {
		this.mShareAuxMemberId = shareAuxMemberId;
	}

	public void setVcsLayout(VcsLayout layout,boolean isChange){
		
		// 判断窗口变化
		if(!isChange && layout == mVcsLayout) return;
		
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE){
			_setVcsLayoutTelemedicine(layout);
			return;
		}
		//先停止轮询，再进行布局操作
		MeetingEngine engine = MeetingEngine.getInstance();
		// Polling is stopped first so that the rotation of members does not open windows while
		// they are being rearranged.
		engine.stopPolling(true);
		
		if(layout == VcsLayout.LAYOUT1) {
			_setVcsLayoutLayout1(layout);
		} else if(layout == VcsLayout.LAYOUT6) {
			_setVcsLayoutLayout6(layout);
		} else if(layout == VcsLayout.LAYOUT7){
			_setVcsLayoutLayout7(layout);
		} else {
			_setVcsLayout(layout);
		}
		// The requested layout is stored even when a helper pushed a different one to the
		// conference, as _setVcsLayoutLayout6 can.
		mVcsLayout = layout;
		
		engine.sendChairmanSyncCmd(null);
	}
	
	private void _setVcsLayoutTelemedicine(VcsLayout layout){
		List<ITCMember> listMembers = mConference.listMembers();
		// For each occupied window this closes it, records the new layout, and then reopens.
		// LAYOUT0 shows the first remote terminal not sharing aux in window 1. Other layouts show
		// that terminal's main and aux in windows 1 and 2, and local main in window 3.
		for (int i = 0; i < mWindows.size(); i++) {
			ITCWindowLayout win = mWindows.get(i);
			long winId = win.getMember_id();
			if(winId != -1){
				for (ITCMember con : listMembers) {
					if(con.getId() == winId){
						mMediaEngine.closeWindow(win.getType(), winId, con);
						break;
					}
				}
				mConference.updateVcsLayout(layout);
				mVcsLayout = layout;
				long localTerminalID = Absphone.getLocalTerminalID();
				if(layout == VcsLayout.LAYOUT0){
					for (ITCMember member : listMembers) {
						if(member.getId() != localTerminalID && !member.isAuxOpen() && member.getPlatform() == ITCEnums.Platform.TERMINAL){
							mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 1);
							break;
						} 
					}
				}else{
					listMembers = mConference.listMembers();
					for (ITCMember member : listMembers) {
						if(member.getId() != localTerminalID && !member.isAuxOpen() && member.getPlatform() == ITCEnums.Platform.TERMINAL){
							mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 1);
							mMediaEngine.openWindow(ITCEnums.VideoStreamType.AUX, member, 2);
							break;
						} 
					}
					for (ITCMember member : listMembers) {
						if(localTerminalID == member.getId()){
							mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 3);
							break;
						} 
					}
				}
			}
		}
	}
	
	/**
	 * 切换1布局
	 */
	private void _setVcsLayoutLayout1(VcsLayout layout) {
		// Records each occupied window as "memberId;typeOrdinal", closes them all, clears window
		// 0, and reopens at most the first two with automatic placement.
		int openSize = 2;	//开启最大窗口数量
		int num = 0;		//开启数量
		// 查出所有打开窗口和对应的成员
		List<ITCMember> listMembers = mConference.listMembers();
		List<String> openWindows = new ArrayList<String>();
		
		for (int i = 0; i < mWindows.size(); i++) {
			ITCWindowLayout window = mWindows.get(i);
			long winId = window.getMember_id();
			if (winId != -1) {
				for (ITCMember con : listMembers) {
					if (con.getId() == winId) {
						VideoStreamType type = window.getType();
						openWindows.add(winId + ";" + type.ordinal());
						closeWindow(type, winId, con);
						break;
					}
				}
			}
		}
		
		mVcsLayout = layout;
		mWindows.get(0).setMember_id(-1);
		num = (openWindows.size() <= openSize) ? openWindows.size() : openSize;
		
		listMembers = mConference.listMembers();
		for (int i = 0; i < num; i++) {
			String[] windowKey = openWindows.get(i).split(";");
			long winId = Long.parseLong(windowKey[0]);
			for (ITCMember con : listMembers) {
				if (con.getId() == winId) {
					this.openWindow(ITCEnums.VideoStreamType.values()[Integer.parseInt(windowKey[1])], con, null);
					break;
				}
			}
		}
		mConference.updateVcsLayout(layout);
	}
	
	/**
	 * 切换LAYOUT6布局
	 * @param layout
	 */
	private void _setVcsLayoutLayout6(VcsLayout layout) {
		ITCConfig config = mConference.getConfig();
    	AuxScreenOutput auxScreenOutput = config.getAuxScreenOutput();
    	
    	// If aux output is not LOCAL, the conference gets LAYOUT0 instead: the aux sharer's main
    	// opens in window 1, its aux stream is requested directly, and output switches to AUX.
    	if(auxScreenOutput != AuxScreenOutput.LOCAL){
    		layout = VcsLayout.LAYOUT0;
    	}
    		
    	mConference.updateVcsLayout(layout);
    	
    	List<ITCMember> listMembers = mConference.listMembers();
    	
		// 先关闭所有窗口
		closeAllWindows();
		
		if(auxScreenOutput != AuxScreenOutput.LOCAL){
			for (ITCMember con : listMembers) {
				long memberId = con.getId();
				if(memberId == this.mShareAuxMemberId){
					this.openWindow(ITCEnums.VideoStreamType.MAIN, con, 1);
					mAbsphone.requestVideoSource(memberId, VideoStreamType.AUX.ordinal(), true);
					break;
				}
			}
			resetAuxScreenOutput(AuxScreenOutput.AUX);
			return;
		}
		
		long localMemberId = MsgQueue.getMeetingInfo().getLocal_id();
		
		//判断有没关闭本地全屏，没关闭的话 需要空缺个位置
		boolean isAutoFullScreen = config.getAuxAutoFullScreen();
		
    	for (ITCMember con : listMembers) {
    		
    		long memberId = con.getId();
    		
    		// With LOCAL output, the sharer's aux goes to window 1. Its main goes to window 2 and
    		// local main to window 3 only when local auto full screen is off.
    		if (memberId == this.mShareAuxMemberId) {
    			//共享者辅流放在窗口1
    			this.openWindow(ITCEnums.VideoStreamType.AUX, con, 1);
    			if(!isAutoFullScreen){
    				this.openWindow(ITCEnums.VideoStreamType.MAIN, con, 2);
    			}
    		} else if(memberId == localMemberId){
    			if(!isAutoFullScreen){
    				this.openWindow(ITCEnums.VideoStreamType.MAIN, con, 3);
    			}
    		}
    	}
    	resetAuxScreenOutput(AuxScreenOutput.LOCAL);
	}
	
	/**
	 * 切换LAYOUT7布局
	 * @param layout
	 */
	private void _setVcsLayoutLayout7(VcsLayout layout) {
		
    	mConference.updateVcsLayout(layout);
		// 先关闭所有窗口
		closeAllWindows();
		long localMemberId = MsgQueue.getMeetingInfo().getLocal_id();
		List<ITCMember> listMembers = mConference.listMembers();
		for (ITCMember con : listMembers) {
    		long memberId = con.getId();
    		// The local member's aux goes to window 1, and its main to window 2 unless aux auto
    		// full screen is on.
    		if(memberId == localMemberId){
    			//本地辅流放在窗口1
    			this.openWindow(ITCEnums.VideoStreamType.AUX, con, 1);
    			if(!mConference.getConfig().getAuxAutoFullScreen()){
    				this.openWindow(ITCEnums.VideoStreamType.MAIN, con, 2);
        		}
    			break;
    		}
    	}
	}
	
	/**
	 * 改变各窗口的布情况
	 * 
	 * @param layout
	 */
	private void _setVcsLayout(VcsLayout layout) {

		int dataIndex = mLayoutTotals[layout.ordinal()];
		List<ITCMember> listMembers = null;

		// Leaving LAYOUT1: open windows are recorded and closed, window 0 takes the local id, and
		// up to two recorded streams return to windows 1 and 2 in recorded order.
		if (mVcsLayout == VcsLayout.LAYOUT1) {
			// 查出所有打开窗口和对应的成员
			listMembers = mConference.listMembers();
			List<String> openWindows = new ArrayList<String>();

			for (int i = 0; i < mWindows.size(); i++) {
				ITCWindowLayout window = mWindows.get(i);
				long winId = window.getMember_id();
				if (winId != -1) {
					for (ITCMember con : listMembers) {
						if (con.getId() == winId) {
							VideoStreamType type = window.getType();
							openWindows.add(winId + ";" + type.ordinal());
							closeWindow(type, winId, con);
							break;
						}
					}
				}
			}

			mVcsLayout = layout;
			mWindows.get(0).setMember_id(mLocalId);
			int openSize = 2;
			int num = (openWindows.size() <= openSize) ? openWindows.size() : openSize;
			
			listMembers = mConference.listMembers();

			for (int i = 0; i < num; i++) {
				String[] windowKey = openWindows.get(i).split(";");
				long winId = Long.parseLong(windowKey[0]);
				for (ITCMember con : listMembers) {
					if (con.getId() == winId) {
						this.openWindow(ITCEnums.VideoStreamType.values()[Integer.parseInt(windowKey[1])], con, i + 1);
						break;
					}
				}
			}

		} else if (this.mVcsLayout == VcsLayout.LAYOUT6) {
			// 查出所有打开窗口和对应的成员
			listMembers = mConference.listMembers();
			for (ITCWindowLayout window : mWindows) {
				long winId = window.getMember_id();
				if (winId == -1) {
					continue;
				}
				for (ITCMember con : listMembers) {
					if (con.getId() == winId) {
						this.closeWindow(window.getType(), winId, con);
						break;
					}
				}
			}
			// 除去本地全屏窗口后按顺序打开成员
			dataIndex -= 1;
			int max = (dataIndex < listMembers.size()) ? dataIndex : listMembers.size();
			for (int i = 0; i < max; i++) {
				long memberId = listMembers.get(i).getId();
				for (ITCMember con : listMembers) {
					if (con.getId() == memberId) {
						this.openWindow(ITCEnums.VideoStreamType.MAIN, con, i + 1);
						break;
					}
				}
			}

		} else {
			// 面板总窗口数量大于现在布局窗口数量
			if (mLayoutTotals[mVcsLayout.ordinal()] > dataIndex) {
				// 查找所有打开的窗口
				List<String> openWindows = new ArrayList<String>();
				listMembers = mConference.listMembers();
				// When shrinking, every window from index 1 is recorded, empty ones with id -1,
				// which match no member on reopen. At most one fewer than the new window count is
				// reopened, with automatic placement.
				for (int i = 1; i < mWindows.size(); i++) {
					ITCWindowLayout win = mWindows.get(i);
					openWindows.add(win.getType().ordinal() + ";" + win.getMember_id());
				}

				// 先关闭所有窗口
				closeAllWindows();

				int size = (openWindows.size() <= dataIndex - 1) ? openWindows.size() : dataIndex - 1;
				listMembers = mConference.listMembers();
				
				for (int i = 0; i < size; i++) {
					String[] windowInfo = openWindows.get(i).split(";");

					VideoStreamType type = ITCEnums.VideoStreamType.values()[Integer.parseInt(windowInfo[0])];
					long memberId = Long.parseLong(windowInfo[1]);

					for (ITCMember con : listMembers) {
						if (memberId == con.getId()) {
							this.openWindow(type, con, null);
							break;
						}
					}
				}
			} else {

				// 自动填充模式
				if (mConference.getConfig().getVcsLayoutMode() == ITCEnums.VcsLayoutMode.AUTO_FILL) {
					vcsLayoutAutoFill(layout);
				}
			}
		}

		mVcsLayout = layout;

		mConference.updateVcsLayout(layout);
	}

	/**
	 * 空余位置自动添加与会者
	 * 
	 * @param layout
	 */
	public void vcsLayoutAutoFill(VcsLayout layout) {

		// A null layout means the current one.
		if (layout == null) {
			layout = mVcsLayout;
		}

		ITCWindowLayout window;

		List<ITCMember> listMembers = mConference.listMembers();
		// Members already showing main video are skipped. Each other member takes the first empty
		// window of the layout, and the loop stops at the first member that finds none.
		for (ITCMember mCon : listMembers) {
			if (mCon.isVideoOpen()) {
				continue;
			}

			int dataIndex = mLayoutTotals[layout.ordinal()], index = 0, size;
			window = null;
			size = (layout == VcsLayout.LAYOUT1) ? MAX_WINDOWS_SIZE : 0;

			for (index = size + 1; index < dataIndex; index++) {
				ITCWindowLayout w = mWindows.get(index);
				if (w.getMember_id() == -1) {
					window = w;
					break;
				}
			}

			if (window == null) {
				// 没有可用的窗口空位
				break;
			}

			this.openWindow(ITCEnums.VideoStreamType.MAIN, mCon, window.getWin_id());
		}
	}
	
	public void receiveRequestKeyFrame(String fromIpAddr, int channel){
		// Channel 1 asks the screen-recording encoder for a key frame, channel 0 the camera
		// encoder. Other channels are ignored.
		if (channel == 1){
			ScreenRecordEngine.getInstance().requestKeyFrame();
		} else if(channel == 0){
			if(mAvcEncoder != null) mAvcEncoder.requestKeyFrame();
		}
	}
	
	public void sendRequestKeyFrame(final int streamId, TerminalMode mode) {
		
		// H323 only. A background thread requests a key frame twice, one second apart, so a
		// decoder reset can resync even if the first request is lost.
		if(mode != ITCEnums.TerminalMode.H323){
			return;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
                // 延时请求两次关键帧
				SystemClock.sleep(1000);
                mAbsphone.requestKeyframe(streamId);
                
                SystemClock.sleep(1000);
                mAbsphone.requestKeyframe(streamId);
			}
		}).start();
	}
	
	public ITCEnums.SwitchType getScreenCaptureStatus() {
		return mScreenCaptureStatus;
	}

	public void setScreenCaptureStatus(ITCEnums.SwitchType screenCaptureStatus) {
		// TELEMEDICINE only records the status. Elsewhere START pauses decoding and stops every
		// decoder of the current mode, while STOP reopens the gate. Any exception also reopens it.
		this.mScreenCaptureStatus = screenCaptureStatus;
		
		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE){
			return;
		}
		
		try {
			if(mScreenCaptureStatus == ITCEnums.SwitchType.START){
				isRunning = false;
				// 停止所有解码器
				if(mMode == ITCEnums.TerminalMode.H323){
					if (mRemoteMain != null) mRemoteMain.stop();
					mRemoteAux.stop();
					if (mLocalAux != null) mLocalAux.stop();
				} else {
					for (ITCWindowLayout wind : mWindows) {
						AvcDecode avcDecode = wind.getAvcDecode();
						if (avcDecode != null) avcDecode.stop();
					}
				}
			} else {
				isRunning = true;
			}
			
		} catch (Exception e) {
			isRunning = true;
		}
	}
	
	public void sendPtzCmd(final ITCEnums.PtzCmd cmd) {
		// STOP cancels the repeat timer. Other commands are ignored while a timer runs, when no
		// camera is open, or when they come less than 200 ms after the previous one.
		if(cmd == ITCEnums.PtzCmd.STOP){
			stopCameraPtz();
			return;
		}
		
		if(mTimer != null || mCamera == null){ return; }
		
		long currentTimeMillis = System.currentTimeMillis();
		if(currentTimeMillis - mPtzCmdTime < 200){ return; }
		mPtzCmdTime = currentTimeMillis;
		
		try {
			int zoom = mCamera.getParameters().getZoom();
			// At zoom 0 only zoom commands are accepted, since panning needs the picture zoomed in
			// first.
			if(zoom == 0 && (cmd != ITCEnums.PtzCmd.ZOOM_IN && cmd != ITCEnums.PtzCmd.ZOOM_OUT)){
				return;
			}
		} catch (Exception e) {
			return;
		}
		
		mTimer = new Timer();
		// Repeats every 50 ms until STOP. Example: UP with y 0 and a limit of 30 moves y to -3,
		// then -6, and stops once y reaches -30. Zoom steps by 1 with a 200 ms pause, and zooming
		// out from 1 recenters x and y.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				if(mCamera == null){ return; }
				try {
					Camera.Parameters parameters = mCamera.getParameters();
	    			int zoom = parameters.getZoom();
	    			if(cmd == ITCEnums.PtzCmd.UP){
	    				if(zoom == 0) return;
	    				int y = parameters.getInt("vhd.eptz.y");
	    				int ymax = parameters.getInt("vhd.eptz.y.max");
	    				if(y > -ymax){
	    					y -= 3;
	    					parameters.set("vhd.eptz.y", y);
	    				}
	    				mCamera.setParameters(parameters);
	    				SystemClock.sleep(10);
	    			}else if(cmd == ITCEnums.PtzCmd.DOWN){
	    				if(zoom == 0) return;
	    				int y = parameters.getInt("vhd.eptz.y");
	    				int ymax = parameters.getInt("vhd.eptz.y.max");
	    				if(y < ymax){
	    					y += 3;
	    					parameters.set("vhd.eptz.y", y);
	    				}
	    				mCamera.setParameters(parameters);
	    				SystemClock.sleep(10);
	    			}else if(cmd == ITCEnums.PtzCmd.LEFT){
	    				if(zoom == 0) return;
	    				int x = parameters.getInt("vhd.eptz.x");
	    				int xmax = parameters.getInt("vhd.eptz.x.max");
	    				if(x > -xmax){
	    					x -= 3;
	    					parameters.set("vhd.eptz.x", x);
	    				}
	    				mCamera.setParameters(parameters);
	    				SystemClock.sleep(10);
	    			}else if(cmd == ITCEnums.PtzCmd.RIGHT){
	    				if(zoom == 0) return;
	    				int x = parameters.getInt("vhd.eptz.x");
	    				int xmax = parameters.getInt("vhd.eptz.x.max");
	    				if(x < xmax){
	    					x += 3;
	    					parameters.set("vhd.eptz.x", x);
	    				}
	    				mCamera.setParameters(parameters);
	    				SystemClock.sleep(10);
	    			}else if(cmd == ITCEnums.PtzCmd.ZOOM_IN){
	    				if(zoom < parameters.getMaxZoom()){
	    					parameters.setZoom(zoom + 1);
		    				mCamera.setParameters(parameters);
	    				}
	    				SystemClock.sleep(200);
	    			}else if(cmd == ITCEnums.PtzCmd.ZOOM_OUT){
	    				if (zoom <= 0) return;
	    				parameters.setZoom(zoom - 1);
	    				if(zoom == 1){
	    					parameters.set("vhd.eptz.x", 0);
	    					parameters.set("vhd.eptz.y", 0);
	    				}
	    				SystemClock.sleep(200);
	    				mCamera.setParameters(parameters);
	    			}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0, 50);
	}
	
	private void stopCameraPtz(){
		// Cancels the repeat and clears mTimer so that new movement commands are accepted again.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Picks a capture size from bandwidth, then snaps it to a camera-supported size. Unknown
	 * bandwidths give 0x0. Example: WVGA on a non-MT03 build wants 640x480 (area 307200); with
	 * only 640x360 and 720x480 offered, the differences are 76800 and 38400, so 720x480 is chosen.
	 */
	private void formatResolution(List<Size> sizes){
    	ITCEnums.Bandwidth bandwidth = ITCConference.getInstance().getConfig().getBandwidth();
    	int width = 1280, height = 720;
    	
    	if(bandwidth == ITCEnums.Bandwidth.CIF){
    		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06){
    			width = 320;
        		height = 240;
    		}else{
    			width = 352;
        		height = 288;
    		}
    	}else if(bandwidth == ITCEnums.Bandwidth.WVGA){
    		if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B){
    			width = 800;
    		}else{
    			width = 640;
    		}
    		height = 480;
    	}else if(bandwidth == ITCEnums.Bandwidth.P7201024 || bandwidth == ITCEnums.Bandwidth.P7201536){
    		height = 720;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10802048 || bandwidth == ITCEnums.Bandwidth.P10802560 || bandwidth == ITCEnums.Bandwidth.P10803072
    			|| bandwidth == ITCEnums.Bandwidth.P10803584 || bandwidth == ITCEnums.Bandwidth.P10804096 || bandwidth == ITCEnums.Bandwidth.P10805120
    			|| bandwidth == ITCEnums.Bandwidth.P10806144){
    		width = 1920;
    		height = 1080;
    	}else{
    		height = 0;
    	    width = 0;
    	}
    	mWidth = width;
        mHeight = height;
        // With no size list, as in initRk, the bandwidth size is used unchecked.
        if(sizes == null) return;
        boolean hasSize = false;
        for (Size size : sizes) {
			if(size.width == width && size.height == height){
				hasSize = true;
				mWidth = width;
                mHeight = height;
				break;
			}
		}
        
        if(!hasSize){
        	// 选取面积最接近的预览尺寸
        	int areaMatch = width * height;

        	// Start value for the search, larger than any area difference a preview size is
        	// expected to produce.
        	int minNum = 999999999;
        	for (Size size : sizes) {
    			int abs = Math.abs(size.width * size.height - areaMatch);
    			if(abs < minNum){
    				minNum = abs;
    				width = size.width;
    				height = size.height;
    			}
    		}
        	mWidth = width;
            mHeight = height;
        }
	}
	
	/**
	 * Base encoder rate for the configured bandwidth. Example: CIF gives 180*1024 = 184320 on MT06
	 * and 300*1024 = 307200 elsewhere. Bandwidths not listed give 0.
	 */
	private int getBiterate(){
		ITCEnums.Bandwidth bandwidth = ITCConference.getInstance().getConfig().getBandwidth();
		// 根据带宽返回编码码率
		if(bandwidth == ITCEnums.Bandwidth.CIF){
			return (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) ? 180 * 1024 : 300 * 1024;
		}else if(bandwidth == ITCEnums.Bandwidth.WVGA){
			return (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) ? 512 * 1024 : 400 * 1024;
		}else if(bandwidth == ITCEnums.Bandwidth.P7201024){
    		return (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) ? 1024 * 1024 : 1000 * 1024;
    	}else if(bandwidth == ITCEnums.Bandwidth.P7201536){
    		return (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) ? 1536 * 1024 : 1200 * 1024;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10802048){
    		return (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) ? 2048 * 1024 : 1800 * 1024;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10802560){
    		return 2306867;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10803072){
    		return 3 * 1024 * 1024;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10803584){
    		return 3355443;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10804096){
    		return 3984588;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10805120){
    		return 5033164;
    	}else if(bandwidth == ITCEnums.Bandwidth.P10806144){
    		return 5662310;
    	}
    	return 0;
	}

	public ITCWidthHeight getCameraResolution() {
		// Returns a new object, so callers can modify it without changing mWidth and mHeight.
		ITCWidthHeight w = new ITCWidthHeight();
		w.setWidth(mWidth);
		w.setHeight(mHeight);
		return w;
	}
	
	public void stopH323Decoder(){
		// Builds other than PHONE only request a key frame. PHONE first stops the remote and local
		// decoders on a background thread, then requests the key frame.
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE){
			sendRequestKeyFrame(0,TerminalMode.H323);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mRemoteMain != null) mRemoteMain.stop();
		        if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE){
		        	if(mRemoteAux != null) mRemoteAux.stop();
			        if(mLocalAux != null) mLocalAux.stop();
		        }
		        sendRequestKeyFrame(0,TerminalMode.H323);
			}
		}).start();
	}
	
	/**
	 * Last aux resolution reported through a type 147 message. stop() replaces it with a fresh
	 * object so the next aux stream reports again.
	 */
	private ITCWidthHeight mRemoteAuxWidthHeight = new ITCWidthHeight();
	private AvcDecode mAuxScreen;

	public ITCWidthHeight getRemoteAuxResolution() {
		return mRemoteAuxWidthHeight;
	}
	
	public void setEncoderBitrate(int type, int biterate) {
		// Applies only on MT03 and MT03B, to stream type 0, and only once the encoder exists.
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B) return;
		if(type != 0) return;
		if(mAvcEncoder == null) return;
		mAvcEncoder.setEncoderBitrate(biterate);
	}
	
	public void resetVideoMainDevice(VideoMainDevice device) {
		// MT03B only: writes "0" to the HDMI input switch property for the camera and "1" for any
		// other device.
		if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B) return;
		String cmd = (device == VideoMainDevice.CAMERA) ? "0" : "1";
		ITCTools.setSystemProperties("vhd.hdmi.in.switch", cmd);
	}
	
	public void resetAuxScreenOutput(AuxScreenOutput output){
		
		// The encoder loop is stopped and the aux view shrunk to 1x1 first. AUX then expands the
		// view to full size and leaves the loop stopped, while any other output restarts the loop.
		if(mAvcEncoder != null) mAvcEncoder.stopVideoLoop();
		
		if(mAuxScreenSurfaceView != null){
			RelativeLayout.LayoutParams params = (LayoutParams) mAuxScreenSurfaceView.getLayoutParams();
			params.width = 1;
			params.height = 1;
			mAuxScreenSurfaceView.setLayoutParams(params);
			mAuxScreenSurfaceView.invalidate();
		}
		
		if(output == AuxScreenOutput.AUX){
			if(mAuxScreenSurfaceView != null){
				RelativeLayout.LayoutParams params = (LayoutParams) mAuxScreenSurfaceView.getLayoutParams();
				params.width = -1;
				params.height = -1;
				mAuxScreenSurfaceView.setLayoutParams(params);
				mAuxScreenSurfaceView.invalidate();
			}
		}else{
			if(mAvcEncoder != null) mAvcEncoder.startVideoLoop();
		}
	}

}
