/*
 * Drives the screen of an H.323 call. It registers itself with the ITCConference singleton as the
 * H.323 callback, binds the local, remote main and remote auxiliary video views, and reacts to
 * engine callbacks for layout, media info, auxiliary stream and meeting state. Each show method
 * first shrinks all three video views through hideVideo and then sizes one of them, and the static
 * mCurType records which one; horizontal swipes cycle through the three. The float container
 * mLlFloat holds the one sub-panel rebuilt by initFloatView (more menu, keyboard, media info,
 * files or votes). Sending the screen as the auxiliary stream runs through four steps: overlay
 * permission, screen-capture consent, setAuxStatus START, then ScreenRecordEngine plus
 * FloatWindowService.
 */
package com.branevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.ScreenRecordEngine;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMediaPosition;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteOption;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.api.model.ITCWindowPosition;
import com.branevia.api.service.ITCH323Service;
import com.branevia.common.Tools;
import com.branevia.components.dialog.AppQxDialog;
import com.branevia.components.dialog.WaitingDialog;
import com.branevia.conference.FileManage;
import com.branevia.conference.FloatWindowService;
import com.branevia.conference.MediaInfoManage;
import com.branevia.conference.VoteAddManage;
import com.branevia.conference.VoteListManage;
import com.branevia.conference.VoteRecordManage;
import com.branevia.conference.VoteVoteManage;
import com.branevia.conference.WhiteBoardManage;
import com.branevia.conference.phone.R;
import com.branevia.h323.KeyboardManage;
import com.branevia.h323.MenuManage;
import com.branevia.h323.MoreManage;

//H323会议界面
public class H323Activity extends Activity implements View.OnClickListener, View.OnTouchListener, MenuManage.OnMenuOpenListener, ITCH323Service {

    /**
     * Request code for the screen-capture consent intent started by startCapture; onActivityResult
     * routes its result to startCaptureScreen.
     */
    private static final int REQUEST_CODE_CAPTURE = 10001;
    /**
     * Request code for the overlay-permission settings screen. Its result only sets
     * mIsApplyOveryWindowAuth, and onRestart then starts the capture consent.
     */
    private static final int REQUEST_CODE_OVERLY_WINDOW = 10002;

    /**
     * The top and bottom control bars are always shown and hidden together, by refreshMenuStatus
     * and closeMenuView.
     */
    private LinearLayout mLlMenuTop;
    private LinearLayout mLlMenuBottom;
    /**
     * Holds the inflated sub-panel. Its visibility also decides whether onTouch consumes touches,
     * whether swipes switch video and what the back key does.
     */
    private LinearLayout mLlFloat;
    /**
     * Whiteboard layer; VISIBLE means a whiteboard is open. Several paths set it GONE and then
     * VISIBLE to force it to show again.
     */
    private LinearLayout mLlWhiteBoard;

    /**
     * Local camera preview, handed to initH323WindowLayout and to every resetCamera call.
     */
    private TextureView mSvLocal;
    private SurfaceView mSvRemoteMain;
    private SurfaceView mSvRemoteAux;

    /**
     * Raw screen X of the last ACTION_DOWN. ACTION_UP compares it with mStopX to tell a tap from a
     * swipe.
     */
    private float mStartX;
    private float mStopX;

    /**
     * Static, so the chosen video view is shared by every instance of this activity. onDestroy
     * puts it back to REMOTE_MAIN so that the next call starts on the remote main view.
     */
    private static ITCEnums.H323VideoType mCurType = ITCEnums.H323VideoType.REMOTE_MAIN;
    /**
     * Position and size last computed by showRemoteAux and returned by getWindowPosition; it is
     * null until showRemoteAux first runs.
     */
    private ITCWindowPosition mWindowPosition;
    /**
     * Size of the remote auxiliary stream, from onUpdateLayout. When the stream is taller than it
     * is wide, showRemoteAux fits the view to this size instead of using getMediaPosition.
     */
    private ITCWidthHeight mRemoteAuxWidthHeight;

    /**
     * Set by startOverlyWindow when overlay permission is found after the settings screen;
     * onRestart clears it and starts the capture consent.
     */
    private boolean mIsApplyOveryWindowAuth = false;

    private MenuManage mMenuManage;
    private MoreManage mMoreManage;
    private MediaInfoManage mMediaInfoManage;
    private WhiteBoardManage mWhiteBoardManage;
    private MediaProjectionManager mMediaProjectionManager;
    private ScreenRecordEngine mScreenRecordEngine;

    /**
     * True when the last meeting info came with a non-null VCS user. Only then does an incoming
     * auxiliary stream force the whiteboard open.
     */
    private boolean mIsInMeeting = false;

    private ITCConference mConference;

    private WaitingDialog mWaitingDialog;

    private AppQxDialog appQxDialog = null;


    /**
     * Builds the call screen. The callback and activity are registered with the conference
     * singleton before any view is bound, so that _onMZQX can pass the views to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Tools.hideBottomUIMenu(this);
        setContentView(R.layout.activity_h323);

        // Keeps the display on for the whole call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);         //保持屏幕常亮

        mConference = ITCConference.getInstance();      //初始化会议管理类
        mConference.setH323Service(this);                //设置h323回调
        mConference.setActivity(this);                   //设置Activity

        final RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.h323_rl);
        layout.setOnClickListener(this);
        layout.setOnTouchListener(this);

        mLlMenuTop = (LinearLayout) this.findViewById(R.id.h323_ll_menu_top);
        mLlMenuBottom = (LinearLayout) this.findViewById(R.id.h323_ll_menu_bottom);
        mLlFloat = (LinearLayout) this.findViewById(R.id.h323_ll_float);
        mLlFloat.setOnClickListener(this);

        mSvLocal = (TextureView) this.findViewById(R.id.h323_video_sv_local);//初始化本地画面
        mSvRemoteMain = (SurfaceView) this.findViewById(R.id.h323_video_sv_remote);//初始化远端画面
        mSvRemoteAux = (SurfaceView) this.findViewById(R.id.h323_video_sv_aux);//初始化辅流画面

        // The video views are handed to the engine here only when isAppQx returns true.
        if (isAppQx()) {
            _onMZQX();
        }

        //延迟500ms，刷新顶部菜单状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after onCreate on the main thread. It shows again whichever view
                // mCurType names and resets the margins of the bars and of the float container. It
                // may use mWhiteBoardManage, which exists by then because onCreate finishes before
                // the posted Runnable runs.
                updateMenuTopParams();
            }
        }, 500);

        // initData sets the default meeting-control configuration before this activity becomes the
        // listener for menu taps.
        mMenuManage = new MenuManage(this);         //初始化会控菜单
        mMenuManage.initData();                     //设置默认会控配置
        mMenuManage.setOnMenuListener(this);         //初始化Menu回调接口

        mLlWhiteBoard = (LinearLayout) this.findViewById(R.id.h323_ll_white_board);
        mWhiteBoardManage = new WhiteBoardManage(this);

        // Makes the volume keys change the voice-call stream instead of the media stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);//声音大小类型为通话状态
    }

    /**
     * Binds the views to the engine. Only the local camera, remote main and remote auxiliary slots
     * get views; every other slot is passed null.
     */
    private void _onMZQX() {
        //设置本地摄像头，辅流窗口
        mConference.initH323WindowLayout(
                this,                   //当前Activity
                mSvLocal,               //本地摄像头窗口
                null,   //副摄像头窗口
                null,                   //本地辅流窗口
                mSvRemoteMain,          //远端主流窗口
                mSvRemoteAux,           //远端辅流窗口 可为null
                null,                   //远端双流窗口
                null                    //EPD辅流窗口 可为null
        );
    }

    /**
     * A new intent means the activity was brought to the front again. In H323 mode the camera
     * preview is bound again, and if no auxiliary stream is being sent, any leftover capture
     * engine and service are stopped. In IDLE mode the call is over, so the activity finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        final ITCEnums.TerminalMode terminalMode = mConference.getTerminalMode();
        if (terminalMode == ITCEnums.TerminalMode.H323) {
            mConference.resetCamera(mSvLocal, null);
            if (mConference.getAuxStatus() == ITCEnums.SwitchType.STOP) {
                stop();
            }
        } else if (terminalMode == ITCEnums.TerminalMode.IDLE) {
            finish();
        }
        super.onNewIntent(intent);
    }

    /**
     * Runs the same mode check as onNewIntent. It then finishes the overlay-permission flow: once
     * startOverlyWindow has set the flag, returning from the settings screen opens the
     * screen-capture consent.
     */
    @Override
    protected void onRestart() {
        final ITCEnums.TerminalMode terminalMode = mConference.getTerminalMode();
        if (terminalMode == ITCEnums.TerminalMode.H323) {
            //重置摄像头
            mConference.resetCamera(mSvLocal, null);
        }else if(terminalMode == ITCEnums.TerminalMode.IDLE){
            finish();
        }
        if (mIsApplyOveryWindowAuth) {
            mIsApplyOveryWindowAuth = false;
            startCapture();
        }
        super.onRestart();
    }

    /**
     * Stops media-info updates, stops any screen capture and its service, and clears the H.323
     * callback registration made in onCreate. It then drops the waiting dialog. mCurType is reset
     * first because it is static.
     */
    @Override
    protected void onDestroy() {
        mCurType = ITCEnums.H323VideoType.REMOTE_MAIN;
        if (mMediaInfoManage != null) {
            mMediaInfoManage.stop();
            mMediaInfoManage = null;
        }
        stop();
        mConference.setH323Service(null);

        if (mWaitingDialog != null){
            mWaitingDialog.stop();
            mWaitingDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Each panel is inflated into mLlFloat first and its manager built afterwards. Only the media
     * info manager is kept in a field; the keyboard, file and vote managers are local.
     */
    @Override
    public void onClick(View view) {
        int resId = view.getId();
        switch (resId) {
            // Tapping the float container itself closes the panel.
            case R.id.h323_ll_float:
                initFloatView(0, false);
                break;
            //媒体信息
            case R.id.h323_more_tv_media_info:
                initFloatView(R.layout.conference_media_info, true);
                // It must be assigned after initFloatView, because initFloatView stops and nulls
                // any existing media info manager.
                mMediaInfoManage = new MediaInfoManage(this);
                mMediaInfoManage.start();
                break;
            //键盘
            case R.id.h323_more_tv_keyboard:
                initFloatView(R.layout.h323_keyboard, true);
                final KeyboardManage keyboardManage = new KeyboardManage(this);
                break;
            //辅流
            case R.id.h323_more_tv_aux:
                actionAux();
                break;
            //白板
            case R.id.h323_more_tv_white_board:
                // Any open panel is closed before the whiteboard of type 1 is shown.
                hideFloatWindow();
                showWhiteboard(1);
                break;
            //共享文件
            case R.id.h323_more_tv_sharing_file:
                initFloatView(R.layout.conference_file, true);
                final FileManage fileManage = new FileManage(this);
                break;
            //投票
            case R.id.h323_more_tv_vote:
                initFloatView(R.layout.vote_list, true);
                VoteListManage listManage = new VoteListManage(this, null);
                break;
        }
    }

    /**
     * Toggles sending the screen as the auxiliary stream. When sending, it stops the stream in the
     * engine and then frees the capture engine and the float service. When not sending, API 23 and
     * later need the overlay permission first: if it is missing, the settings screen opens, and
     * the flow goes on in onActivityResult and onRestart.
     */
    private void actionAux() {
        if (mConference.getAuxStatus() == ITCEnums.SwitchType.START) {//若当前辅流是开启状态
            //停止辅流发送
            mConference.setAuxStatus(ITCEnums.SwitchType.STOP, true, true);
            if (mScreenRecordEngine != null) {
                mScreenRecordEngine.stop();
                mScreenRecordEngine = null;
            }
            //关闭服务
            stopService(new Intent(this, FloatWindowService.class));
            Tools.showToast(this, R.string.aux_stop);
            if (mMoreManage != null) {
                mMoreManage.refreshAuxStatus();
            }
            hideFloatWindow();
        } else {//若辅流关闭
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Settings.canDrawOverlays exists only from API 23, so it is called only inside
                // this version check; older versions go straight to startCapture.
                if (!Settings.canDrawOverlays(this)) {
                    //若未授权  dialog 申请权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivityForResult(intent, REQUEST_CODE_OVERLY_WINDOW);
                } else {
                    //已授权，启动辅流
                    startCapture();
                }
            } else {//6.0以下版本,没有悬浮窗权限
                //启动辅流
                startCapture();
            }
        }
    }

    //刷新顶部菜单状态
    public void refreshMenuStatus() {
        // Toggles both control bars. It hides them if the top bar is visible and otherwise shows
        // both.
        Tools.hideBottomUIMenu(this);
        if (mLlMenuTop.getVisibility() == View.VISIBLE) {
            //会控状态变化，隐藏会控菜单
            closeMenuView();
        } else {
            mLlMenuTop.setVisibility(View.VISIBLE);
            mLlMenuBottom.setVisibility(View.VISIBLE);
        }
    }

    //关闭会控菜单
    private void closeMenuView() {
        mLlMenuTop.setVisibility(View.GONE);
        mLlMenuBottom.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever is in mLlFloat. It inflates layoutId when isOpen is true (the keyboard
     * wraps its content; the others fill the container) and hides the container otherwise. Every
     * call stops the media info manager and drops mMoreManage, so callers must build the new
     * panel's manager afterwards. count is read before removal, so it says whether a panel was
     * open. Example: opening the more menu from an empty container gives count 0, so the bars
     * toggle off; closing a panel with 0 gives count 1, so the bars stay as they are.
     */
    private void initFloatView(int layoutId, boolean isOpen) {
        int count = mLlFloat.getChildCount();
        mLlFloat.removeAllViews();
        if (isOpen) {
            final View view = this.getLayoutInflater().inflate(layoutId, null);
            if (layoutId == R.layout.h323_keyboard) {
                mLlFloat.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                mLlFloat.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            mLlFloat.setVisibility(View.VISIBLE);
        } else {
            mLlFloat.setVisibility(View.GONE);
        }

        mLlFloat.invalidate();

        if (mMediaInfoManage != null) {
            mMediaInfoManage.stop();
            mMediaInfoManage = null;
        }
        if (mMoreManage != null) {
            mMoreManage = null;
        }
        // A layoutId of -1 (hideFloatWindow) never toggles the bars, even when the container was
        // empty.
        if (count == 0 && layoutId != -1) {
            refreshMenuStatus();
        }
    }

    /**
     * Does nothing when the panel is already hidden. Passing -1 keeps the control bars as they
     * are.
     */
    public void hideFloatWindow() {
        if (mLlFloat.getVisibility() == View.VISIBLE) {
            mLlFloat.setVisibility(View.GONE);
            initFloatView(-1, false);
        }
    }

    /**
     * Switches the float panel between vote screens. param must be an ITCVote for vote_vote and an
     * Object array of {ITCVote, ITCVoteOption} for vote_record; it is ignored for vote_list and
     * vote_add. Any other layout id does nothing.
     */
    public void openMenu(int layoutId, Object param) {
        if (layoutId == R.layout.vote_vote) {
            initFloatView(R.layout.vote_vote, true);
            new VoteVoteManage(this, (ITCVote) param);
        } else if (layoutId == R.layout.vote_record) {
            // A param of the wrong shape throws ClassCastException or
            // ArrayIndexOutOfBoundsException here.
            final Object[] objs = (Object[]) param;
            final ITCVote itcVote = (ITCVote) objs[0];
            final ITCVoteOption itcVoteOption = (ITCVoteOption) objs[1];
            initFloatView(R.layout.vote_record, true);
            new VoteRecordManage(this, itcVote, itcVoteOption);
        } else if (layoutId == R.layout.vote_list) {
            initFloatView(R.layout.vote_list, true);
            new VoteListManage(this, null);
        } else if (layoutId == R.layout.vote_add) {
            initFloatView(R.layout.vote_add, true);
            new VoteAddManage(this);
        }
    }

    /**
     * 键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 获取返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open panel (one child) instead of leaving the call; otherwise it asks
            // for confirmation and calls exit only on the positive button.
            if (mLlFloat.getChildCount() == 1) {
                initFloatView(0, false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.tips);
                builder.setMessage(R.string.meeting_exit_confirm);
                // 挂断
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        exit();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog mAlertDialog = builder.create();
                mAlertDialog.show();
            }
            // Back is always consumed, so it never finishes the activity directly.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the engine to end the call and shows a waiting dialog. The activity is not finished
     * here; onUpdateTerminalMode finishes it, and so do onNewIntent and onRestart once the mode is
     * IDLE.
     */
    private void exit() {

        mConference.stopCall();

        //弹出弹窗
        final View popView = View.inflate(this, R.layout.dialog_on_calling, null);
        mWaitingDialog = new WaitingDialog(popView, this, 2, null);
        final View content = View.inflate(this, R.layout.activity_h323, null);
        mWaitingDialog.showAtLocation(content, Gravity.CENTER, 0, 0);
        mWaitingDialog.start(getString(R.string.meeting_exit_ing));
    }

    /**
     * The layout argument is ignored. The aux size is stored before showRemoteAux runs because
     * showRemoteAux reads it. The method always returns SUCCESS.
     */
    @Override
    public ITCEnums.ResultCode onUpdateLayout(ITCEnums.H323Layout layout, boolean isReceiveRemoteAux, ITCWidthHeight WidthHeight) {

        if (isReceiveRemoteAux) {
            mCurType = ITCEnums.H323VideoType.REMOTE_AUX;
            mRemoteAuxWidthHeight = WidthHeight;
            showRemoteAux(true);
        } else {
            mCurType = ITCEnums.H323VideoType.REMOTE_MAIN;
            showRemoteMain();
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Media statistics are dropped unless the media info panel is open, since only that path
     * creates mMediaInfoManage.
     */
    @Override
    public void onMediaInfo(ITCMediaInfo txMediaInfo, ITCMediaInfo rxMediaInfo) {
        if (mMediaInfoManage == null) {
            return;
        }
        mMediaInfoManage.setMediaInfo(txMediaInfo, rxMediaInfo);
    }

    /**
     * Only types 10, 11 and 25 do anything; every other type is ignored and reported as SUCCESS.
     * Type 10 returns FAILED while the menu manager does not exist. Type 25 goes through
     * actionAux, which toggles, so it stops an auxiliary stream that is already being sent.
     */
    @Override
    public ITCEnums.ResultCode onThirdRefreshView(ITCThirdParams params) {
        int refreshType = params.getType();
        if (refreshType == 10) {
            //h323会议通知音频是否静音
            final ITCEnums.SwitchType audioStatus = (ITCEnums.SwitchType) params.getObj();
            if (mMenuManage == null) {
                return ITCEnums.ResultCode.FAILED;
            }
            mMenuManage.refreshAudioStatus(audioStatus);
        } else if (refreshType == 11) {
            //h323会议通知视频是否开启
            final ITCEnums.SwitchType videoStatus = (ITCEnums.SwitchType) params.getObj();
            mMenuManage.refreshVideoStauts(videoStatus);
        } else if (refreshType == 25) {
            //开始辅流
            actionAux();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes the current video view for the new screen size before any whiteboard is
        // reopened.
        updateMenuTopParams();

        if (mIsInMeeting) {
            // A type 2 whiteboard is reopened only when the device is in a meeting, a remote
            // auxiliary stream is coming in and the layer is visible.
            if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
                if (mConference.getIsReceiveRemoteAux()) {
                    if (mWhiteBoardManage.getCurWhiteboardType() == 2) {
                        mWhiteBoardManage.open(2, true);
                    }
                }
            }
        }
        // showRemoteAux(true) also sends START through actionAuxWhiteboard, so a type 2 whiteboard
        // may be cleared and reopened again here.
        if (mCurType == ITCEnums.H323VideoType.REMOTE_AUX) {
            if (mWhiteBoardManage.getCurWhiteboardType() == 2) {
                showRemoteAux(true);
            }
        }
        // A visible type 1 whiteboard is reopened for the new configuration.
        if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
            if (mWhiteBoardManage.getCurWhiteboardType() == 1) {
                mWhiteBoardManage.open(1, true);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows again the view named by mCurType, then rewrites the margins of the top bar and the
     * float container and asks both to redraw.
     */
    private void updateMenuTopParams() {
        if (mCurType == ITCEnums.H323VideoType.LOCAL) {
            showLocal();
        } else if (mCurType == ITCEnums.H323VideoType.REMOTE_MAIN) {
            showRemoteMain();
        } else if (mCurType == ITCEnums.H323VideoType.REMOTE_AUX) {
            // The aux whiteboard is reset only when the layer is hidden or already holds type 2,
            // so a visible type 1 whiteboard is not replaced.
            showRemoteAux(mLlWhiteBoard.getVisibility() == View.GONE || mWhiteBoardManage.getCurWhiteboardType() == 2);
        }

        if (mLlMenuTop == null) {
            return;
        }
        // The top bar gets a copy of its layout params, while the float container's params are
        // changed in place; both are then applied through setLayoutParams.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLlMenuTop.getLayoutParams());
        final RelativeLayout.LayoutParams paramsFloat = (RelativeLayout.LayoutParams) mLlFloat.getLayoutParams();

        // Both orientations get zero margins.
        if (ITCTools.getScreenOrientation(this) == ITCEnums.OrientationDir.PORTRAIT) {
            params.setMargins(0, 0, 0, 0);
            paramsFloat.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
            paramsFloat.setMargins(0, 0, 0, 0);
        }
        Tools.hideBottomUIMenu(this);
        mLlMenuTop.setLayoutParams(params);
        mLlMenuTop.invalidate();

        mLlFloat.setLayoutParams(paramsFloat);
        mLlFloat.invalidate();
    }

    @Override
    public ITCEnums.ResultCode onReceiveAux(ITCEnums.SwitchType enable) {
        actionAuxWhiteboard(enable);
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Whiteboard coordination changes are accepted and ignored.
     */
    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardCoordination(ITCEnums.SwitchType enable) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Receiving a remote auxiliary stream with START inside a meeting clears the whiteboard, opens
     * type 2 and closes the panel and bars. START outside a meeting, or STOP, only hides the
     * layer. Without a remote auxiliary stream, only a visible type 2 whiteboard is stopped and
     * type 1 is left open. Example: with a remote stream coming in, showLocal sends STOP, which
     * hides even a type 1 whiteboard.
     */
    private void actionAuxWhiteboard(ITCEnums.SwitchType enable) {
        if (mConference.getIsReceiveRemoteAux()) {
            if (enable == ITCEnums.SwitchType.START) {
                if (mIsInMeeting) {
                    //强制打开白板
                    mWhiteBoardManage.clear(true);
                    mWhiteBoardManage.open(2, false);
                    mLlWhiteBoard.setVisibility(View.GONE);
                    mLlWhiteBoard.setVisibility(View.VISIBLE);
                    initFloatView(0, false);
                    closeMenuView();
                } else {
                    mLlWhiteBoard.setVisibility(View.GONE);
                }
            } else {
                mLlWhiteBoard.setVisibility(View.GONE);
            }
        } else {
            if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
                if (mWhiteBoardManage.getCurWhiteboardType() == 2) {
                    mWhiteBoardManage.stop(false);
                }
            }
        }
    }

    /**
     * Finishes on any mode value.
     */
    @Override
    public ITCEnums.ResultCode onUpdateTerminalMode(int mode) {
        finish();
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Returns FAILED before the menu manager exists; in that case mIsInMeeting is not updated.
     */
    @Override
    public ITCEnums.ResultCode onReceiveMeetingInfo(ITCMeetingInfo meetingInfo) {
        if (mMenuManage == null) {
            return ITCEnums.ResultCode.FAILED;
        }
        mMenuManage.refreshMeetingNumber(meetingInfo.getNumber());
        mIsInMeeting = mConference.getVcsUser() != null;
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void onPtzCmd(ITCEnums.PtzCmd ptzCmd) {
    }

    /**
     * Handles three ids: more opens the more panel, hang up runs exit, and camera switches
     * direction and shows a toast. Any other id is ignored.
     */
    @Override
    public void onMenuOpen(int id) {
        if (id == R.id.conference_menu_tv_more) {
            initFloatView(R.layout.h323_more, true);
            mMoreManage = new MoreManage(this);
        } else if (id == R.id.conference_menu_tv_hang_up) {
            exit();
        } else if (id == R.id.conference_menu_camera) {
            mConference.switchCameraDir();
            final ITCEnums.CameraDir dir = mConference.getCameraDir();
            // The direction is read after switching, so the toast names the camera now in use.
            int tip = dir == ITCEnums.CameraDir.FRONT ? R.string.camera_switch_front : R.string.camera_switch_back;
            Tools.showToast(this, tip);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A move of less than 100 px in raw X is a tap; otherwise the sign gives the direction.
        // Example: down 300, up 350 gives 50, a tap that closes an open panel or toggles the bars.
        // Down 500, up 200 gives -300, a left swipe. Swipes are ignored while a panel is visible.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                Tools.hideBottomUIMenu(this);
                break;
            case MotionEvent.ACTION_UP:
                mStopX = event.getRawX();
                final float offset = 100;
                if (Math.abs(mStopX - mStartX) < offset) {
                    if (mLlFloat.getVisibility() == View.VISIBLE) {//遮盖的时候直接消失
                        initFloatView(0, false);
                        return true;
                    }
                    refreshMenuStatus();
                } else if (mStopX - mStartX < 0) {//向左拉的时候
                    if (mLlFloat.getVisibility() == View.GONE) {
                        if (mCurType == ITCEnums.H323VideoType.REMOTE_AUX) {
                            showRemoteMain();
                            mCurType = ITCEnums.H323VideoType.REMOTE_MAIN;
                        } else if (mCurType == ITCEnums.H323VideoType.REMOTE_MAIN) {
                            showLocal();
                            mCurType = ITCEnums.H323VideoType.LOCAL;
                        } else if (mCurType == ITCEnums.H323VideoType.LOCAL) {
                            if (mConference.getIsReceiveRemoteAux()) {
                                showRemoteAux(true);
                                mCurType = ITCEnums.H323VideoType.REMOTE_AUX;
                            } else {
                                showRemoteMain();
                                mCurType = ITCEnums.H323VideoType.REMOTE_MAIN;
                            }
                        }
                    }
                } else if (mLlFloat.getVisibility() == View.GONE) {//向右拉的时候
                    if (mCurType == ITCEnums.H323VideoType.LOCAL) {
                        showRemoteMain();
                        mCurType = ITCEnums.H323VideoType.REMOTE_MAIN;
                    } else if (mCurType == ITCEnums.H323VideoType.REMOTE_MAIN) {
                        if (mConference.getIsReceiveRemoteAux()) {
                            showRemoteAux(true);
                            mCurType = ITCEnums.H323VideoType.REMOTE_AUX;
                        } else {
                            showLocal();
                            mCurType = ITCEnums.H323VideoType.LOCAL;
                        }
                    } else if (mCurType == ITCEnums.H323VideoType.REMOTE_AUX) {
                        showLocal();
                        mCurType = ITCEnums.H323VideoType.LOCAL;
                    }
                }
                break;
        }
        // Touches are consumed only while a panel is visible; otherwise they reach the layout's
        // own touch handling and click listener.
        return mLlFloat.getVisibility() == View.VISIBLE;
    }

    /**
     * Fits the camera frame to the screen and centres it. In portrait the full screen width is
     * used with height width/height*screenWidth; otherwise the full height is used. Example: a
     * 640x480 camera on a 2340x1080 landscape screen gives width 1.333*1080 = 1440 and oX
     * (2340-1440)/2 = 450. The method ends by sending STOP to the whiteboard logic.
     */
    private void showLocal() {
        hideVideo();

        final ITCWidthHeight wh = ITCTools.getScreenWidthHeight(this);
        int screenWidth = wh.getWidth();
        int screenHeight = wh.getHeight();
        double buildWidth, buildHeight;
        int oX = 0, oY = 0;//默认坐标
        final ITCWidthHeight cameraWH = mConference.getCameraResolution();
        final double width = cameraWH.getWidth();
        final double height = cameraWH.getHeight();

        if (screenWidth < screenHeight) {
            buildHeight = (int) (width / height * screenWidth);
            buildWidth = screenWidth;
            oY = (int) ((screenHeight - buildHeight) / 2);
        } else {
            buildHeight = screenHeight;
            buildWidth = (int) (width / height * screenHeight);
            oX = (int) ((screenWidth - buildWidth) / 2);
        }

        ViewGroup.LayoutParams params = mSvLocal.getLayoutParams();
        params.width = (int) buildWidth;
        params.height = (int) buildHeight;
        mSvLocal.setX(oX);
        mSvLocal.setY(oY);
        mSvLocal.setLayoutParams(params);

        //关闭白板
        actionAuxWhiteboard(ITCEnums.SwitchType.STOP);
    }

    /**
     * Takes position and size from ITCTools.getMediaPosition, then resets the H.323 decoder after
     * the resize and sends STOP to the whiteboard logic.
     */
    private void showRemoteMain() {
        hideVideo();

        //根据屏幕宽高计算窗口位置
        final ITCMediaPosition mediaPosition = ITCTools.getMediaPosition(this);
        double windowWidth = mediaPosition.getWidth();
        double windowHeight = mediaPosition.getHeight();
        int stopX = mediaPosition.getOffsetLeft();
        int stopY = mediaPosition.getOffsetTop();

        ViewGroup.LayoutParams params = mSvRemoteMain.getLayoutParams();

        params.width = (int) windowWidth;
        params.height = (int) windowHeight;
        mSvRemoteMain.setX(stopX);
        mSvRemoteMain.setY(stopY);
        mSvRemoteMain.setLayoutParams(params);
        mConference.resetH323Decoder();

        //关闭白板
        actionAuxWhiteboard(ITCEnums.SwitchType.STOP);
    }

    /**
     * A portrait-shaped aux stream is fitted by its own aspect ratio; all others use
     * getMediaPosition. The products are int division before they become double. Example: a
     * 720x1280 stream on a 1920x1080 landscape screen gives width 720*1080/1280 = 607 (607.5
     * truncated) and offsetX (1920-607)/2 = 656. On a 1080x2340 portrait screen the height is
     * 1280*1080/720 = 1920 and offsetY is 210.
     */
    public void showRemoteAux(boolean isResetAuxWindow) {
        hideVideo();//避免窗口层级错误，将所有视频窗口缩小，显示时进行设置

        double windowWidth = 0, windowHeight = 0;//窗口宽高
        int offsetX = 0, offsetY = 0;//默认坐标

        if (mRemoteAuxWidthHeight != null && mRemoteAuxWidthHeight.getWidth() < mRemoteAuxWidthHeight.getHeight()) {
            final int remoteWidth = mRemoteAuxWidthHeight.getWidth();
            final int remoteHeight = mRemoteAuxWidthHeight.getHeight();
            final ITCWidthHeight sw = ITCTools.getScreenWidthHeight(this);
            final int screenWidth = sw.getWidth();
            final int screenHeight = sw.getHeight();
            if (screenWidth > screenHeight) {
                windowWidth = remoteWidth * screenHeight / remoteHeight;
                windowHeight = screenHeight;
                offsetX = (int) ((screenWidth - windowWidth) / 2);
            } else {
                windowWidth = screenWidth;
                windowHeight = remoteHeight * screenWidth / remoteWidth;
                offsetY = (int) ((screenHeight - windowHeight) / 2);
            }
        } else {
            //根据屏幕宽高计算窗口位置
            final ITCMediaPosition mediaPosition = ITCTools.getMediaPosition(this);
            windowWidth = mediaPosition.getWidth();
            windowHeight = mediaPosition.getHeight();
            offsetX = mediaPosition.getOffsetLeft();
            offsetY = mediaPosition.getOffsetTop();
        }
        ViewGroup.LayoutParams paramsA = mSvRemoteAux.getLayoutParams();
        paramsA.width = (int) windowWidth;
        paramsA.height = (int) windowHeight;
        mSvRemoteAux.setX(offsetX);
        mSvRemoteAux.setY(offsetY);
        mSvRemoteAux.setLayoutParams(paramsA);

        // The same geometry is kept in mWindowPosition for getWindowPosition.
        mWindowPosition = new ITCWindowPosition();
        mWindowPosition.setX(offsetX);
        mWindowPosition.setY(offsetY);
        mWindowPosition.setWidth((int) windowWidth);
        mWindowPosition.setHeight((int) windowHeight);

        mConference.resetH323Decoder();

        // Only a true argument sends START to the whiteboard logic; onUpdateTerminalMode-free
        // paths such as updateMenuTopParams pass false while a type 1 whiteboard is showing.
        if (isResetAuxWindow) {
            //打开辅流白板
            actionAuxWhiteboard(ITCEnums.SwitchType.START);
        }
    }

    private void hideVideo() {
        //缩小本地画面
        ViewGroup.LayoutParams params = mSvLocal.getLayoutParams();
        // The views stay VISIBLE at 1x1 pixel; only the show method that runs next enlarges one of
        // them.
        params.width = 1;
        params.height = 1;
        mSvLocal.setLayoutParams(params);

        //缩小远端画面
        ViewGroup.LayoutParams params1 = mSvRemoteMain.getLayoutParams();
        params1.width = 1;
        params1.height = 1;
        mSvRemoteMain.setLayoutParams(params1);

        //缩小辅流画面
        ViewGroup.LayoutParams paramsA = mSvRemoteAux.getLayoutParams();
        paramsA.width = 1;
        paramsA.height = 1;
        mSvRemoteAux.setLayoutParams(paramsA);
    }

    /**
     * Capture consent and overlay permission are handled here; request code 2 is passed on to the
     * whiteboard manager, and any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAPTURE) {//开启辅流
            startCaptureScreen(resultCode, data);
        } else if (requestCode == REQUEST_CODE_OVERLY_WINDOW) {//悬浮窗权限
            startOverlyWindow(resultCode);
        } else if (requestCode == 2) {
            mWhiteBoardManage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 启动屏幕采集
     */
    public void startCaptureScreen(int resultCode, Intent data) {
        // On refusal it binds the local camera preview again and sends nothing.
        if (resultCode != RESULT_OK) {//拒绝录屏权限
            mConference.resetCamera(mSvLocal, null);
            return;
        }

        // mMediaProjectionManager was set by startCapture before the consent intent started, so it
        // is not null here.
        final MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            Tools.showToast(H323Activity.this, R.string.aux_failed);
            return;
        }

        // The engine must accept START before the capture engine gets its projection; on failure
        // only a toast is shown.
        final ITCEnums.StatusOpeator statusOpeator = mConference.setAuxStatus(ITCEnums.SwitchType.START, true, true);//开启辅流
        if (statusOpeator != ITCEnums.StatusOpeator.SUCCESS) {
            Tools.showToast(H323Activity.this, R.string.aux_failed);
            return;
        }

        mScreenRecordEngine = ScreenRecordEngine.getInstance();
        mScreenRecordEngine.setContext(H323Activity.this);
        mScreenRecordEngine.setMediaProjection(mediaProjection);

        //开启服务
        startService(new Intent(H323Activity.this, FloatWindowService.class));
        Tools.showToast(H323Activity.this, R.string.aux_start);
        if (mMoreManage != null) {
            mMoreManage.refreshAuxStatus();
        }
        // After 1000 ms it launches the home screen, which moves this activity to the background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }, 1000);
    }

    /**
     * 启动悬浮窗
     */
    public void startOverlyWindow(int resultCode) {
        // The result code is not used; the permission is read again instead. The method is reached
        // only from actionAux's API 23 branch, where canDrawOverlays exists.
        if (!Settings.canDrawOverlays(H323Activity.this)) {
            mIsApplyOveryWindowAuth = false;
            return;
        }

        mIsApplyOveryWindowAuth = true;
    }

    /**
     * 打开截屏服务权限
     */
    private void startCapture() {
        // The manager is kept in a field because startCaptureScreen needs it to turn the consent
        // result into a MediaProjection.
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE);
    }

    /**
     * 关闭辅流
     */
    public void stop() {
        // Frees the capture engine and the float service and refreshes the more menu, but does not
        // change the engine's aux status; actionAux does that separately.
        if (mScreenRecordEngine != null) {
            mScreenRecordEngine.stop();
            mScreenRecordEngine = null;
        }
        //关闭服务
        stopService(new Intent(H323Activity.this, FloatWindowService.class));
        if (mMoreManage != null) {
            mMoreManage.refreshAuxStatus();
        }
    }

    private void showWhiteboard(int type) {
        // The layer is hidden and shown again after open, and the screen is then locked to
        // landscape while the sensor still chooses which way.
        mWhiteBoardManage.open(type, true);
        mLlWhiteBoard.setVisibility(View.GONE);
        mLlWhiteBoard.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Hides the layer, gives orientation back to the sensor and resets the decoder so that remote
     * video is drawn again.
     */
    public void closeWhiteBoard() {
        mLlWhiteBoard.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mConference.resetH323Decoder();
    }

    /**
     * Returns null until showRemoteAux has run once.
     */
    public ITCWindowPosition getWindowPosition() {
        return mWindowPosition;
    }

    public ITCEnums.H323VideoType getCurType() {
        return mCurType;
    }

    @Override
    public ITCEnums.ResultCode onWebsocketConnectSuccess() {
        // When the websocket connects, an existing whiteboard manager is refreshed.
        if (mWhiteBoardManage != null) {
            mWhiteBoardManage.refresh();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onShowTips(int reason) {
        // Tools.formatRemoteResult turns the reason code into the toast text.
        Tools.showToast(this,Tools.formatRemoteResult(reason));
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * The one-second polling callback does nothing on this screen.
     */
    @Override
    public void onTimmerPolling1000() {

    }

    /**
     * The dialog is kept in appQxDialog; the method returns whatever initActivityQx returns.
     */
    private boolean isAppQx() {
        appQxDialog = new AppQxDialog(this);
        if (appQxDialog.initActivityQx(this)) {
            return true;
        }
        return false;
    }
}
