/*
 * Runs the in-meeting screen of a video conference. It registers itself with the ITCConference
 * singleton as the ITCVcsService, so conference events update the video layout, menus, banner,
 * scrolling caption, members panel, media info and page dots. User touches, key presses and menu
 * picks go back out as ITCConference calls, and their StatusOpeator or int result becomes a toast.
 * Every floating panel passes through initFloatView, which swaps the single child of mLlFloat and
 * drops the previous panel's helper state. Screen sharing needs overlay permission, then capture
 * permission, then setAuxStatus, and only then starts the recording engine and FloatWindowService.
 * Exiting calls stopCall and relies on the one-second timer callback to end the process if the
 * activity is still exiting after ten seconds.
 */
package com.branevia.activity;

import android.annotation.SuppressLint;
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
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.ScreenRecordEngine;
import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCMemberResources;
import com.branevia.api.model.ITCOsdParams;
import com.branevia.api.model.ITCTerminalEncoderBitrate;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteOption;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowPosition;
import com.branevia.api.service.ITCVcsService;
import com.branevia.common.Tools;
import com.branevia.components.AutoScrollTextView;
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
import com.branevia.util.LogUtil;
import com.branevia.vcs.InviteManage;
import com.branevia.vcs.MediaManage;
import com.branevia.vcs.MembersManage;
import com.branevia.vcs.MenuManage;
import com.branevia.vcs.MoreManage;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the click and touch listener for its own views and as the conference's service
 * callback from onCreate until onDestroy clears that registration.
 */
public class VcsActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        MenuManage.OnMenuOpenListener, ITCVcsService {

    private final String TAG = "VcsActivity";
    private LinearLayout mLlPage, mLlMenuTop, mLlMenuChairman;
    private LinearLayout mLlMenuBottom, mLlFloat, mLlWhiteBoard;
    private TextureView mSurfaceView;
    private TextView mTvMeetingMode, mTvBanner;
    private MembersManage mMembersManage;
    private Button mBtnSilent, mBtnSpeech;
    /**
     * True means the next press of the silent button mutes everyone. The flag flips after every
     * press, so the button label always names the opposite action.
     */
    private boolean mIsSilent = true;
    private Activity mActivity;
    private ITCConference mConference;
    private ITCConfig mConfig;
    private ITCOsdParams mOsdBanner;
    private ITCOsdParams mOsdScroll;
    private AutoScrollTextView mAutoScrollTextView;
    private FileManage mFileManage;
    /**
     * mStartExitTime and mIsExiting are set together by exit() and read by onTimmerPolling1000 to
     * enforce a ten-second exit deadline.
     */
    private long mStartExitTime = 0;
    private boolean mIsExiting;
    private WaitingDialog mWaitingDialog;
    private MediaInfoManage mMediaInfoManage;
    private WhiteBoardManage mWhiteBoardManage;
    private MediaProjectionManager mMediaProjectionManager;
    private ScreenRecordEngine mScreenRecordEngine;
    private ITCMeetingInfo mMeetingInfo;
    /**
     * Set by startOverlyWindow when overlay permission is granted. onRestart consumes it to start
     * the capture request once the user returns from the settings screen.
     */
    private boolean mIsApplyOveryWindowAuth = false;
    private MenuManage mMenuManage;
    private String mMemberSearchName;
    private MoreManage mMoreManage;
    private MediaManage mMediaManage;
    private ITCMeeting mMeeting;

    /**
     * These request codes separate the screen-capture result from the overlay-settings result in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_CAPTURE = 10001;
    private final static int REQUEST_CODE_OVERLY_WINDOW = 10002;
    /**
     * mStartX is recorded on ACTION_DOWN and compared with mStopX on ACTION_UP to tell a tap from
     * a swipe. multiTouch later overwrites mStartX and mStartY with the tap point.
     */
    private float mStartX, mStartY, mStopX;
    /**
     * Tap debouncing state. Each short tap stamps mLastTouchTime and increments mTouchCount, and
     * the delayed runnable acts only for the latest tap, then resets the count.
     */
    private long mLastTouchTime = 0;
    private AtomicInteger mTouchCount = new AtomicInteger(0);

    /**
     * The pending tap runnable and the handler it was posted on. removeCallback cancels and clears
     * both together.
     */
    private Runnable mRunnable = null;
    private Handler mHandler = null;
    /**
     * Last page index reported by onRefreshVideoPage. onUpdateLayout passes it to MediaManage so
     * layout changes keep the current page.
     */
    private int mCurPageIndex = 0;
    private boolean mShowTips;
    private AppQxDialog appQxDialog = null;

    /**
     * Sets up a title-less, screen-on window with the bottom navigation hidden, registers this
     * activity with the conference, then builds the view helpers. Banner and scroll setup must
     * come after getConfig because both read mConfig. They must also come before anything that
     * calls showBanner, which reads mOsdBanner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Tools.hideBottomUIMenu(this);
        setContentView(R.layout.activity_vcs);
        LogUtil.e(TAG, "onCreate 6");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLlPage = (LinearLayout) findViewById(R.id.vcs_ll_page);

        mActivity = this;
        mConference = ITCConference.getInstance();
        // Platform icons are handed to initVcs before the service is registered, so member entries
        // can show one image per platform type.
        ITCMemberResources resources = new ITCMemberResources();
        resources.setTerminal(R.mipmap.member_platform_terminal);
        resources.setWindows(R.mipmap.member_platform_windows);
        resources.setMac(R.mipmap.member_platform_mac);
        resources.setAndroid(R.mipmap.member_platform_andorid);
        resources.setIos(R.mipmap.member_platform_ios);
        mConference.initVcs(resources);
        mConference.setVcsService(this);

        mConference.setActivity(this);
        mConfig = mConference.getConfig();
        // Read once here. onUpdateMembers uses it to decide whether join and leave toasts are
        // shown.
        mShowTips = mConfig.getShowTips();

        RelativeLayout rlBg = (RelativeLayout) findViewById(R.id.vcs_rl);
        // The full-screen background receives every tap and swipe that reaches it through onTouch.
        rlBg.setOnClickListener(this);
        rlBg.setOnTouchListener(this);

        mLlMenuTop = (LinearLayout) findViewById(R.id.vcs_ll_menu_top);
        mLlMenuChairman = (LinearLayout) findViewById(R.id.vcs_ll_menu_chairman);
        mLlMenuBottom = (LinearLayout) findViewById(R.id.vcs_ll_menu_bottom);

        mLlFloat = (LinearLayout) findViewById(R.id.vcs_ll_float);
        mLlFloat.setOnClickListener(this);

        mBtnSilent = (Button) findViewById(R.id.vcs_btn_silent);
        mBtnSilent.setOnClickListener(this);
        mBtnSpeech = (Button) findViewById(R.id.vcs_btn_speech);
        mBtnSpeech.setOnClickListener(this);

        mTvMeetingMode = (TextView) findViewById(R.id.vcs_tv_meeting_mode);
        mLlWhiteBoard = (LinearLayout) findViewById(R.id.vcs_ll_white_board);
        mWhiteBoardManage = new WhiteBoardManage(this);
        initBanner();
        initScroll();

        mSurfaceView = (TextureView) findViewById(R.id.vcs_video_sf_local);

        //媒体数及布局初始化
        mMediaManage = new MediaManage(this);

        // isAppQx also creates appQxDialog as a side effect. The media window layout is
        // initialised here only when that check returns true.
        if(isAppQx()){
            _onMZQX();
        }

        mMenuManage = new MenuManage(this);
        mMenuManage.initData();
        mMenuManage.setOnMenuListener(this);
        // Meeting info and the meeting list are read 500 ms after creation. When either the
        // meeting info or the user is still null, only the layout is refreshed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMeetingInfo = mConference.getMeetingInfo();
                if (mMeetingInfo == null || mConference.getVcsUser() == null) {
                    updateMenuTopParams();
                    return;
                }
                // The meeting is matched by mt_id. If no entry matches, mMeeting stays null and
                // share status is not refreshed, so shareMeeting passes null later.
                String meetingId = mMeetingInfo.getMt_id();
                List<ITCMeeting> mMeetingLst = mConference.listMeetings();
                for (ITCMeeting meeting : mMeetingLst) {
                    if (meetingId.equals(meeting.getMt_id())) {
                        mMeeting = meeting;
                        mMenuManage.refreshShareStatus(true);
                        break;
                    }
                }
                updateMenuTopParams();
            }
        }, 500);
        // Hardware volume keys adjust the voice-call stream rather than media volume while this
        // screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // The camera is reattached only when the connection is more than 1000 ms old. For example,
        // a connect time 3000 ms ago gives 3000 > 1000 and triggers a reset, while a connection
        // 400 ms old leaves the preview alone.
        if ((System.currentTimeMillis() - mConference.getConnectTime().getTime()) > 1000) {
            mConference.resetCamera(mSurfaceView, null);
        }
    }

    /**
     * Called only from onCreate, after the permission check in isAppQx has passed.
     */
    private void _onMZQX(){
        mMediaManage.initWindowLayout();
    }

    /**
     * 当Activity由不可见变为可见的时候调用
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e(TAG, "onStart");
    }

    /**
     * 当Activity由可见变为不可见的时候调用
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop");
    }

    /**
     * 当Activity失去焦点时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause");
    }

    /**
     * 当Activity获得焦点时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the activity is brought to front again. In VCS mode the preview is reattached
        // to mSurfaceView, and if aux sharing has stopped, stop() releases the recorder and float
        // service. In IDLE mode the screen closes, and any other mode changes nothing.
        ITCEnums.TerminalMode mode = mConference.getTerminalMode();
        if (mode == ITCEnums.TerminalMode.VCS) {
            mConference.resetCamera(mSurfaceView, null);
            if (mConference.getAuxStatus() == ITCEnums.SwitchType.STOP) {
                stop();
            }
        } else if (mode == ITCEnums.TerminalMode.IDLE) {
            LogUtil.e(TAG, "finish  1");
            finish();
        }
        super.onNewIntent(intent);
    }

    /**
     * 当Activity由不可见进入可见时，依次执行onRestart（），onStart（）
     * 最后到达Runing状态，然后调用onResume（）
     */
    @Override
    protected void onRestart() {
        // Repeats the mode handling of onNewIntent. It then resumes a pending share if overlay
        // permission was granted while the user was in settings; the flag is cleared first so a
        // later restart does not start capture again.
        ITCEnums.TerminalMode mode = mConference.getTerminalMode();
        if (mode == ITCEnums.TerminalMode.VCS) {
            mConference.resetCamera(mSurfaceView, null);
        } else if (mode == ITCEnums.TerminalMode.IDLE) {
            LogUtil.e(TAG, "finish  2");
            finish();
        }
        if (mIsApplyOveryWindowAuth) {
            mIsApplyOveryWindowAuth = false;
            startCapture();
        }
        super.onRestart();
        LogUtil.e(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop media-info polling and the scrolling caption, release screen
        // recording, then unregister this service so conference callbacks stop reaching this
        // activity.
        if (mMediaInfoManage != null) {
            mMediaInfoManage.stop();
            mMediaInfoManage = null;
        }
        if (mAutoScrollTextView != null) {
            mAutoScrollTextView.stopScroll();
        }
        stop();
        mConference.setVcsService(null);
        // Clearing the exit flag means onTimmerPolling1000 no longer counts toward the ten-second
        // forced exit.
        mIsExiting = false;
        if (mWaitingDialog != null) {
            mWaitingDialog.stop();
            mWaitingDialog = null;
        }
        LogUtil.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
            if (mWhiteBoardManage.isMenuOpen()) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                Tools.hideBottomUIMenu(this);
                mStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                break;
            case MotionEvent.ACTION_UP:// 抬起
                mStopX = event.getRawX();
                // Worked case: down at x=400 and up at x=250 gives 150, a swipe, and the negative
                // difference pages NEXT. Up at x=460 gives 60, which counts as a tap.
                float _deltX = Math.abs(mStopX - mStartX);
                if (_deltX < 100f) {
                    // Each tap cancels the previous pending runnable and posts a new one 200 ms
                    // later, so taps closer than 200 ms accumulate. For example, two taps 150 ms
                    // apart give a count of 2, and multiTouch sees a double tap.
                    final long now = System.currentTimeMillis();
                    mLastTouchTime = now;
                    mTouchCount.incrementAndGet();
                    //防抖
                    removeCallback();
                    // The event is copied because the framework reuses the original after
                    // dispatch. The runnable recycles the copy once it has run.
                    final MotionEvent touchEvent = MotionEvent.obtain(event);
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Comparing against the captured timestamp is a second guard: a
                            // runnable that survives from an older tap does nothing once a newer
                            // tap has stamped mLastTouchTime.
                            if (now == mLastTouchTime) {
                                multiTouch(touchEvent, mTouchCount.get());
                                mTouchCount.set(0);
                            }
                            touchEvent.recycle();
                        }
                    };
                    mHandler = new Handler();
                    mHandler.postDelayed(mRunnable, 200);
                } else {
                    ITCEnums.StatusOpeator mode;
                    if ((mStopX - mStartX) < 0) {
                        //向左滑动
                        mode = mConference.switchVideoPage(ITCEnums.VideoPageDir.NEXT);
                    } else {
                        mode = mConference.switchVideoPage(ITCEnums.VideoPageDir.PREVIOUS);
                    }
                    // The conference refuses page switching while the chairman broadcasts or syncs
                    // layouts. Those two results become toasts, and other results are silent.
                    if (mode == ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST) {
                        Tools.showToast(this, R.string.layout_error_chairman_broadcast);
                    } else if (mode == ITCEnums.StatusOpeator.CHAIRMAN_SYNC) {
                        Tools.showToast(this, R.string.layout_error_chairman_sync);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * A double tap (count of 2 or more) looks for the video window under the tap and asks
     * refreshLayoutMode for it. It then returns without toggling the menus, including when the
     * layout list is null. A single tap, or a double tap that hits no window, closes any floating
     * panel and toggles the menus.
     */
    private void multiTouch(MotionEvent event, int count) {
        if (count >= 2) {
            mStartX = event.getRawX();
            mStartY = event.getRawY();
            List<ITCWindowLayout> mLayoutLst = mConference.listWindowLayout();
            if (mLayoutLst == null) {
                return;
            }
            int lastCount = mLayoutLst.size() - 1;
            // The list is scanned from its last entry, so when windows overlap, the later entry in
            // the list wins.
            for (int i = lastCount; i >= 0; i--) {
                ITCWindowLayout layout = mLayoutLst.get(i);
                ITCWindowPosition windowPosition = layout.getPosition();
                // Bounds are inclusive on all four edges and are compared against raw screen
                // coordinates from getRawX and getRawY.
                if ((mStartX >= windowPosition.getMin_x()) && (mStartX <= windowPosition.getMax_x())
                        && mStartY >= windowPosition.getMin_y() && mStartY <= windowPosition.getMax_y()) {
                    ITCEnums.StatusOpeator mode = mConference.refreshLayoutMode(layout.getMember_id(),
                            layout.getName(), layout.getType());
                    if (mode == ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST) {
                        Tools.showToast(this, R.string.layout_error_chairman_broadcast);
                    } else if (mode == ITCEnums.StatusOpeator.CHAIRMAN_SYNC) {
                        Tools.showToast(this, R.string.layout_error_chairman_sync);
                    }
                    return;
                }
            }
        }
        hideFloatWindow();
        refreshMenuStatus();
    }

    /**
     * Cancels only when both a runnable and its handler exist. Both are then nulled so the next
     * tap posts a fresh pair.
     */
    private void removeCallback() {
        if (mRunnable != null) {
            if (mHandler != null) {
                //清除上一次消息队列，保证快速操作的有效性
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
                mHandler = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one level at a time. An open floating panel is closed first, then a visible
        // whiteboard, and only then is exit confirmation asked. Returning true keeps the system
        // from finishing the activity on Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLlFloat.getChildCount() == 1) {
                // Passing show=false with one existing child means initFloatView will not toggle
                // the menus while removing the panel.
                initFloatView(0, false);
            } else if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
                mWhiteBoardManage.stop(false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.tips);
                builder.setMessage(R.string.meeting_exit_confirm);
                builder.setPositiveButton(R.string.determine,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exit();
                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling re-hides the navigation bar, because showing the
                                // dialog can bring it back.
                                Tools.hideBottomUIMenu(mActivity);
                            }
                        });
                AlertDialog dialog = builder.create();
                // Touching outside cannot dismiss the dialog, so leaving requires an explicit
                // choice.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("跳转", "------onActivityResult:" + requestCode);
        // The file panel sees every result first, whatever the request code.
        if (mFileManage != null) {
            mFileManage.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_CAPTURE) {
            startCaptureScreen(resultCode, data);
        } else if (requestCode == REQUEST_CODE_OVERLY_WINDOW) {
            startOverlyWindow(resultCode);
        } else if (requestCode == 2 && mFileManage == null) {// the file panel picks with code 2 as well
            mWhiteBoardManage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A cancelled capture prompt restores the camera preview. On a granted prompt, aux sending
     * starts in the conference first, and the projection is handed to the recording engine only if
     * that returns SUCCESS.
     */
    public void startCaptureScreen(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            mConference.resetCamera(mSurfaceView, null);
            return;
        }
        MediaProjection mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
        if (mMediaProjection == null) {
            Tools.showToast(this, R.string.aux_failed);
            return;
        }
        ITCEnums.StatusOpeator mode = mConference.setAuxStatus(ITCEnums.SwitchType.START, true, true);
        if (mode == ITCEnums.StatusOpeator.SUCCESS) {
            mScreenRecordEngine = ScreenRecordEngine.getInstance();
            mScreenRecordEngine.setContext(this);
            mScreenRecordEngine.setMediaProjection(mMediaProjection);
            // The float service is started alongside the engine. stop() and actionAux stop it
            // again.
            startService(new Intent(this, FloatWindowService.class));
            Tools.showToast(this, R.string.aux_start);
            if (mMoreManage != null) {
                mMoreManage.refreshAuxStatus();
            }
            // One second after sharing starts, the home screen is launched, which moves this
            // activity to the background.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
            }, 1000);
        } else if (mode == ITCEnums.StatusOpeator.CHAIRMAN_SYNC) {
            Tools.showToast(this, R.string.layout_error_chairman_sync);
        } else if (mode == ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST) {
            Tools.showToast(this, R.string.layout_error_chairman_broadcast);
        } else {
            Tools.showToast(this, R.string.aux_failed);
        }
    }

    /**
     * resultCode is ignored; the decision comes from canDrawOverlays at return time. This is
     * reached only through the API 23+ branch of actionAux, which is where that call exists.
     */
    public void startOverlyWindow(int resultCode) {
        if (!Settings.canDrawOverlays(this)) {
            mIsApplyOveryWindowAuth = false;
        } else {
            mIsApplyOveryWindowAuth = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.e(TAG, "当布局重新刷新时调用");
        // Margins are re-applied first. The whiteboard is then reopened at its current type so it
        // re-lays out for the new size: type 2 only while a remote aux stream is being received,
        // type 1 whenever it is visible.
        updateMenuTopParams();
        if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
            if (mConference.getIsReceiveRemoteAux()) {
                if (mWhiteBoardManage.getCurWhiteboardType() == 2) {
                    mWhiteBoardManage.open(2, true);
                }
            }
        }
        if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
            if (mWhiteBoardManage.getCurWhiteboardType() == 1) {
                mWhiteBoardManage.open(1, true);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles between muting all members and letting all speak, and the label swaps to show
        // the next action.
        if (id == R.id.vcs_btn_silent) {            //全场静音
            if (mIsSilent) {
                mConference.muteAllMember(true);
                Tools.showToast(this, R.string.chairman_silent_sent);
                mBtnSilent.setText(R.string.chairman_speak);
            } else {
                mConference.speakAllMember();
                Tools.showToast(this, R.string.chairman_speak_sent);
                mBtnSilent.setText(R.string.chairman_silent);
            }
            mIsSilent = !mIsSilent;
        } else if (id == R.id.vcs_btn_speech) {     //主席发言
            ITCMeetingInfo meeting = mConference.getMeetingInfo();
            if (meeting == null) {
                return;
            }
            // Only the chairman can toggle broadcast, and the direction depends on whether the
            // meeting is already in chairman-broadcast mode.
            if (meeting.isChairman()) {
                if (meeting.getMode() == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                    mConference.setChairmanBroadcast(ITCEnums.SwitchType.STOP, true);
                } else {
                    mConference.setChairmanBroadcast(ITCEnums.SwitchType.START, true);
                }
            }
        } else if (id == R.id.vcs_more_tv_member) {
            // Each panel is inflated into mLlFloat by initFloatView before its helper is built.
            // initFloatView nulls mFileManage and stops mMediaInfoManage, so those fields must be
            // assigned after it.
            initFloatView(R.layout.vcs_member, true);
            mMembersManage = new MembersManage(this, mMemberSearchName);
        } else if (id == R.id.vcs_more_tv_chairman) {
            applyReleaseChairman();
        } else if (id == R.id.vcs_more_tv_invite) {
            initFloatView(R.layout.vcs_invite, true);
            new InviteManage(this);
        } else if (id == R.id.vcs_more_tv_white_board) {
            hideFloatWindow();
            showWhiteboard(1);
        } else if (id == R.id.vcs_more_tv_sharing_file) {
            initFloatView(R.layout.conference_file, true);
            mFileManage = new FileManage(this);
        } else if (id == R.id.vcs_more_tv_vote) {
            initFloatView(R.layout.vote_list, true);
            new VoteListManage(this, null);
        } else if (id == R.id.vcs_more_tv_media_info) {
            initFloatView(R.layout.conference_media_info, true);
            mMediaInfoManage = new MediaInfoManage(this);
            mMediaInfoManage.start();
        } else if (id == R.id.vcs_more_tv_aux) {
            actionAux();
        } else if (id == R.id.vcs_more_tv_live) {
            // After confirmation, the meeting is converted to live and a waiting dialog is shown.
            // onChangeToLiveFailed or onDestroy closes that dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.tips).setMessage(R.string.meeting_live_comfirm)
                    .setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mConference.meetingToLive();
                            View on_calling = View.inflate(mActivity,
                                    R.layout.dialog_on_calling, null);
                            mWaitingDialog = new WaitingDialog(on_calling,
                                    mActivity, 2, null);
                            // A freshly inflated copy of the screen layout serves only as the
                            // anchor view for showing the popup at the centre.
                            View parent = View.inflate(mActivity, R.layout.activity_vcs, null);
                            mWaitingDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
                            mWaitingDialog.start(getString(R.string.meeting_live_ing));
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onPtzCmd(ITCEnums.PtzCmd cmd) {

    }

    /**
     * Opening the whiteboard locks the screen to sensor landscape and hides the banner.
     * closeWhiteBoard undoes both and shows the banner only if it is enabled and has text.
     */
    public void showWhiteboard(int type) {
        mWhiteBoardManage.open(type, true);
        mLlWhiteBoard.setVisibility(View.GONE);
        mLlWhiteBoard.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mTvBanner.setVisibility(View.GONE);
    }

    public void closeWhiteBoard() {
        mLlWhiteBoard.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        showBanner();
    }

    private void applyReleaseChairman() {
        // Does one of three things. A current chairman releases the role, where a result of 0
        // means success. When someone else is chairman, only a toast is shown. Otherwise the user
        // is asked for the chairman password.
        ITCMeetingInfo meeting = mConference.getMeetingInfo();
        if (meeting == null) {
            return;
        }
        if (meeting.isChairman()) {
            int result = mConference.setChairmanControl(ITCEnums.ChairmanControl.RELEASE);
            if (result == 0) {
                Tools.showToast(this, R.string.chairman_release_success);
                onUpdateMeetingMode(ITCEnums.MeetingMode.FREE);
            } else {
                Tools.showToast(this, Tools.formatRemoteResult(result));
            }
            return;
        }
        if (meeting.isHasChairman()) {
            Tools.showToast(this, R.string.chairman_error_existed);
            return;
        }
        final EditText inputServer = new EditText(VcsActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(VcsActivity.this);
        builder.setTitle(R.string.chairman_password).setView(inputServer)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Tools.hideBottomUIMenu(mActivity);
                    }
                });
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String passwd = inputServer.getText().toString();
                // Meeting info is re-read when the button is pressed, and the typed password is
                // compared against it locally before APPLY is sent.
                ITCMeetingInfo info = mConference.getMeetingInfo();
                if (info.getChairman_password().equals(passwd)) {
                    int result = mConference.setChairmanControl(ITCEnums.ChairmanControl.APPLY);
                    if (result == 0) {
                        Tools.showToast(mActivity, R.string.chairman_apply_success);
                        onUpdateMeetingMode(ITCEnums.MeetingMode.CHAIR_CONTRL);
                    } else {
                        Tools.showToast(mActivity, Tools.formatRemoteResult(result));
                    }
                } else {
                    Tools.showToast(mActivity, R.string.chairman_error_password);
                }
                Tools.hideBottomUIMenu(mActivity);
            }
        });
        builder.show();
    }

    public void refreshMenuStatus() {
        // The top menu's visibility decides the toggle direction for the whole menu group.
        if (mLlMenuTop.getVisibility() == View.VISIBLE) {
            closeMenuView();
        } else {
            openMenuView();
        }
    }

    public void hideFloatWindow() {
        // Acts only when a panel is showing. The -1 layout tells initFloatView not to toggle the
        // menus.
        if (mLlFloat.getVisibility() == View.VISIBLE) {
            mLlFloat.setVisibility(View.GONE);
            initFloatView(-1, false);
        }
    }

    public void openMenuView() {
        mLlMenuTop.setVisibility(View.VISIBLE);
        mLlMenuBottom.setVisibility(View.VISIBLE);
        mTvBanner.setVisibility(View.GONE);
        // The top and bottom menus always open. The chairman row and page dots need meeting info,
        // and dots show only when onRefreshVideoPage added some.
        ITCMeetingInfo meeting = mConference.getMeetingInfo();
        if (meeting == null) {
            return;
        }
        if (meeting.isChairman()) {
            mLlMenuChairman.setVisibility(View.VISIBLE);
        }
        if (mLlPage.getChildCount() > 0) {
            mLlPage.setVisibility(View.VISIBLE);
        }
    }

    public void closeMenuView() {
        mLlMenuTop.setVisibility(View.GONE);
        mLlMenuChairman.setVisibility(View.GONE);
        mLlMenuBottom.setVisibility(View.GONE);
        showBanner();
        mLlPage.setVisibility(View.GONE);
    }

    private void showBanner() {
        // The banner is shown only when it is enabled in config and already holds non-empty text,
        // and it is raised above sibling views.
        if (!mOsdBanner.isEnable()) {
            return;
        }
        String name = mTvBanner.getText().toString();
        if (!ITCTools.isEmpty(name)) {
            mTvBanner.setVisibility(View.VISIBLE);
            mTvBanner.bringToFront();
        }
    }

    /**
     * 初始化悬浮菜单
     *
     * @param show 是否显示
     */
    @SuppressLint("NewApi")
    private void initFloatView(int layout, boolean show) {
        // Every panel switch goes through here. It drops the old panel, its file helper and
        // media-info polling, and inflates the new layout only when show is true. Hiding also
        // drops the More panel helper and lets the banner return.
        mFileManage = null;
        int childCount = mLlFloat.getChildCount();
        mLlFloat.removeAllViews();
        if (show) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View inflater = getLayoutInflater().inflate(layout, null);
            mLlFloat.addView(inflater, params);
            mLlFloat.setVisibility(View.VISIBLE);
            mTvBanner.setVisibility(View.GONE);
        } else {
            mLlFloat.setVisibility(View.GONE);
            if (mMoreManage != null) {
                mMoreManage = null;
            }
            showBanner();
        }
        if (mMediaInfoManage != null) {
            mMediaInfoManage.stop();
            mMediaInfoManage = null;
        }
        // Menus toggle only when no panel existed before and the caller did not pass -1. For
        // example, opening More from the menu with no panel open has a child count of 0, so the
        // open menu closes. Replacing one panel with another has a child count of 1, so nothing
        // toggles.
        if (!(childCount != 0 || layout == -1)) {
            refreshMenuStatus();
        }
    }

    /**
     * 初始化横幅
     */
    private void initBanner() {
        // The click listener is set even when the banner is disabled. Styling is applied only for
        // an enabled banner.
        mTvBanner = (TextView) findViewById(R.id.vcs_tv_banner);
        mTvBanner.setOnClickListener(this);
        mOsdBanner = mConfig.getBanner();
        if (!mOsdBanner.isEnable()) {
            return;
        }
        mTvBanner.setTextSize(ITCTools.formatFontSize(mOsdBanner.getFontSize()));
        mTvBanner.setTextColor(ITCTools.formatFontColor(mOsdBanner.getFontColor()));
        ITCEnums.OsdBgColor color = mOsdBanner.getBgColor();
        mTvBanner.setBackgroundColor(ITCTools.formatBgColor(color));
        // Alpha 120 out of 255 leaves the banner background at about 47 percent opacity.
        mTvBanner.getBackground().setAlpha(120);
    }

    /**
     * 初始化滚动字幕
     */
    private void initScroll() {
        // The view is always looked up so onUpdateScroll and onDestroy can reach it. Scrolling is
        // initialised only when enabled.
        mAutoScrollTextView = (AutoScrollTextView) findViewById(R.id.vcs_astv_scroll);
        mOsdScroll = mConfig.getScroll();
        if (!mOsdScroll.isEnable()) {
            return;
        }
        mAutoScrollTextView.init(mActivity.getWindowManager(), mOsdScroll);
    }

    /**
     * 处理辅流
     */
    private void actionAux() {
        // Toggles screen sharing. Stopping clears the conference aux state, the recorder and the
        // float service, then refreshes the More panel and closes it.
        if (mConference.getAuxStatus() == ITCEnums.SwitchType.START) {
            mConference.setAuxStatus(ITCEnums.SwitchType.STOP, true, true);
            if (mScreenRecordEngine != null) {
                mScreenRecordEngine.stop();
                mScreenRecordEngine = null;
            }
            stopService(new Intent(this, FloatWindowService.class));
            Tools.showToast(this, R.string.aux_stop);
            if (mMoreManage != null) {
                mMoreManage.refreshAuxStatus();
            }
            hideFloatWindow();
        } else {
            ITCMeetingInfo meeting = mConference.getMeetingInfo();
            if (meeting == null) {
                return;
            }
            // A non-chairman cannot start sharing while a chairman syncs or broadcasts layouts.
            if (meeting.isHasChairman()) {
                if (!meeting.isChairman()) {
                    ITCEnums.MeetingMode mode = meeting.getMode();
                    if (mode == ITCEnums.MeetingMode.CHAIR_SYNC) {
                        Tools.showToast(this, R.string.layout_error_chairman_sync);
                        return;
                    } else if (mode == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                        Tools.showToast(this, R.string.layout_error_chairman_broadcast);
                        return;
                    }
                }
            }
            // A meeting with manual H239 sending blocks local sharing while a remote aux stream is
            // being received.
            if (meeting.isManuallySendH239() && mConference.getIsReceiveRemoteAux()) {
                Tools.showToast(this, R.string.layout_error_aux_receive);
                return;
            }
            // On API 23 and later, overlay permission is requested first and its result comes back
            // with REQUEST_CODE_OVERLY_WINDOW. Older versions go straight to capture.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivityForResult(intent, REQUEST_CODE_OVERLY_WINDOW);
                } else {
                    startCapture();
                }
            } else {
                startCapture();
            }
        }
    }

    private void startCapture() {
        // The manager is kept in a field because startCaptureScreen needs it to turn the returned
        // intent into a MediaProjection.
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
    }

    public void openMenu(int layout, Object obj) {
        // The type of obj depends on layout. vote_vote expects an ITCVote, and vote_record expects
        // an Object array holding an ITCVote and an ITCVoteOption. vote_list and vote_add ignore
        // obj, and any other layout does nothing.
        if (layout == R.layout.vote_vote) {
            ITCVote vote = (ITCVote) obj;
            initFloatView(R.layout.vote_vote, true);
            new VoteVoteManage(this, vote);
        } else if (layout == R.layout.vote_record) {
            Object[] _obj = (Object[]) obj;
            ITCVote vote = (ITCVote) _obj[0];
            ITCVoteOption _option = (ITCVoteOption) _obj[1];
            initFloatView(R.layout.vote_record, true);
            new VoteRecordManage(this, vote, _option);
        } else if (layout == R.layout.vote_list) {
            initFloatView(R.layout.vote_list, true);
            new VoteListManage(this, null);
        } else if (layout == R.layout.vote_add) {
            initFloatView(R.layout.vote_add, true);
            new VoteAddManage(this);
        }
    }

    public void stop() {
        // Releases only local sharing resources and refreshes the More panel. Unlike actionAux, it
        // does not change the conference aux status.
        if (mScreenRecordEngine != null) {
            mScreenRecordEngine.stop();
            mScreenRecordEngine = null;
        }
        stopService(new Intent(this, FloatWindowService.class));
        if (mMoreManage != null) {
            mMoreManage.refreshAuxStatus();
        }
    }

    /**
     * 本地视频页布局更新
     */
    private void updateMenuTopParams() {
        // Re-applies the conference's current VCS layout, then rebuilds the layout parameters of
        // the top menu, banner and floating panel. This runs on rotation and once the meeting info
        // is read after creation.
        ITCEnums.VcsLayout layout = mConference.getVcsLayout();
        mConference.updateVcsLayout(layout);
        if (!(mLlMenuTop == null || mTvBanner == null)) {
            // The top menu gets a new params object copied from its current one, while the banner
            // and panel params are edited in place. All three are reassigned so each view lays out
            // again.
            RelativeLayout.LayoutParams menuTopParams = new RelativeLayout.LayoutParams(mLlMenuTop.getLayoutParams());
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) mTvBanner.getLayoutParams();
            RelativeLayout.LayoutParams floatParams = (RelativeLayout.LayoutParams) mLlFloat.getLayoutParams();
            ITCEnums.OrientationDir orientation = ITCTools.getScreenOrientation(this);
            if (orientation == ITCEnums.OrientationDir.PORTRAIT) {
                menuTopParams.setMargins(0, 0, 0, 0);
                bannerParams.setMargins(0, 0, 0, 0);
                floatParams.setMargins(0, 0, 0, 0);
            } else {
                menuTopParams.setMargins(0, 0, 0, 0);
                bannerParams.setMargins(0, 0, 0, 0);
                floatParams.setMargins(0, 0, 0, 0);
            }
            Tools.hideBottomUIMenu(this);
            mLlMenuTop.setLayoutParams(menuTopParams);
            mTvBanner.setLayoutParams(bannerParams);
            mLlFloat.setLayoutParams(floatParams);
            mLlMenuTop.invalidate();
            mTvBanner.invalidate();
            mLlFloat.invalidate();
        }
    }

    public void setMemberSearchName(String name) {
        // Kept so a members panel opened later starts with the last search text.
        mMemberSearchName = name;
    }

    public void shareMeeting() {
        Tools.shareMeeting(this, mMeeting);
    }

    private void exit() {
        // Records when the exit began so the polling timer can force termination ten seconds later
        // if the activity is still here.
        mStartExitTime = new Date().getTime();
        mIsExiting = true;
        mConference.stopCall();
        View view = View.inflate(this, R.layout.dialog_on_calling, null);
        mWaitingDialog = new WaitingDialog(view, this, 2, null);
        View _view = View.inflate(this, R.layout.activity_vcs, null);
        mWaitingDialog.showAtLocation(_view, Gravity.CENTER, 0, 0);
        mWaitingDialog.start(getString(R.string.meeting_exit_ing));
    }

    @Override
    public ITCEnums.ResultCode onUpdateTerminalMode(int mode) {
        LogUtil.e(TAG, "finish  3");
        finish();
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveMeetingInfo(ITCMeetingInfo info) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateMembers(List<ITCMember> member
            , List<ITCMember> joined, List<ITCMember> left) {
        LogUtil.e(TAG, "疑是修改成员");
        if (mMembersManage != null) {
            mMembersManage.refreshMembers(member);
        }
        if (!mShowTips) {
            if (joined != null) {
                joined.clear();
            }
            if (left != null) {
                left.clear();
            }
            return ITCEnums.ResultCode.SUCCESS;
        }
        // With tips on, a joined list of more than one is emptied before toasting. So three joins
        // at once give no toast, while a single join gives one. Every left member gets a toast,
        // and both lists end up empty.
        if (joined != null) {
            if (joined.size() > 1) {
                joined.clear();
            }
            String joinTips = getString(R.string.member_join);
            for (ITCMember _joined : joined) {
                String tips = MessageFormat.format(joinTips, _joined.getName());
                Tools.showToast(this, tips);
            }
            joined.clear();
        }
        if (left != null) {
            String leftTips = getString(R.string.member_leave);
            for (ITCMember _left : left) {
                String tips = MessageFormat.format(leftTips, _left.getName());
                Tools.showToast(this, tips);
            }
            left.clear();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onMemberApplySpeech(ITCMember member) {
        LogUtil.e(TAG, "疑是修改成员2");
        String name = member.getName();
        String message = mActivity.getResources().getString(R.string.speech_apply_request);
        String tips = MessageFormat.format(message, name);
        Tools.showToast(mActivity, tips);
        //更新成员
        if (mMembersManage != null) {
            List<ITCMember> members = mConference.listMembers();
            mMembersManage.refreshMembers(members);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateMeetingMode(ITCEnums.MeetingMode mode) {
        LogUtil.e(TAG, "疑是修改会议");
        ITCMeetingInfo meeting = mConference.getMeetingInfo();
        if (meeting == null) {
            return ITCEnums.ResultCode.FAILED;
        }
        //更新更多
        if (mMoreManage != null) {
            mMoreManage.refreshChairman(meeting);
        }
        if (meeting.isChairman()) {
            if (mode == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                mBtnSpeech.setText(R.string.chairman_speech_cancel);
            } else {
                mBtnSpeech.setText(R.string.chairman_speech);
            }
        } else {
            mLlMenuChairman.setVisibility(View.GONE);
        }
        // The enum's ordinal picks the label: 0 free, 1 chairman, 2 chairman sync, 3 chairman
        // speech, and any other value free. Reordering MeetingMode therefore changes which label
        // appears.
        refreshMeetingMode(mode.ordinal());
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode refreshMeetingMode(int mode) {
        switch (mode) {
            case 0:
                mTvMeetingMode.setText(R.string.meeting_mode_free);
                break;
            case 1:
                mTvMeetingMode.setText(R.string.meeting_mode_chairman);
                break;
            case 2:
                mTvMeetingMode.setText(R.string.meeting_mode_chairman_sync);
                break;
            case 3:
                mTvMeetingMode.setText(R.string.meeting_mode_chairman_speech);
                break;
            default:
                mTvMeetingMode.setText(R.string.meeting_mode_free);
                break;
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void onMediaInfo(ITCMediaInfo localMedia, ITCMediaInfo remoteMedia) {
        // Media statistics are applied only while the media-info panel is open.
        if (mMediaInfoManage == null) {
            return;
        }
        LogUtil.e(TAG, "刷新媒体信息");
        mMediaInfoManage.setMediaInfo(localMedia, remoteMedia);
    }

    @Override
    public ITCEnums.ResultCode onUpdateLayout(List<ITCWindowLayout> layoutList,
                                              ITCEnums.VcsLayout type) {
        LogUtil.e(TAG, "修改视频布局");
        mMediaManage.updateLayout(layoutList, type,mCurPageIndex);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateBanner(String name) {
        LogUtil.e(TAG, "猜测为会议名:" + name);
        if (mTvBanner == null) {
            return ITCEnums.ResultCode.FAILED;
        }
        if (!mOsdBanner.isEnable()) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        mTvBanner.setText(name);
        if (mLlMenuBottom.getVisibility() == View.GONE && mLlFloat.getVisibility() == View.GONE) {
            if (ITCTools.isEmpty(name)) {
                mTvBanner.setVisibility(View.GONE);
            } else {
                mTvBanner.setVisibility(View.VISIBLE);
                mTvBanner.bringToFront();
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateScroll(String content) {
        LogUtil.e(TAG, "猜测为横幅");
        if (mAutoScrollTextView == null) {
            return ITCEnums.ResultCode.FAILED;
        }
        if (!mOsdScroll.isEnable()) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        if (ITCTools.isEmpty(content)) {
            mAutoScrollTextView.stopScroll();
        } else {
            mAutoScrollTextView.startScroll(content);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateTerminaEncoderBitrate(ITCTerminalEncoderBitrate encoderBitrate) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateReceiveAux(boolean receiveAux) {
        LogUtil.e(TAG, "辅流按钮" + receiveAux);
        mMenuManage.refreshAuxStatus(receiveAux);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveWhiteboardCoordination(ITCEnums.SwitchType switchType) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveChairmanChangeToLiveSendResult(int code, ITCMember itcMember) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveChairmanChangeToLiveChangeResult(int code, ITCMember itcMember) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveApplyToMeeting(ITCLiveMemberInfo itcLiveMemberInfos) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onThirdRefreshView(ITCThirdParams params) {
        LogUtil.e(TAG, "疑是窗口改变");
        int type = params.getType();
        if (type == 20) {
            int[] position = (int[]) params.getObj();
            mConference.switchWindow(position[0], position[1], true);
        } else if (type == 10) {
            ITCEnums.SwitchType audioflag = (ITCEnums.SwitchType) params.getObj();
            if (mMenuManage == null) {
                return ITCEnums.ResultCode.FAILED;
            }
            mMenuManage.refreshAudioStatus(audioflag);
        } else if (type == 11) {
            ITCEnums.SwitchType videoflag = (ITCEnums.SwitchType) params.getObj();
            mMenuManage.refreshVideoStauts(videoflag);
        } else if (type == 21) {
            ITCEnums.VcsLayout layout = (ITCEnums.VcsLayout) params.getObj();
            mConference.setVcsLayout(layout, true);
        } else if (type == 22) {
            List<ITCMember> members = (List<ITCMember>) params.getObj();
            onUpdateMembers(members, null, null);
        } else if (type == 25) {
            actionAux();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onChangeToLiveFailed(int code) {
        LogUtil.e(TAG, "预计是退出会议，销毁等待窗");
        Tools.showToast(this, Tools.formatRemoteResult(code));
        if (mWaitingDialog != null) {
            mWaitingDialog.stop();
            mWaitingDialog = null;
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onRefreshVideoPage(int pageIndex, int pageTotal) {
        LogUtil.e("初始化视频", "1");
        boolean isReceiveRemoteAux = mConference.getIsReceiveRemoteAux();
        mCurPageIndex = pageIndex;
        //本地视频布局更新
        mMediaManage.updateLayout(mConference.listWindowLayout(), mConference.getVcsLayout(),mCurPageIndex);
        //白板分页数据更新
        mWhiteBoardManage.setCurPageIndexTotal(pageIndex, pageTotal);
        if (isReceiveRemoteAux) {
            if (pageIndex == 0) {
                if (mLlWhiteBoard.getVisibility() == View.GONE) {
                    //显示辅流白板
                    mMenuManage.refreshAuxStatus(false);
                    mWhiteBoardManage.clear(true);
                    mWhiteBoardManage.open(2, false);
                    mLlWhiteBoard.setVisibility(View.VISIBLE);
                    initFloatView(0, false);
                    closeMenuView();
                }
            } else {
                mMenuManage.refreshAuxStatus(true);
                mLlWhiteBoard.setVisibility(View.GONE);
            }
        } else {
            if (mLlWhiteBoard.getVisibility() == View.VISIBLE) {
                if (mWhiteBoardManage.getCurWhiteboardType() == 2) {
                    mWhiteBoardManage.stop(false);
                }
            }
        }
        mLlPage.removeAllViews();
        // No page dots when the index is out of range, there is only one page, or there are more
        // than 30 pages. For example, index 1 of 3 draws three dots with the second in red.
        if (pageIndex < 0 || pageIndex >= pageTotal || pageTotal == 1 || pageTotal > 30) {
            mLlPage.setVisibility(View.GONE);
            return ITCEnums.ResultCode.SUCCESS;
        }
        // Dots follow the top menu's visibility, so they appear only while the menus are open.
        mLlPage.setVisibility(mLlMenuTop.getVisibility());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 15, 0);
        for (int i = 0; i < pageTotal; i++) {
            ImageView _point = new ImageView(this);
            _point.setLayoutParams(params);
            if (i == pageIndex) {
                _point.setBackgroundResource(R.drawable.circle_red);
            } else {
                _point.setBackgroundResource(R.drawable.circle_white);
            }
            mLlPage.addView(_point);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onReceiveChatMessage(ITCChatMessage message) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onWebsocketConnectSuccess() {
        // After the socket reconnects, the whiteboard reloads its content.
        if (mWhiteBoardManage != null) {
            mWhiteBoardManage.refresh();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onShowTips(int tips) {
        Tools.showToast(this, Tools.formatRemoteResult(tips));
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public void onTimmerPolling1000() {
        if (mIsExiting) {
            long endTime = new Date().getTime();
            if ((endTime - mStartExitTime) > 10000) {
                LogUtil.e(TAG, "销毁用到了吗");
                System.exit(0);
            }
        }
    }

    @Override
    public void onMenuOpen(int menuId) {
        if (menuId == R.id.conference_menu_tv_more) {
            initFloatView(R.layout.vcs_more, true);
            mMoreManage = new MoreManage(this);
        } else if (menuId == R.id.conference_menu_tv_hang_up) {
            exit();
        } else if (menuId == R.id.conference_menu_camera) {
            mConference.switchCameraDir();
            Tools.showToast(this, mConference.getCameraDir() == ITCEnums.CameraDir.FRONT
                    ? R.string.camera_switch_front : R.string.camera_switch_back);
        } else if (menuId == R.id.conference_menu_aux) {
            mConference.changeToAuxPage();
        }
    }

    /**
     * @功能描述 应用权限
     */
    private boolean isAppQx(){
        // A new dialog object is created on each call, and its permission check result decides
        // whether onCreate initialises the window layout.
        appQxDialog = new AppQxDialog(this);
        return appQxDialog.initActivityQx(this);
    }
}
