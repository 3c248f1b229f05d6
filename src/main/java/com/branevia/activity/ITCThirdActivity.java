/*
 * Lets another app drive a call through this one: the launching intent's extras set the local
 * settings, login and H323 parameters, then start a call, a meeting join or a live join. On newer
 * Android versions camera, audio and storage permissions are requested first, and initApp runs
 * only once all are granted. Every error ends the activity through stopActivity, which returns a
 * code and message to the caller as extras. A non-zero call reason reported by the engine also
 * ends it with the call-failed code.
 */
package com.branevia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCSettings;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.util.ArrayList;
import java.util.List;


public class ITCThirdActivity extends BaseActivity {
    /**
     * Kept so the password dialog's click handler can show its toast with this activity as
     * context.
     */
    private Activity mActivity;

    @Override
    protected int getLayout() {
        // Set here because getLayout is the first hook to run, before initData and any callback
        // that needs it.
        mActivity = this;
        return R.layout.activity_third;
    }

    @Override
    protected void initData() {
        // Up to Android 6.0 the permission requests below are skipped and initApp runs at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            initApp();
            return;
        }
        List<String> permissions = new ArrayList<>();
        String[] permissionsCheck = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int len = permissionsCheck.length;
        for (int i = 0; i < len; i++) {
            String permission = permissionsCheck[i];
            // Granted permissions are skipped; for each other one, the two rationale checks
            // together queue it whichever way the system answers.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            boolean isAllreadyAuto = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (isAllreadyAuto) {
                permissions.add(permission);
            }

            isAllreadyAuto = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);//判断是否需要向用户解释为什么需要申请权限
            if (!isAllreadyAuto) {
                permissions.add(permission);
            }
        }
        // When nothing is queued the app starts at once; otherwise initApp waits for
        // onRequestPermissionsResult.
        if (permissions.isEmpty()) {//无权限申请，正常执行
            initApp();
        } else {//正常权限申请
            int size = permissions.size();
            String[] requestPermissions = new String[size];
            for (int i = 0; i < size; i++) {
                requestPermissions[i] = permissions.get(i);
            }
            ActivityCompat.requestPermissions(this, requestPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    private void initApp() {
        mConference.init(this);

        // Marks the engine session as launched by another app before any config is applied.
        mConference.setIsThirdLaunch(true);

        // Without extras there is nothing to do, so the caller gets the parameter error.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ITCConfig config = new ITCConfig();
            ITCSettings settings = new ITCSettings();

            //****************************************一.本地配置****************************************
            //终端名称
            String terminalName = bundle.getString("terminalName", "");
            if (!ITCTools.isEmpty(terminalName)) {
                settings.setTerminalName(terminalName);
            }
            //会议码率
            int bandwidth = bundle.getInt("bandwidth", ITCEnums.Bandwidth.WVGA.ordinal());
            //无效值处理
            if (bandwidth >= ITCEnums.Bandwidth.CIF.ordinal() && bandwidth <= ITCEnums.Bandwidth.P10802048.ordinal()) {
                // Only ordinals from CIF through P10802048 inclusive are stored; anything else
                // leaves the new config's bandwidth unset, and a missing extra defaults to WVGA.
                config.setBandwidth(bandwidth);
            }
            //平板模式
            boolean isPadMode = bundle.getBoolean("padMode", false);
            // Pad mode is always written, false when the extra is absent.
            config.setPadMode(isPadMode);
            //入会静音
            boolean isAutoMute = bundle.getBoolean("autoMute", false);
            settings.setAutoMute(isAutoMute);
            //3A开关
            boolean aec = bundle.getBoolean("aec", true);
            boolean ns = bundle.getBoolean("ns", true);
            boolean agc = bundle.getBoolean("agc", true);
            ITCAudio3A audio3A = new ITCAudio3A();
            audio3A.setAec(aec);
            audio3A.setNs(ns);
            audio3A.setAgc(agc);
            settings.setAudio3A(audio3A);

            //****************************************二.登录配置****************************************
            //vcs地址
            String server = bundle.getString("ip", "");
            // An empty address leaves the domain unset on the new config.
            if (!ITCTools.isEmpty(server)) {
                config.setDomain(server);
            }
            //vcs端口 默认1790 范围1024-65535
            int port = bundle.getInt("loginPort", 1790);
            // The bounds are exclusive, so 1024 or 65535 themselves are not stored either; the
            // same holds for the web port below.
            if (port > 1024 && port < 65535) {
                config.setVcsPort(port);
            }
            //web端口 默认18080 范围1024-65535
            int webPort = bundle.getInt("webPort", 18080);
            if (webPort > 1024 && webPort < 65535) {
                config.setPort(webPort);
            }
            //H323登录参数
            ITCGkParams gkParams = new ITCGkParams();
            // H323 parameters go to the engine at once, before the call target is checked, and
            // missing values become empty strings.
            gkParams.setEnable(bundle.getBoolean("h323Enable", false));
            gkParams.setIp(bundle.getString("h323Ip", ""));
            gkParams.setE164(bundle.getString("h323E164", ""));
            gkParams.setName(bundle.getString("h323Name", ""));
            gkParams.setPassword(bundle.getString("h323Password", ""));
            mConference.setGkParams(gkParams);
            //vcs多点用户自动登录
            boolean vcsAutoLogin = bundle.getBoolean("vcsAutoLogin", false);
            config.setAutoLogin(vcsAutoLogin);
            //vcs账号密码
            String vcsAccount = bundle.getString("vcsAccount", "");
            String vcsPassword = bundle.getString("vcsPassword", "");
            // Account and password are stored only as a pair; either one empty leaves both unset.
            if (!ITCTools.isEmpty(vcsAccount) && !ITCTools.isEmpty(vcsPassword)) {
                config.setAccount(vcsAccount);
                config.setPassword(vcsPassword);
            }

            //****************************************三.呼叫/入会****************************************
            String callAddress = bundle.getString("callAddress", "");
            String joinMeetingNumber = bundle.getString("joinMeetingNumber", "");
            String joinLiveNumber = bundle.getString("joinLiveNumber", "");
            // At least one of call address, meeting number or live number must be given, or the
            // activity ends before any config is saved.
            if (ITCTools.isEmpty(callAddress) && ITCTools.isEmpty(joinMeetingNumber) && ITCTools.isEmpty(joinLiveNumber)) {
                stopActivity(ERROR_PARAMS);
                return;
            }

            //**********************数据存储**********************
            mConference.setConfig(config);
            // Config and settings are saved only after validation passes, so a rejected launch
            // changes only the H323 parameters.
            mConference.setSettings(settings);

            // Priority is call, then meeting, then live: with both a call address and a meeting
            // number, only the call is made.
            if (!ITCTools.isEmpty(callAddress)) {//呼叫
                String callName = bundle.getString("callName", "");
                if (ITCTools.isEmpty(callName)) {
                    callName = callAddress;
                }
                // The call name falls back to the address, so the peer always has a label.
                mConference.call(callAddress, callName);
            } else if (!ITCTools.isEmpty(joinMeetingNumber)) {//加入会议
                // Meeting and live joins use the engine's current server, not an address built
                // from these extras.
                mConference.joinMeeting(joinMeetingNumber, mConference.getServer(), true);
            } else if (!ITCTools.isEmpty(joinLiveNumber)) {//加入直播
                mConference.getJoinLiveInfo(joinLiveNumber, "", mConference.getServer(), true);
            }
        } else {
            stopActivity(ERROR_PARAMS);
        }

    }


    /**
     * Codes returned in the result_code extra; code 3 gets an empty message from stopActivity.
     */
    private static final int ERROR_PERMISSIOS = 1; //错误码1：权限错误
    private static final int ERROR_PARAMS = 2; //错误码2：参数错误
    private static final int ERROR_CALL_FAILED = 3; //错误码3：呼叫失败
    private static final String RESULT_CODE = "result_code"; //返回码
    private static final String RESULT_MSG = "result_msg"; //返回码描述

    private void stopActivity(int errCode) {
        String errMsg = "";
        if (errCode == ERROR_PERMISSIOS) {
            errMsg = "权限不够(需要同时具有相机、音频、本地存储权限)";
        } else if (errCode == ERROR_PARAMS) {
            errMsg = "参数错误";
        }

        Intent intent = new Intent();
        intent.putExtra(RESULT_CODE, errCode);
        intent.putExtra(RESULT_MSG, errMsg);
        // RESULT_OK is set for every error code too, so the caller has to read the result_code
        // extra to tell them apart.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Registers for idle callbacks each time it comes to the front, so the join and mode
        // callbacks below reach this activity.
        mConference.setIdleService(this);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public ITCEnums.ResultCode onJoinMeeting(int resultCode, final String password, final String name, final String address) {
        // Same handling as the main screen: codes 0 and 10000 mean success, and a non-empty
        // password is an MD5 hash to check against the typed one.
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
                        // A mismatch only shows a toast; the activity stays open and the join is
                        // not retried.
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
    public ITCEnums.ResultCode onUpdateTerminalMode(ITCEnums.TerminalMode oldMode, ITCEnums.TerminalMode terminalMode, int callReason) {
        // The base handler runs first; any non-zero call reason then ends the activity with the
        // call-failed code.
        super.onUpdateTerminalMode(oldMode, terminalMode, callReason);
        if (callReason != 0) {
            stopActivity(ERROR_CALL_FAILED);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    //*********************************************************************************************************************
    //************************************************** 权限申请 ***********************************************************
    //*********************************************************************************************************************

    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, which is treated the same as a
        // refusal.
        if (grantResults.length == 0) {
            stopActivity(ERROR_PERMISSIOS);
            return;
        }
        for (int gr : grantResults) {
            if (gr != PackageManager.PERMISSION_GRANTED) {
                stopActivity(ERROR_PERMISSIOS);
                return;
            }
        }
        // Reached only when every requested permission was granted; initApp runs before the base
        // class sees the result.
        initApp();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
