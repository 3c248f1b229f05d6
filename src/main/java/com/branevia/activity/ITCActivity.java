/*
 * Gates first use behind a privacy-policy dialog, then looks at the conference engine's terminal
 * mode. It either opens the matching H323, VCS or live screen, or, when idle, acts on how it was
 * launched: a deep-link URI, extras from another screen or WeChat, or a restart after rotation.
 * While it is shown, it receives the engine's login, meeting-list and join callbacks and refreshes
 * the MainManage layout from them. It also decodes scanned QR codes into live, sign-in or join
 * actions, and tracks the permission dialog last opened.
 */
package com.branevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.common.Tools;
import com.branevia.components.dialog.AppQxDialog;
import com.branevia.components.dialog.PrivacyPolicyDialog;
import com.branevia.conference.phone.R;
import com.branevia.idle.MainManage;
import com.branevia.util.LogUtil;
import com.branevia.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面（空闲，vcs登录，创会）
 */
public class ITCActivity extends BaseActivity {
    private final String TAG = ITCActivity.class.getSimpleName();
    /**
     * Static so other code can ask for a refresh; onStartView reloads the cached config once when
     * it is set and clears it again.
     */
    public static boolean isUpService = false;
    /**
     * Extras key naming who launched the activity; of its values, only LAUNCH_TYPE_WX is checked
     * here, in joinFromWx.
     */
    public static final String LAUNCH_TYPE = "launch_type";
    public static final String LAUNCH_TYPE_WX = "type_wx";
    public static final String LAUNCH_TYPE_THIRD = "type_third";


    private Activity mActivity;
    private MainManage mMainManage = null;//布局管理对象

    /**
     * Time of the last back press that showed the exit hint; zero means the first press always
     * shows it.
     */
    private long mLastExitTime = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mActivity = this;
        // Must exist before initData runs, because initApp and the later callbacks call into it
        // without a null check.
        mMainManage = new MainManage(this);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bg_main));
    }

    @Override
    protected void initData() {
        // Nothing touches the conference engine until the privacy policy has been accepted, either
        // on an earlier run or through the dialog's observer.
        if (isRead()) {
            initData2();
        } else {
            getPpDialog();
        }
    }

    private void getPpDialog() {
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
        privacyPolicyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        privacyPolicyDialog.show();
        // Not cancelable, so the back key or an outside touch cannot close it, and the observer
        // stays the only way on to initData2.
        privacyPolicyDialog.setCancelable(false);
        // Runs initData2 and so initApp, the same path a returning user takes straight from
        // initData.
        privacyPolicyDialog.setObserver(() -> {
            initData2();
        });
    }

    private boolean isRead() {
        // The flag defaults to false, so a first install, or one with cleared data, always gets
        // the dialog.
        SharedPreferences sharedPreferences1 = getSharedPreferences("YCXX", MODE_PRIVATE);
        //隐私政策是否已阅读
        boolean isRaed = sharedPreferences1.getBoolean("is_read", false);
        LogUtil.e(TAG, "" + isRaed);
        return isRaed;
    }

    private void initData2() {
        initApp();
    }

    private void initApp() {
        // The engine must be initialised before its terminal mode is read just below.
        mConference.init(this);
        final RelativeLayout mainRlSplash = findViewById(R.id.main_rl_splash);

        // Each non-idle mode hides the splash and hands off to its own activity; only the idle
        // mode stays here and acts on the launch intent.
        ITCEnums.TerminalMode curMode = mConference.getTerminalMode();
        if (curMode == ITCEnums.TerminalMode.IDLE) { //空闲状态
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Without extras the launch is either plain or a deep link carried in the intent data.
            if (bundle == null) {
                Uri uri = intent.getData();
                if (uri == null) {
                    if (intent.getBooleanExtra("isRestart", false)) {
                        mainRlSplash.setVisibility(View.GONE);
                        int curType = intent.getIntExtra("curType", -1);
                        mMainManage.setCurType(curType);
                    } else {
                        mainRlSplash.setVisibility(View.GONE);
                    }
                } else {//自定义拨号&预览
                    mainRlSplash.setVisibility(View.GONE);

                    // A missing or non-numeric type falls back to 2, so a link such as
                    // "?ip=host&number=123" is treated as a quick join.
                    String sType = uri.getQueryParameter("type");//0-不生效 1-会议登录参数配置（vcs登录）2-快速入会参数配置
                    int type;
                    if (!ITCTools.isEmpty(sType) && ITCTools.isNumeric(sType)) {
                        type = Integer.parseInt(sType);
                    } else {
                        type = 2;
                    }

                    // Type 0 turns the link off; the splash is already hidden and nothing else
                    // happens.
                    if (type == 0) return;

                    if (type == 1) { //vcs登录
                        String terminalName = uri.getQueryParameter("name");
                        if (!ITCTools.isEmpty(terminalName)) {
                            // A new settings object carrying only the name is passed in, and only
                            // when the name really differs from the current one.
                            if (!terminalName.equals(mConference.getSettings().getTerminalName())) {
                                ITCSettings settings = new ITCSettings();
                                settings.setTerminalName(terminalName);
                                mConference.setSettings(settings);
                            }
                        }

                        String domain = uri.getQueryParameter("ip");
                        if (!ITCTools.isEmpty(domain)) {
                            // The domain is replaced only when it differs, so the login below uses
                            // that server.
                            if (!mConference.getConfig().getDomain().equals(domain)) {
                                ITCConfig config = new ITCConfig();
                                config.setDomain(domain);
                                mConference.setConfig(config);
                            }
                        }

                        String account = uri.getQueryParameter("account");
                        String password = uri.getQueryParameter("password");
                        // The config is read back after the domain step, so the login takes its
                        // auto-login flag, domain and port from whatever the engine now holds;
                        // both account and password are required.
                        if (!ITCTools.isEmpty(account) && !ITCTools.isEmpty(password)) {
                            ITCConfig config = mConference.getConfig();
                            mConference.loginVcs(config.getAutoLogin(), config.getDomain(), account, password, config.getPort());
                        }
                    } else if (type == 2) { //快速入会
                        String scheme = uri.getQueryParameter("scheme");//http/https

                        String ip = uri.getQueryParameter("ip");
                        String port = uri.getQueryParameter("port");
                        // Without an ip there is no server to join, so the link is ignored.
                        if (ITCTools.isEmpty(ip)) return;

                        String url = uri.getQueryParameter("number");

                        String terminalName = uri.getQueryParameter("name");
                        if (!ITCTools.isEmpty(terminalName)) {
                            if (!terminalName.equals(mConference.getSettings().getTerminalName())) {
                                ITCSettings settings = new ITCSettings();
                                settings.setTerminalName(terminalName);
                                mConference.setSettings(settings);
                            }
                        }

                        // Refreshes the cached config so that the domain comparison below sees
                        // current values.
                        mConfig = mConference.getConfig();

                        ITCServer server = new ITCServer();
                        server.setAddress(ip);
                        server.setScheme(scheme);
                        // A non-numeric or missing port leaves the server's web SDK port unset
                        // instead of failing.
                        if (!ITCTools.isEmpty(port) && ITCTools.isNumeric(port)) {
                            server.setWebSdkPort(Integer.parseInt(port));
                        }

                        String mode = uri.getQueryParameter("mode");//0-会议见 1-视频直播
                        int model;
                        // Missing or non-numeric mode falls back to 0, a meeting join; any value
                        // other than 0 or 1 does nothing.
                        if (!ITCTools.isEmpty(mode) && ITCTools.isNumeric(mode)) {
                            model = Integer.parseInt(mode);
                        } else {
                            model = 0;
                        }

                        if (model == 0) {
                            // Data conference is shown only when the link's ip equals the
                            // configured domain, e.g. ip=host with domain "host" gives true.
                            mConference.setIsShowDataConference(ip.equals(mConfig.getDomain()));//如果url中的ip是配置中的ip，则显示数据会议
                            mConference.joinMeeting(url, server, true);
                            // The first argument picks the kind of waiting dialog: 0 while joining
                            // a meeting, 2 while joining a live stream.
                            showWaitingDialog(0, getString(R.string.call_join));
                        } else if (model == 1) {
                            mConference.getJoinLiveInfo(url, "", server, true);
                            showWaitingDialog(2, getString(R.string.join_live_ing));
                        }
                    }
                }
            } else if (intent.getBooleanExtra("isRestart", false)) {
                // Reached when onConfigurationChanged restarted the activity; the saved tab type
                // is restored, or -1 when absent.
                mainRlSplash.setVisibility(View.GONE);
                int curType = intent.getIntExtra("curType", -1);
                mMainManage.setCurType(curType);
            } else {//拨号&预览
                // A non-empty key is passed to the engine's grid join request; WeChat extras are
                // then checked independently, so one bundle may trigger both.
                String key = bundle.getString("key");
                if (!ITCTools.isEmpty(key)) {
                    mConference.gridApplayJoinMeeting(key);
                }
                joinFromWx(bundle);
            }
        } else if (curMode == ITCEnums.TerminalMode.H323) { //H323界面
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target screen and drops
            // activities stacked above it.
            mainRlSplash.setVisibility(View.GONE);
            Intent intent = new Intent(this, H323Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (curMode == ITCEnums.TerminalMode.VCS) { //vcs界面
            mainRlSplash.setVisibility(View.GONE);
            LogUtil.e(TAG, "vcs 去的流程3");
            Intent intent = new Intent(this, VcsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (curMode == ITCEnums.TerminalMode.LIVE) { //直播界面
            mainRlSplash.setVisibility(View.GONE);
            Intent intent = new Intent(this, LiveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the same extras as a fresh idle launch, for intents delivered while this
        // activity is already running; the terminal mode and URI data are not re-checked here.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String key = bundle.getString("key");
            if (!ITCTools.isEmpty(key)) {
                mConference.gridApplayJoinMeeting(key);
            }
            joinFromWx(bundle);
        }
    }

    /**
     * A launch from WeChat (WXEntryActivity) joins the meeting its message names on that server.
     */
    private void joinFromWx(Bundle bundle) {
        if (LAUNCH_TYPE_WX.equals(bundle.getString(LAUNCH_TYPE))) {
            ITCServer server = new ITCServer();
            server.setAddress(bundle.getString("ip"));
            server.setScheme(bundle.getString("scheme"));
            server.setWebSdkPort(Integer.parseInt(bundle.getString("port")));
            // Same rule as deep links: the data conference is shown only for the configured
            // domain.
            mConference.setIsShowDataConference(server.getAddress().equals(mConference.getConfig().getDomain()));
            mConference.joinMeeting(bundle.getString("number"), server, true);
            showWaitingDialog(0, getString(R.string.call_join));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartView();
    }

    private void onStartView() {
        // The flag is cleared after one reload, so later onStart calls keep the cached config.
        if (isUpService) {
            mConfig = mConference.getConfig();
            isUpService = false;
        }
        LogUtil.e(TAG, "onStart:" + mConference.getTerminalMode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        // Registers this activity for idle and download callbacks each time it comes to the front,
        // before the meeting list and login status are redrawn.
        mConference.setIdleService(this);
        mConference.setFileDownloadService(this);
        if (mMainManage != null) {
            List<ITCMeeting> meetings = mConference.listMeetings();
            mMainManage.refreshMeetingList(meetings);
            mMainManage.refreshLoginStatus();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK reloads the start configuration after the server settings
        // screen saved changes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initStartConfig();
            LogUtil.e(TAG, "来自服务器修改的保存");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onMyKeyBack() {
        // First press shows a hint and is consumed; a second press within 5000 ms returns false so
        // the base class handles it, e.g. presses at 0 and 3000 ms pass through, while one at 6000
        // ms shows the hint again.
        if (System.currentTimeMillis() > mLastExitTime + 5000) {
            Tools.showToast(this, R.string.label_exit_again);
            mLastExitTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public ITCEnums.ResultCode onLoginVcs(int resultCode, ITCVcsUser vcsUser, boolean sync) {
        super.onLoginVcs(resultCode, vcsUser, sync);
        // The base handler runs first, then the layout shows the new login state; the result code
        // is not inspected here.
        mMainManage.refreshLoginStatus();
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onLogoutVcs(int resultCode) {
        // After logout the meeting list is emptied, because the listed meetings came from the
        // logged-in account.
        mMainManage.refreshMeetingList(new ArrayList<>());
        mMainManage.refreshLoginStatus();
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUpdateMeeting(final List<ITCMeeting> meetingList) {
        mMainManage.refreshMeetingList(meetingList);
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onJoinMeeting(int resultCode, final String password, final String name, final String address) {
        // Result codes 0 and 10000 both count as success; the meeting password arrives as an MD5
        // hash, and an empty one means the meeting can be called at once.
        if (resultCode == 0 || resultCode == 10000) {
            if (ITCTools.isEmpty(password)) {
                mConference.call(address, "", ITCEnums.CallFrom.MEETING);
            } else {
                final EditText inputServer = new EditText(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.meeting_password_hint);
                builder.setView(inputServer);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is hashed the same way before comparing; a wrong password
                        // shows a toast and the dialog closes, so the user must start the join
                        // again.
                        String pw = ITCTools.md5(inputServer.getText().toString());
                        if (password.equals(pw)) {
                            mConference.call(address, "", ITCEnums.CallFrom.MEETING);
                        } else {
                            Tools.showToast(mActivity, R.string.meeting_password_error);
                        }
                    }
                });
                builder.show();
            }
        } else {
            stopCallLoading();
            Tools.showToast(this, Tools.formatRemoteResult(resultCode));
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onCreateMeeting(int meetingType, String password, String subject, boolean instant) {
        return mMainManage.onCreateMeeting(meetingType, password, subject, instant);
    }

    /**
     * 扫描二维码
     */
    public void scan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Opens the scanner; the decoded text arrives in onScan as the "codedContent" extra.
        startActivityForResult(intent, 10057);
    }

    //扫码解析
    @Override
    protected void onScan(Intent data) {
        if (data == null) {
            return;
        }
        // An empty result shows the analysis error toast; a null data intent is ignored silently.
        String res = data.getStringExtra("codedContent");
        if (ITCTools.isEmpty(res)) {
            Tools.showToast(this, R.string.scan_error_analysis);
            return;
        }

        try {
            if (res.contains("/live/index.do")) {//直播二维码 示例：http://192.168.8.66:81/live/index.do?mt_id=6
                String mtId = res.split("mt_id=")[1];
                String scheme = res.split("://")[0];
                String ip = res.substring(res.indexOf("://") + 3, res.indexOf("/live/index.do"));
                int port = 80;
                // The port stays 80 when the host part has no colon, whatever the scheme.
                if (ip.split(":").length > 1) {
                    String temp[] = ip.split(":");
                    ip = temp[0];
                    port = Integer.parseInt(temp[1]);
                }

                ITCServer server = new ITCServer();
                server.setAddress(ip);
                server.setScheme(scheme);
                server.setWebSdkPort(port);

                // Live join by meeting id, so the number argument is empty, the reverse of the
                // deep-link call.
                mConference.getJoinLiveInfo("", mtId, server, true);
                return;
            }
            // Every other code is Base64 text holding JSON with a numeric type: 0 for sign-in, 1
            // for a meeting join; other types do nothing.
            res = ITCTools.base64Decoder(res);
            JSONObject obj = new JSONObject(res);
            int type = obj.getInt("type");
            if (type == 0) { //签到二维码
                JSONObject data_ = obj.getJSONObject("data");
                int id = data_.getInt("id");
                String url = data_.getString("url");

                Intent intent = new Intent(this, HomeSignInActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (type == 1) { //入会二维码
                JSONObject data_ = obj.getJSONObject("data");
                String number = data_.getString("number");
                String scheme = data_.getString("scheme");
                int port = data_.getInt("port");
                JSONArray ips = data_.getJSONArray("ips");

                // Prefers the server the engine already uses if the code lists it, since only that
                // server shows the data conference.
                String curIp = mConference.getServer().getAddress();
                int ipIndex = -1;
                for (int i = 0; i < ips.length(); i++) {
                    JSONObject ipObj = ips.getJSONObject(i);
                    if (ipObj.getString("ip").equals(curIp)) {
                        ipIndex = i;
                        break;
                    }
                }
                String ip;
                if (ipIndex != -1) {
                    ip = curIp;
                    mConference.setIsShowDataConference(true);
                } else {
                    // Falls back to the first listed address; an empty ips array throws here and
                    // ends in the error toast below.
                    JSONObject ipObj = ips.getJSONObject(0);
                    ip = ipObj.getString("ip");
                    mConference.setIsShowDataConference(false);
                }

                ITCServer server = new ITCServer();
                server.setAddress(ip);
                server.setScheme(scheme);
                server.setWebSdkPort(port);

                // The join screen reads this payload, shows the number and joins on the user's tap.
                Intent intent = new Intent(this, HomeJoinMeetingActivity.class);
                intent.putExtra("_json", data_.toString());
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any parse, Base64 or number failure lands here, so a malformed code only shows the
            // analysis error.
            Tools.showToast(this, R.string.scan_error_analysis);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results only decide whether the last created permission dialog is shown; the
        // base class handler is not called.
        isAppQzShow(permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The restart only happens when system auto-rotation is on (1) and pad mode is set;
        // otherwise the rotation is left to the default handling.
        int flag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (flag == 1) {
            if (mConfig.getPadMode()) {
                finish();
                Intent intent = getIntent();
                // These extras lead initApp into its restart branch, which hides the splash and
                // restores the current tab.
                intent.putExtra("isRestart", true);
                intent.putExtra("curType", mMainManage.getCurType());
                startActivity(intent);
            }
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onTimmerPolling1000() {
        // Forwards the base class's one-second tick to the layout, once it exists.
        if (mMainManage != null) {
            mMainManage.onTimmerPolling1000();
        }
    }

    /**
     * Each isAppQx call replaces this, so permission results are always checked against the dialog
     * created last.
     */
    private AppQxDialog appQxDialog = null;

    public boolean isAppQx() {//首次使用
        appQxDialog = new AppQxDialog(this);
        return appQxDialog.initActivityQxFirst(this);
    }

    public boolean isAppQxAll() {//全部权限
        appQxDialog = new AppQxDialog(this);
        return appQxDialog.initActivityQx(this);
    }

    public boolean isAppQxCamera() {//相机权限
        appQxDialog = new AppQxDialog(this);
        return appQxDialog.initActivityQxCamera(this);
    }

    private void isAppQzShow(String[] permissions, int[] grantResults) {
        // The dialog decides from the request results whether to show itself; it is also made
        // non-cancelable so the user must answer it.
        if (appQxDialog != null && appQxDialog.isRPR(permissions, grantResults)) {//判断申请权限的条件是否都齐全
            appQxDialog.show();
            appQxDialog.setCancelable(false);
        }
    }
}
