/*
 * Base screen for the app's activities. It styles the window, binds itself to the shared
 * ITCConference instance as the current activity and idle-state callback receiver, and then hands
 * layout and setup to subclasses through getLayout, initHeader, initView and initData, which run
 * in that order at the end of onCreate. Deep links in onNewIntent and mode changes reported by the
 * conference are turned into navigation to H323Activity, VcsActivity or LiveActivity. mCallLoading
 * holds the current WaitingDialog for outgoing, incoming and joining states, two SoundsPlay fields
 * hold the ringtones, and stopCallLoading tears all three down. A reported server app version
 * registers this activity as download listener, and a finished download leads to an APK install
 * whose path depends on the SDK level.
 */
package com.branevia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.media.SoundsPlay;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCEnums.FileDownloadStatus;
import com.branevia.api.model.ITCEnums.MeetingType;
import com.branevia.api.model.ITCEnums.PtzCmd;
import com.branevia.api.model.ITCEnums.ResultCode;
import com.branevia.api.model.ITCEnums.TerminalMode;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.service.ITCFileDownloadService;
import com.branevia.api.service.ITCIdleService;
import com.branevia.common.Tools;
import com.branevia.components.dialog.WaitingDialog;
import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

/**
 * Implements ITCIdleService and ITCFileDownloadService with mostly empty handlers that return
 * SUCCESS, so subclasses override only the callbacks they need. The handlers with bodies here
 * drive the call dialogs, navigation and upgrade.
 */
public class BaseActivity extends Activity implements View.OnClickListener, ITCIdleService,
        WaitingDialog.OnCallLoadingClickListener, ITCFileDownloadService {
    private final String TAG = "BaseActivity";
    /**
     * Request code for a scan. onActivityResult passes a successful result to onScan, and the
     * field is protected so subclasses can start the scan with the same code.
     */
    protected static final int REQUEST_CODE_SCAN = 10057;
    /**
     * Request code for the unknown-sources settings screen that installSdk26 opens; a RESULT_OK
     * return resumes the install through installLarge24.
     */
    private static final int REQUEST_CODE_UPGRADE = 10056;
    /**
     * APK chosen by install(). installLarge24 reads it, so it has to be set before that runs,
     * including when the install resumes from onActivityResult.
     */
    private File mApkFile;

    /**
     * Root view inflated from getLayout(). WaitingDialog popups are shown at its centre, so
     * dialogs need onCreate to have set it first.
     */
    protected View mView;
    protected ITCConference mConference;
    /**
     * Current call or join dialog, or null when none is open. A non-null value also swallows the
     * back key in onKeyDown and makes onCallAnswer refuse a second prompt.
     */
    private WaitingDialog mCallLoading;

    protected ImageView mIvBack;
    protected LinearLayout mLlBack;

    /**
     * Incoming-call tone started by onCallAnswer and stopped by stopCallLoading or a type 1
     * timeout.
     */
    private SoundsPlay mSoundsPlayAnswer;
    /**
     * Outgoing-call tone started by onThirdRefreshView for type 2 and stopped by stopCallLoading
     * or a type 0 timeout.
     */
    private SoundsPlay mSoundsPlayCall;

    /**
     * Config read from the conference in initStartConfig and read again in the join branch of
     * onNewIntent.
     */
    protected ITCConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, because the platform rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // Drawing the bar background and clearing translucency lets setStatusBarColor take effect;
        // the light-status-bar flag then gives dark icons on the white bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // The activity is registered with the shared conference and mConfig is loaded before the
        // orientation check below reads getPadMode.
        mConference = ITCConference.getInstance();
        mConference.setActivity(this);
        initStartConfig();
        mConference.setIdleService(this);

        // Rotation follows the sensor only when the system auto-rotate setting is 1 and the config
        // is in pad mode. A missing setting reads as 0 and gives portrait.
        int accActive = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (accActive == 1 && mConfig.getPadMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//启用旋转
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止旋转
        }

        // Subclasses must override getLayout with a real layout id; the base value 0 is not one.
        mView = LayoutInflater.from(this).inflate(getLayout(), null);
        setContentView(mView);

        // The subclass hooks run after the content view exists: header, then views, then data.
        initHeader();
        initView();
        initData();
    }

    /**
     * Public so it can be called again to reload mConfig; when mConference is null, mConfig is
     * left unchanged.
     */
    public void initStartConfig() {
        if (mConference != null) {
            mConfig = mConference.getConfig();
            LogUtil.e("BaseActivity服务器地址", mConfig.getDomain());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // Stops the ringtones and the popup before the window goes away, because the popup is
        // shown over mView.
        stopCallLoading();
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any non-IDLE mode wins over the link. Modes other than H323, VCS and LIVE return without
        // opening anything.
        TerminalMode mode = mConference.getTerminalMode();
        if (mode != TerminalMode.IDLE) {
            if (mode == TerminalMode.H323) {
                Intent intentTo = new Intent(BaseActivity.this, H323Activity.class);
                intentTo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
                startActivity(intentTo);
            } else if (mode == TerminalMode.VCS) {
                LogUtil.e(TAG, "vcs 去的流程1");
                Intent intentTo = new Intent(BaseActivity.this, VcsActivity.class);
                intentTo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
                startActivity(intentTo);
            } else if (mode == TerminalMode.LIVE) {
                Intent intentTemp = new Intent(BaseActivity.this, LiveActivity.class);
                intentTemp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
                startActivity(intentTemp);
            }
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // type defaults to 2 (join), so a link like ?ip=host&number=123 without a type goes to the
        // join branch. A type value that is not numeric is ignored rather than parsed.
        int type = 2;
        String typeString = uri.getQueryParameter("type");
        if (!ITCTools.isEmpty(typeString) && ITCTools.isNumeric(typeString)) {
            type = Integer.parseInt(typeString);
        }

        // type 0 is accepted but does nothing, and so does any value other than 0, 1 or 2.
        if (type == 0) {
        } else if (type == 1) {//VCS登录
            //昵称
            String nickname = uri.getQueryParameter("name");
            // The name is saved only when it differs from the current terminal name. A new
            // ITCSettings with only the terminal name set is passed to setSettings.
            if (!ITCTools.isEmpty(nickname) && !nickname.equals(mConference.getSettings().getTerminalName())) {
                ITCSettings settings = new ITCSettings();
                settings.setTerminalName(nickname);
                mConference.setSettings(settings);
            }
            String serverAddress = uri.getQueryParameter("ip");
            // Likewise, a new ITCConfig carrying only the link's domain is passed to setConfig,
            // and only when it differs from the current domain.
            if (!ITCTools.isEmpty(serverAddress) && !mConference.getConfig().getDomain().equals(serverAddress)) {
                ITCConfig config = new ITCConfig();
                config.setDomain(serverAddress);
                mConference.setConfig(config);
            }

            String account = uri.getQueryParameter("account");
            String password = uri.getQueryParameter("password");
            // Login needs both account and password. Config is fetched again after any setConfig
            // above, and its auto-login flag, domain and port go to loginVcs with the link's
            // credentials.
            if (!ITCTools.isEmpty(account) && !ITCTools.isEmpty(password)) {
                ITCConfig config = mConference.getConfig();
                mConference.loginVcs(config.getAutoLogin(), config.getDomain(), account, password, config.getPort());
            }
        } else if (type == 2) {
            // Join branch. The scheme, ip and port from the link describe the server for this call
            // only; setWebSdkPort is skipped when port is missing or not numeric.
            String scheme = uri.getQueryParameter("scheme");
            String serverAddress = uri.getQueryParameter("ip");
            String port = uri.getQueryParameter("port");
            String number = uri.getQueryParameter("number");
            String nickname = uri.getQueryParameter("name");
            if (!ITCTools.isEmpty(nickname) && !nickname.equals(mConference.getSettings().getTerminalName())) {
                ITCSettings settings = new ITCSettings();
                settings.setTerminalName(nickname);
                mConference.setSettings(settings);
            }

            // Refreshed so that the domain comparison below uses the conference's current config.
            mConfig = mConference.getConfig();
            ITCServer server = new ITCServer();
            server.setAddress(serverAddress);
            server.setScheme(scheme);
            if (!ITCTools.isEmpty(port) && ITCTools.isNumeric(port)) {
                server.setWebSdkPort(Integer.parseInt(port));
            }

            // mode 0, the default, joins a meeting; mode 1 fetches live info first; other values
            // do nothing.
            int callMode = 0;
            String modeString = uri.getQueryParameter("mode");
            if (!ITCTools.isEmpty(modeString) && ITCTools.isNumeric(modeString)) {
                callMode = Integer.parseInt(modeString);
            }
            if (callMode == 0) {
                // The data conference is shown only when the link's ip equals the configured
                // domain. A different or missing ip gives false.
                mConference.setIsShowDataConference(mConfig.getDomain().equals(serverAddress));
                mConference.joinMeeting(number, server, true);
                // A type 0 dialog; in onCallLoadingClick, button 1 on that type accepts the call.
                showWaitingDialog(0, getString(R.string.call_join));
            } else if (callMode == 1) {
                // Joining a live session takes two steps: onGetJoinLiveInfo receives this result
                // and then calls joinLive. onCallLoadingClick gives type 2 dialogs no button
                // action.
                mConference.getJoinLiveInfo(number, "", server, true);
                showWaitingDialog(2, getString(R.string.join_live_ing));
            }
        }
    }

    @Override
    protected void onRestart() {
        // Registers again as idle service, because onJoinLive sets it to null before it opens
        // LiveActivity.
        mConference.setIdleService(this);
        // Returning while a live-to-meeting switch is in progress shows a waiting dialog until a
        // mode update closes it.
        if (mConference.getIsLive2Meeting()) {
            showWaitingDialog(2, getString(R.string.live_to_meeting_ing));
        }

        super.onRestart();
    }

    @Override
    public ResultCode onUpdateTerminalMode(TerminalMode terminalMode, TerminalMode lastMode, final int reason) {
        LogUtil.e("开启活动", "3--" + terminalMode + "  " + lastMode + "  " + reason);
        // Entering IDLE closes the dialog at once. Any other mode closes it 2000 ms later on a
        // Handler bound to the calling thread's looper.
        if (terminalMode == TerminalMode.IDLE) {
            stopCallLoading();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopCallLoading();
                }
            }, 2 * 1000);
        }

        // Going back to IDLE from H323 or VCS reopens that mode's screen with the activities above
        // it cleared.
        if (terminalMode == TerminalMode.IDLE) {
            if (lastMode == TerminalMode.H323) {
                Intent intent = new Intent(BaseActivity.this, H323Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
                startActivity(intent);
            } else if (lastMode == TerminalMode.VCS) {
                Intent intent = new Intent(BaseActivity.this, VcsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
                startActivity(intent);
            }
        }
        // reason 0 means success: the new mode's screen opens and the download listener is
        // removed. Any other reason becomes a toast, and nothing further opens in this block.
        if (reason == 0) {
            Intent intent = null;
            if (terminalMode == TerminalMode.H323) {
                intent = new Intent(BaseActivity.this, H323Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
            } else if (terminalMode == TerminalMode.VCS) {
                LogUtil.e("开启活动", "4.7--" + reason);
                // Before VcsActivity opens, isXP turns the display on if it is off.
                isXP();
                intent = new Intent(BaseActivity.this, VcsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
            }

            // Download callbacks are detached even when no intent was built, for example for IDLE.
            mConference.setFileDownloadService(null);
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            Tools.showToast(BaseActivity.this, Tools.formatRemoteResult(reason));
        }
        return ResultCode.SUCCESS;
    }

    /**
     * When the display is not interactive, a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns it
     * on. The lock is released right away, so it only causes the wake and does not keep the screen
     * on.
     */
    private void isXP() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 判断屏幕是否处于活动状态
        boolean isScreenActive = pm.isInteractive();

        if (isScreenActive) {
            LogUtil.e(TAG, "屏幕亮");
        } else {
            LogUtil.e(TAG, "屏幕暗");

            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
            mWakeLock.acquire();
            mWakeLock.release();

        }

    }

    /**
     * Re-enables and then disables the keyguard through the KeyguardLock API.
     */
    private void isJSPM() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mkeyguardLock = keyguardManager.newKeyguardLock("unLock");
        mkeyguardLock.reenableKeyguard();
        mkeyguardLock.disableKeyguard();
    }


    @Override
    public ResultCode onGetWebsiteVersion(int reason, String version, String miniUrl) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onGetServerAppVersion(int reason, final ITCAppVersion version) {
        if (mConference.isThirdLaunch()) {
            return ResultCode.SUCCESS;
        }

        mConference.setFileDownloadService(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.upgrade_confirm);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mConference.upgrade(version, true);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onLoginVcs(final int reason, ITCVcsUser user, final boolean autoRegister) {
        if (reason == 0) {
            Tools.showToast(this, R.string.user_login_success);
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(reason));
        }
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onLogoutVcs(int reason) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onListEnterprises(int reason, List<ITCEnterprise> data) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onListEnterpriseMember(int reason, int enterpriseType, List<ITCEnterpriseMember> data) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onUpdateMeeting(List<ITCMeeting> meetings) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onCallAnswer(String terminalName) {
        if (mCallLoading != null) {
            return ResultCode.FAILED;
        }

        // Stopping the previous tone first leaves only one answer tone playing.
        if (mSoundsPlayAnswer != null) {
            mSoundsPlayAnswer.stop();
            mSoundsPlayAnswer = null;
        }
        mSoundsPlayAnswer = new SoundsPlay();
        mSoundsPlayAnswer.start(this, R.raw.call_answer);

        View viewLoading = View.inflate(this, R.layout.dialog_on_calling, null);
        mCallLoading = new WaitingDialog(viewLoading, BaseActivity.this, 1, null);
        mCallLoading.showAtLocation(mView, Gravity.CENTER, 0, 0);
        // The terminal name fills the placeholder in call_answer_confirm through MessageFormat.
        String text = MessageFormat.format(getString(R.string.call_answer_confirm), terminalName);
        mCallLoading.start(text);
        mCallLoading.setOnCallLoadingClickListener(this);
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onListCallRecord(List<ITCCallRecord> data) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onUpdateH239Status(TerminalMode terminalMode) {
        if (terminalMode == TerminalMode.H323) {
            Intent intent = new Intent(this, H323Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
            startActivity(intent);
        } else if (terminalMode == TerminalMode.VCS) {
            LogUtil.e(TAG, "vcs 去的流程2");
            Intent intent = new Intent(this, VcsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
            startActivity(intent);
        }
        return ResultCode.SUCCESS;
    }

    @Override
    public void onTimmerPolling1000() {
    }

    @Override
    public ResultCode onThirdRefreshView(ITCThirdParams params) {
        // Only type 2 is handled. It plays the outgoing tone and shows a type 0 dialog that reads
        // call_join when the call comes from a meeting and call_active otherwise.
        int type = params.getType();
        if (type == 2) {
            if (mSoundsPlayCall != null) {
                mSoundsPlayCall.stop();
                mSoundsPlayCall = null;
            }
            mSoundsPlayCall = new SoundsPlay();
            mSoundsPlayCall.start(this, R.raw.call_active);
            // Precondition: for type 2, getObj holds an Object array whose second element is the
            // CallFrom; otherwise these casts throw.
            Object[] extra = (Object[]) params.getObj();
            ITCEnums.CallFrom callFrom = (ITCEnums.CallFrom) extra[1];
            String text = getString(callFrom == ITCEnums.CallFrom.MEETING ? R.string.call_join : R.string.call_active);

            // An existing type 0 dialog with the same text is kept and only gets this listener
            // again. Any other dialog, such as a type 2 join-live dialog, is stopped and replaced
            // by a new type 0 one.
            if (mCallLoading != null) {
                if (mCallLoading.getType() == 0 &&
                        text.equals(mCallLoading.getMessage())) {
                    mCallLoading.setOnCallLoadingClickListener(this);
                } else {
                    mCallLoading.stop();
                    mCallLoading = null;

                    View viewLoading = View.inflate(this, R.layout.dialog_on_calling, null);
                    mCallLoading = new WaitingDialog(viewLoading, BaseActivity.this, 0, null);
                    mCallLoading.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    mCallLoading.start(text);
                    mCallLoading.setOnCallLoadingClickListener(this);
                }
            } else {
                View viewLoading = View.inflate(this, R.layout.dialog_on_calling, null);
                mCallLoading = new WaitingDialog(viewLoading, BaseActivity.this, 0, null);
                mCallLoading.showAtLocation(mView, Gravity.CENTER, 0, 0);
                mCallLoading.start(text);
                mCallLoading.setOnCallLoadingClickListener(this);
            }
        }

        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onShowTips(final int reason) {
        Tools.showToast(this, Tools.formatRemoteResult(reason));
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onJoinMeeting(int reason, String meetingId, String password, String uuid) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onGetJoinLiveInfo(final int reason, final String password, final String account, final String server, final String number, MeetingType liveType) {
        if (reason == 0) {
            if (ITCTools.isEmpty(password)) {
                mConference.joinLive(true);
            } else {
                final EditText inputServer = new EditText(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle(R.string.meeting_password_live_hint);
                builder.setView(inputServer);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (ITCTools.md5(inputServer.getText().toString()).equals(password)) {
                            mConference.joinLive(true);
                        } else {
                            Tools.showToast(BaseActivity.this, R.string.meeting_password_live_error);
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        } else {
            stopCallLoading();
            Tools.showToast(BaseActivity.this, Tools.formatRemoteResult(reason));
        }
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onJoinLive(int reason, String number, String address, String meetingId, ITCEnums.MeetingType liveType) {
        if (reason != 0) {
            stopCallLoading();
            Tools.showToast(BaseActivity.this, Tools.formatRemoteResult(reason));
            return ResultCode.SUCCESS;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopCallLoading();
            }
        }, 2 * 1000);

        Intent intList = new Intent(this, LiveActivity.class);
        intList.putExtra("address", address);
        intList.putExtra("meetingId", meetingId);
        intList.putExtra("number", number);
        // The live type is sent as its ordinal, so the receiver must map it back using the same
        // MeetingType declaration order.
        intList.putExtra("type", liveType.ordinal());
        mConference.setIdleService(null);
        intList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空此Task其它Activity
        startActivity(intList);
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onCreateMeeting(int reason, String meetingId, String password, boolean isForwardMeeting) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onRemoveMeeting(final int reason) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onListMeetingSelectedMembers(final int reason, List<ITCEnterpriseMember> data) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onListOptionalMembers(final int reason, List<ITCEnterprise> data) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onSignSign(int reason) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onGetNetwork(ITCNetwork network) {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onSetNetworkResult(boolean result) {
        return ResultCode.SUCCESS;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UPGRADE) {
                installLarge24();
            } else if (requestCode == REQUEST_CODE_SCAN) {
                onScan(data);
            }
        } else {
            if (requestCode == REQUEST_CODE_UPGRADE) {
                Tools.showToast(this, R.string.upgrade_failed);
            } else if (requestCode == REQUEST_CODE_SCAN) {
                Tools.showToast(this, R.string.scan_error_failed);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook for subclasses that start a scan with REQUEST_CODE_SCAN; data may be null when the
     * scanner returns no intent.
     */
    protected void onScan(Intent data) {

    }

    protected int getLayout() {
        return 0;
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initHeader() {

    }

    /**
     * Stops and replaces any current dialog with one of the given type. Unlike stopCallLoading, it
     * leaves the ringtones playing.
     */
    protected void showWaitingDialog(int type, String message) {
        if (mCallLoading != null) {
            mCallLoading.stop();
        }
        View viewLoading = View.inflate(this, R.layout.dialog_on_calling, null);
        mCallLoading = new WaitingDialog(viewLoading, BaseActivity.this, type, null);
        mCallLoading.showAtLocation(mView, Gravity.CENTER, 0, 0);
        mCallLoading.start(message);
    }

    @Override
    public void onCallLoadingClick(int type, int button, Object extra) {
        stopCallLoading();
        if (type == 0) {
            if (button == 1) {
                mConference.acceptCall();
                showWaitingDialog(0, getString(R.string.call_join));
            }
        } else if (type == 1) {
            if (button == 0) {
                mConference.stopCall();
            } else if (button == 1) {
                mConference.refuseCall();
            }
        }
    }

    @Override
    public void onCallLoadingTimeout(int type) {
        mCallLoading = null;
        if (type == 1) {
            mConference.refuseCall();
            if (mSoundsPlayAnswer != null) {
                mSoundsPlayAnswer.stop();
                mSoundsPlayAnswer = null;
            }
        } else if (type == 0) {
            mConference.stopCall();
            if (mSoundsPlayCall != null) {
                mSoundsPlayCall.stop();
                mSoundsPlayCall = null;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallLoading != null) {
                return true;
            } else if (onMyKeyBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclasses return true to consume the back press.
     */
    protected boolean onMyKeyBack() {
        return false;
    }

    /**
     * Each part is checked for null before it is stopped, so repeated calls do no more. Nulling
     * the fields lets onCallAnswer and onKeyDown see that no dialog is open.
     */
    public void stopCallLoading() {
        if (mSoundsPlayAnswer != null) {
            mSoundsPlayAnswer.stop();
            mSoundsPlayAnswer = null;
        }
        if (mSoundsPlayCall != null) {
            mSoundsPlayCall.stop();
            mSoundsPlayCall = null;
        }
        if (mCallLoading != null) {
            mCallLoading.stop();
            mCallLoading = null;
        }
    }

    private void install(String path) {
        try {
            mApkFile = new File(path);
            if (!mApkFile.exists()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                installSdk26();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installLarge24();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tools.showToast(this, R.string.upgrade_failed);
        }
    }

    /**
     * When shouldShowRequestPermissionRationale returns true for INSTALL_PACKAGES, opens this
     * package's unknown-sources settings and resumes through onActivityResult; otherwise installs
     * at once.
     */
    private void installSdk26() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INSTALL_PACKAGES)) {
            Uri packageUri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            startActivityForResult(intent, REQUEST_CODE_UPGRADE);
        } else {
            installLarge24();
        }
    }

    /**
     * Shares mApkFile through the FileProvider authority in ITCConstants and grants the installer
     * read permission. mApkFile must already have been set by install().
     */
    private void installLarge24() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri = FileProvider.getUriForFile(this, ITCConstants.Common.APP_AUTHORITY, mApkFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    @Override
    public void onPtzCmd(PtzCmd ptzCmd) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPing(String ping) {

    }

    @Override
    public ResultCode onProgress(FileDownloadStatus status, String rom, long progress, String filePath, String url) {
        if (status == FileDownloadStatus.FINISHED) {
            install(filePath);
        }
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onWebsocketConnectSuccess() {
        return ResultCode.SUCCESS;
    }

    @Override
    public ResultCode onReopenCamera() {
        return ResultCode.SUCCESS;
    }

    /*** 默认情况下根据触摸位置的不同 来判断是否隐藏键盘**/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on ACTION_DOWN only, before normal dispatch, so the touch still reaches its
        // target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前主题的View
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 判断 用户是否点击了键盘以外的区域 */
    protected boolean isShouldHideKeyBord(View v, MotionEvent event) {
        // 默认 不隐藏
        boolean isNeedHide = false;
        // 主题必须是个可输入的View
        if (v != null && v instanceof EditText) {
            // 判断 点的 主题位置
            int[] l = {0, 0};
            // getLocationInWindow gives window coordinates, and getX/getY here are measured
            // against the window's root, so both sides of the test use one frame. For example, an
            // EditText at (20,100) sized 300x50 keeps the keyboard for a touch at (150,120) and
            // hides it for one at (150,200). The strict comparisons count a touch on an edge as
            // outside.
            v.getLocationInWindow(l);
            // v的上下左右
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // 点击了的宽高是否是在这个View的外面
            isNeedHide =
                    !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return isNeedHide;
    }

    /** 基于 系统服务 隐藏输入键盘 */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void isPM() {
        // Only logs the result of isInteractive; nothing else changes.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // If you would like to determine if the screen is off
        boolean isAwake = powerManager.isInteractive();
        LogUtil.e(TAG, "是否息屏:" + isAwake);
    }

    /**
     * 判断系统是否锁屏
     */
    public void isSP() {
        // isKeyguardSecure reports whether a PIN, pattern or password is set up, and only that
        // value is logged.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLock = km.isKeyguardSecure();
        LogUtil.e(TAG, "是否锁屏:" + isLock);

    }

    private void wakeUp() {
        // Does the same wake-up as isXP, but with a dim wake lock taken with a 1000 ms timeout and
        // released at once.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isOn = pm.isInteractive();//如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
        LogUtil.e(TAG, "wjz debug wakeUp: screen is on ? == " + isOn);
        if (!isOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "cyg_wake");
            wl.acquire(1000); //点亮屏幕
            wl.release(); //任务结束后释放
        }
    }
}
