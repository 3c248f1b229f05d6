/*
 * Shows and saves the H.323 gatekeeper registration: an enable switch plus address, E.164 number,
 * name and password. initData copies mConference.getGkParams() into the fields, and save() builds
 * a new ITCGkParams from them and passes it to mConference.setGkParams before closing.
 */
package com.branevia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCGkParams;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

/**
 * H323信息
 */
public class SettingsH323Activity extends BaseActivity {

    private Switch mSEnable;
    private EditText mIp;
    private EditText mE164;
    private EditText mName;
    private EditText mPassword;

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_h323;
    }

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tab_head_tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.me_h323);
        // The save button is wired here along with the header, so onClick can handle both back and
        // save.
        Button btnSave = (Button) findViewById(R.id.h323_btn_save);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mSEnable = (Switch) findViewById(R.id.h323_register);
        mIp = (EditText) findViewById(R.id.h323_et_ip);
        mE164 = (EditText) findViewById(R.id.h323_et_e164);
        mName = (EditText) findViewById(R.id.h323_et_name);
        mPassword = (EditText) findViewById(R.id.h323_et_password);

    }

    @Override
    protected void initData() {
        ITCGkParams gkParams = mConference.getGkParams();
        mSEnable.setChecked(gkParams.isEnable());
        // Only the IP goes through ITCTools.setEditTextValue; the other three fields are set
        // directly with setText.
        ITCTools.setEditTextValue(mIp, gkParams.getIp());
        mE164.setText(gkParams.getE164());
        mName.setText(gkParams.getName());
        mPassword.setText(gkParams.getPassword());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.h323_btn_save) {
            save();
        }
    }

    /**
     * Saves the fields as typed with no validation, so empty strings are stored as empty values;
     * it always reports success and closes afterwards.
     */
    private void save() {
        boolean isEnable = mSEnable.isChecked();
        String ip = mIp.getText().toString();
        String e164 = mE164.getText().toString();
        String name = mName.getText().toString();
        String password = mPassword.getText().toString();
        ITCGkParams gkParams = new ITCGkParams();
        gkParams.setEnable(isEnable);
        gkParams.setIp(ip);
        gkParams.setE164(e164);
        gkParams.setName(name);
        gkParams.setPassword(password);
        mConference.setGkParams(gkParams);
        Tools.showToast(this, R.string.save_success);
        finish();
    }
}
