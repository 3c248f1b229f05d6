/*
 * Collects a name and phone number and submits a sign-in through mConference, using the "id" and
 * "url" extras the activity was opened with. The fields are prefilled from the saved user input
 * data, and the activity closes when onSignSign reports success.
 */
package com.branevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCUserInputData;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

public class HomeSignInActivity extends BaseActivity {

    private EditText mEtName, mEtPhone;

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tab_head_tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.home_sign_in);
    }

    @Override
    protected void initView() {
        // Prefills both fields from the saved sign-in name and phone; this screen never writes
        // them back.
        ITCUserInputData inputData = mConfig.getUserInputData();

        mEtName = (EditText) findViewById(R.id.sign_in_et_name);
        mEtName.setText(inputData.getSignName());

        mEtPhone = (EditText) findViewById(R.id.sign_in_et_phone);
        mEtPhone.setText(inputData.getSignPhone());

        Button btnSign = (Button) findViewById(R.id.sign_in_btn_sign);
        btnSign.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home_sign_in;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.sign_in_btn_sign) {
            signIn();
        }
    }

    private void signIn() {
        String name = mEtName.getText().toString();
        // The name is checked before the phone, so when both are empty only the name hint is
        // shown.
        if (ITCTools.isEmpty(name)) {
            Tools.showToast(this, R.string.sign_in_name_hint);
            return;
        }

        String phone = mEtPhone.getText().toString();
        if (ITCTools.isEmpty(phone)) {
            Tools.showToast(this, R.string.sign_in_phone_hint);
            return;
        }

        // "id" and "url" come from the launching intent's extras and identify which sign-in to
        // submit to.
        Intent intent = getIntent();
        int signId = intent.getExtras().getInt("id");
        String url = intent.getExtras().getString("url");
        mConference.signSign(url, signId, name, phone);
    }

    @Override
    public ITCEnums.ResultCode onSignSign(int errorCode) {
        // Error code 0 means success, so the screen closes; any other code is turned into a
        // message by Tools.formatRemoteResult and the form stays open.
        if (errorCode == 0) {
            Tools.showToast(this, R.string.sign_in_success);
            finish();
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(errorCode));
        }
        return ITCEnums.ResultCode.SUCCESS;
    }
}
