/*
 * Edits the server address and the web and login ports, filling them from the current config and
 * saving them as a new ITCConfig. save() checks that both ports are present and numeric, and falls
 * back to the default server IP when the address is empty. On success it sets
 * ITCActivity.isUpService and returns RESULT_OK with is_save=true to the caller.
 */
package com.branevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCConfig;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

/**
 * 设置 - ITC服务器
 */
public class SettingsVcsActivity extends BaseActivity implements View.OnClickListener {
    public static final int SettingsVcsActivity_INTENT = 1;
    private EditText mEtAddress, mEtPortWeb, mEtPortLogin;

    @Override
    protected void initHeader() {
        mLlBack = findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView mTvTitle = findViewById(R.id.tab_head_tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.me_vcs);
    }

    @Override
    protected void initView() {
        mEtAddress = (EditText) findViewById(R.id.vcs_et_address);
        mEtPortWeb = (EditText) findViewById(R.id.vcs_et_port_web);
        mEtPortLogin = (EditText) findViewById(R.id.vcs_et_port_login);
        Button mBtnSaveSet = (Button) findViewById(R.id.vcs_btn_save);
        mBtnSaveSet.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_vcs;
    }

    @Override
    protected void initData() {
        // The hint shows the default server IP, the same value save() uses when the field is left
        // empty.
        ITCTools.setEditTextValue(mEtAddress, mConfig.getDomain());

        mEtAddress.setHint(mConference.getDefaultVcsServerIp());

        // Both ports are ints in the config and are shown as decimal text.
        mEtPortWeb.setText(Integer.toString(mConfig.getPort()));
        mEtPortLogin.setText(Integer.toString(mConfig.getVcsPort()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.vcs_btn_save) {
            save();
        }
    }

    private void save() {
        // The login port is checked before the web port. sPort holds the login-port field and
        // sPortGk the web-port field.
        String sPort = mEtPortLogin.getText().toString();
        if (ITCTools.isEmpty(sPort)) {
            Tools.showToast(SettingsVcsActivity.this, R.string.vcs_port_login_hint);
            return;
        }

        String sPortGk = mEtPortWeb.getText().toString();
        if (ITCTools.isEmpty(sPortGk)) {
            Tools.showToast(SettingsVcsActivity.this, R.string.vcs_port_web_hint);
            return;
        }

        String address = mEtAddress.getText().toString();
        // An empty address is not an error; the default server IP is used instead.
        if (ITCTools.isEmpty(address)) {
            address = mConference.getDefaultVcsServerIp();
        }

        int port;
        // Non-numeric text such as "80a" shows the same hint as an empty field and stops before
        // anything is saved.
        try {
            port = Integer.parseInt(sPortGk);
        } catch (NumberFormatException e) {
            Tools.showToast(SettingsVcsActivity.this, R.string.vcs_port_web_hint);
            return;
        }
        int vcsPort;
        try {
            vcsPort = Integer.parseInt(sPort);
        } catch (NumberFormatException e) {
            Tools.showToast(SettingsVcsActivity.this, R.string.vcs_port_login_hint);
            return;
        }

        // 更新系统设置
        ITCConfig config = new ITCConfig();
        config.setDomain(address);
        config.setPort(port);
        config.setVcsPort(vcsPort);
        mConference.setConfigModifyServerSettings_Rd(config);

        // This static flag is set only after the new config has been handed over.
        ITCActivity.isUpService = true;
        Tools.showToast(SettingsVcsActivity.this, R.string.save_success);
        back();
    }

    private void back() {
        // The result carries is_save=true with RESULT_OK. setResult comes before finish so that
        // the result is delivered.
        Intent i = new Intent();
        i.putExtra("is_save", true);
        setResult(RESULT_OK, i);
        finish();
    }
}
