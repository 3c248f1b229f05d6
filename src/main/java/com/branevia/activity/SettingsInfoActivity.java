/*
 * Shows read-only system status: H.323 registration with its E.164 number, VCS login with its
 * account, the device's local IPv4 address and the app version from settings. initData fills every
 * field in one pass. The check button asks mConference for the server's app version, and
 * onGetServerAppVersion handles the outcome, delegating to the base class only when the server has
 * a newer build.
 */
package com.branevia.activity;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 系统信息
 */
public class SettingsInfoActivity extends BaseActivity {

    private TextView mH323Status;
    private TextView mH323E164;
    private TextView mVcsStatus;
    private TextView mVcsAccount;
    private TextView mVersion;
    private TextView mIp;


    @Override
    protected int getLayout() {
        return R.layout.activity_settings_info;
    }

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tab_head_tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.me_info);
    }

    @Override
    protected void initView() {
        mH323Status = (TextView) findViewById(R.id.info_tv_h323_status);
        mH323E164 = (TextView) findViewById(R.id.info_tv_h323_e164);
        mVcsStatus = (TextView) findViewById(R.id.info_tv_vcs_status);
        mVcsAccount = (TextView) findViewById(R.id.info_tv_vcs_account);
        mIp = (TextView) findViewById(R.id.info_tv_ip);
        mVersion = (TextView) findViewById(R.id.info_tv_version);
        Button btnCheck = (Button) findViewById(R.id.info_btn_check);
        btnCheck.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ITCGkParams gkParams = mConference.getGkParams();
        // Only a registered gatekeeper shows its E.164 number; otherwise the field is cleared.
        if (gkParams.isRegistered()) {
            mH323Status.setText(R.string.me_info_registered);
            mH323E164.setText(gkParams.getE164());
        } else {
            mH323Status.setText(R.string.me_info_unregistered);
            mH323E164.setText("");
        }
        ITCVcsUser vcsUser = mConference.getVcsUser();
        // A null VCS user means not logged in, and the account field is cleared.
        if (vcsUser == null) {
            mVcsStatus.setText(R.string.me_info_unlogined);
            mVcsAccount.setText("");
        } else {
            mVcsStatus.setText(R.string.me_info_logined);
            mVcsAccount.setText(vcsUser.getAccount());
        }
        String ip = getLocalIp();
        mIp.setText(ip);
        mVersion.setText(mConference.getSettings().getVersion());
    }

    private String getLocalIp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo wifiInfo = wifiManager.getDhcpInfo();

        int ipAddr = wifiInfo.ipAddress;

        String ip = intToIp(ipAddr);
        if (!"0.0.0.0".equals(ip)){
            return ip;
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress().toString();
                        // Takes the first non-loopback address that has no "::" and that
                        // ITCTools.isIpV4 accepts, so IPv6 addresses are skipped.
                        if (!hostAddress.contains("::") && ITCTools.isIpV4(hostAddress)) {
                            return hostAddress;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
        return "";
    }

    private String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }

    @Override
    public ITCEnums.ResultCode onGetServerAppVersion(int result, ITCAppVersion appVersion) {
        // A nonzero result is shown as a formatted error toast and the reply is treated as
        // handled.
        if (result != 0) {
            Tools.showToast(this,Tools.formatRemoteResult(result));
            return ITCEnums.ResultCode.SUCCESS;
        }
        int curVersion = mConference.getAppVersion();
        // If the installed version code is equal to or above the server's, the user is told the
        // app is up to date and nothing else happens.
        if (curVersion >= appVersion.getVersion_code()) {
            Tools.showToast(this, R.string.upgrade_newest);
            return ITCEnums.ResultCode.SUCCESS;
        }
        return super.onGetServerAppVersion(result, appVersion);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.info_btn_check) {
            // Requests the server version; the reply is dealt with in onGetServerAppVersion.
            mConference.getServerAppVersion();
        }
    }
}
