/*
 * Lets the user sign in to the conference server with an account and password, and turn automatic
 * login on or off. It also reacts to the login and app-version results that arrive through
 * overridden callbacks. initView pauses the GK status refresh and onDestroy resumes it, so the
 * pause lasts for the life of this screen. initData copies the shared config into mConfig before
 * any click, and login() later reads its domain and port. While a login is pending, mLoginLoading
 * is non-null until onLoginVcs clears it, and the back key is swallowed during that time.
 */
package com.branevia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.common.Tools;
import com.branevia.components.dialog.WaitingDialog;
import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

/**
 * 设置 - 我
 */
public class SettingsLoginActivity extends BaseActivity {
    private final String TAG = "SettingsLoginActivity";

    private EditText mEtAccount;
    private EditText mEtPassword;
    /**
     * Non-null only between login() showing the waiting dialog and onLoginVcs stopping it.
     * onMyKeyBack uses it as the in-progress flag.
     */
    private WaitingDialog mLoginLoading;
    /**
     * Local copy of the auto-login flag. It is loaded from the config in initData, flipped by the
     * auto-login text, and passed to loginVcs.
     */
    private boolean mIsAutoLogin;
    private TextView mTvAutoLogin;

    @Override
    protected void onDestroy() {
        // Resumes the GK status refresh that initView stopped.
        mConference.startRefreshVcsGkStatus();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // 停止刷新GK状态，页面销毁时恢复
        mConference.stopRefreshVcsGkStatus();

        mIvBack = (ImageView) findViewById(R.id.login_iv_back);
        mIvBack.setOnClickListener(this);
        mEtAccount = (EditText) findViewById(R.id.login_et_account);
        mEtPassword = (EditText) findViewById(R.id.login_et_password);
        Button mBtnLogin = (Button) findViewById(R.id.login_btn_login);
        mBtnLogin.setOnClickListener(this);
        mTvAutoLogin = (TextView) findViewById(R.id.login_tv_auto);
        mTvAutoLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // mConfig is kept because login() reads its domain and port later, on the worker thread.
        mConfig = mConference.getConfig();
        mIsAutoLogin = mConfig.getAutoLogin();
        // The drawable mirrors the flag: login_auto_s when on, login_auto when off. Each toggle
        // reuses the same mapping.
        ITCTools.setDrawableLeft(this, mTvAutoLogin, mIsAutoLogin ? R.mipmap.login_auto_s : R.mipmap.login_auto);
        ITCTools.setEditTextValue(mEtAccount, mConfig.getAccount());
        ITCTools.setEditTextValue(mEtPassword, mConfig.getPassword());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_iv_back) {
            finish();
        } else if (id == R.id.login_btn_login) {
            login();
        } else if (id == R.id.login_tv_auto) {
            // The toggle is saved at once rather than at login, by sending a fresh ITCConfig that
            // carries only the auto-login flag.
            mIsAutoLogin = !mIsAutoLogin;
            ITCTools.setDrawableLeft(this, mTvAutoLogin, mIsAutoLogin ? R.mipmap.login_auto_s : R.mipmap.login_auto);
            // 更新系统设置
            ITCConfig config = new ITCConfig();
            config.setAutoLogin(mIsAutoLogin);
            mConference.setConfig(config);
        }
    }

    @Override
    protected boolean onMyKeyBack() {
        // Back is consumed while a login request is outstanding, so the screen stays until the
        // result arrives; otherwise the screen finishes. Both branches return true to report the
        // key as handled.
        if (mLoginLoading != null) {
            return true;
        }
        finish();
        return true;
    }

    /**
     * 前期检测
     */
    private void login() {
        // The account is checked before the password, so when both are empty only the account hint
        // appears. Neither value is trimmed.
        final String account = mEtAccount.getText().toString();
        if (ITCTools.isEmpty(account)) {
            Tools.showToast(SettingsLoginActivity.this, R.string.user_user_hint);
            return;
        }
        final String password = mEtPassword.getText().toString();
        if (ITCTools.isEmpty(password)) {
            Tools.showToast(SettingsLoginActivity.this, R.string.user_password_hint);
            return;
        }

        // 显示登录中提示
        final View view = View.inflate(SettingsLoginActivity.this, R.layout.dialog_on_calling, null);
        // The waiting dialog is centred over mView, and this activity is also its click listener.
        mLoginLoading = new WaitingDialog(view, SettingsLoginActivity.this, 2, null);
        mLoginLoading.showAtLocation(mView, Gravity.CENTER, 0, 0);
        mLoginLoading.start(getString(R.string.user_login_ing));
        mLoginLoading.setOnCallLoadingClickListener(this);

        //如果登录的时候没有连接服务器，先延迟保证能登录上去。
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the UI thread because of the possible sleep. When not connected it
                // waits 3000 ms once, without checking again, then logs in regardless. An
                // interrupt only cuts the wait short. mIsAutoLogin is read here, after any wait.
                if (!mConference.isConnect()) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.e(TAG, "登录用的服务器：" + mConfig.getDomain());
                mConference.loginVcs(mIsAutoLogin, mConfig.getDomain(), account, password, mConfig.getPort());
            }
        }).start();
    }

    @Override
    public ITCEnums.ResultCode onLoginVcs(int result, ITCVcsUser user, boolean isone) {
        super.onLoginVcs(result, user, isone);
        // The dialog is stopped and cleared before the result is checked, so the back key works
        // again whatever the outcome.
        if (mLoginLoading != null) {
            mLoginLoading.stop();
            mLoginLoading = null;
        }

        // The screen closes only on a zero result with isone false; every other combination keeps
        // it open for another attempt.
        if (result == 0 && !isone) {
            finish();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onGetServerAppVersion(int result, final ITCAppVersion appInfo) {
        if (result != 0) {
            Tools.showToast(SettingsLoginActivity.this, Tools.formatRemoteResult(result));
            return ITCEnums.ResultCode.SUCCESS;
        }
        // Example: installed code 12 against server code 13 opens the upgrade prompt, while 13
        // against 13 only shows the up-to-date toast.
        if (mConference.getAppVersion() >= appInfo.getVersion_code()) {
            Tools.showToast(SettingsLoginActivity.this, R.string.upgrade_newest);
        } else {
            // Registers this activity with the file download service before upgrade() may be
            // called from the positive button.
            mConference.setFileDownloadService(SettingsLoginActivity.this);
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsLoginActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.upgrade_confirm);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConference.upgrade(appInfo, true);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining the upgrade closes this screen.
                    finish();
                }
            });
            // The dialog is not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.create().show();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }
}
