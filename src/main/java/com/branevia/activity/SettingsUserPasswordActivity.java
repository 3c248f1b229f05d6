/*
 * Edits the signed-in user's nickname and password and sends the change as a JSON request through
 * modifyUser2. The activity registers itself as the user service in initView. save() then
 * validates the four fields and saveTwo builds the payload. The reply arrives in onModifyUser,
 * which closes the screen on success. Before anything is sent, the new password must match the
 * repeat field and the old one must equal the password held by the current user.
 */
package com.branevia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.service.ITCUserService;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置 - 修改密码
 */
public class SettingsUserPasswordActivity extends BaseActivity implements ITCUserService {
    /**
     * Input fields in form order: nickname, old password, new password, repeat.
     */
    private EditText mNickname;
    private EditText mOld;
    private EditText mNew;
    private EditText mRepeat;

    @Override
    protected void initHeader() {
        mLlBack = findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView mTvTitle = findViewById(R.id.tab_head_tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.me_login_modify_password);
    }

    @Override
    protected void initView() {
        // 注册用户服务
        mConference.setUserService(SettingsUserPasswordActivity.this);

        mNickname = findViewById(R.id.user_nickname_old);
        mOld = findViewById(R.id.user_password_et_old);
        mNew = (EditText) findViewById(R.id.user_password_et_new);
        mRepeat = (EditText) findViewById(R.id.user_password_et_new_repeat);
        Button mBtnSave = (Button) findViewById(R.id.user_password_btn_save);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_user_password;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.user_password_btn_save) {
            save();
        }
    }

    private void save() {
        ITCVcsUser user = mConference.getVcsUser();
        // With no signed-in user there is nothing to edit, so the screen is left.
        if (user == null) {
            finish();
            return;
        }
        //昵称判空
        String nickname = mNickname.getText().toString().trim();
        if (ITCTools.isEmpty(nickname)) {
            Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_login_nickname_hint);
            return;
        }

        //旧密码判空
        String nPwdStr = mOld.getText().toString().trim();
        if (ITCTools.isEmpty(nPwdStr)) {
            Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_password_old_hint);
            return;
        }

        //新密码判空
        String oPwdStr = mNew.getText().toString().trim();
        if (ITCTools.isEmpty(oPwdStr)) {
            Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_password_new_hint);
            return;
        }

        String rPwdStr = mRepeat.getText().toString().trim();
        if (ITCTools.isEmpty(rPwdStr)) {
            Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_password_repeat_hint);
            return;
        }

        // 提交修改密码请求
        if (oPwdStr.equals(rPwdStr)) {
            if (nPwdStr.equals(user.getPassword())) {  //旧密码对比
                // saveTwo reads only the nickname and password of this object.
                ITCVcsUser vcsUser = new ITCVcsUser();
                vcsUser.setPassword(oPwdStr);
                vcsUser.setAccount(nPwdStr);
                vcsUser.setNickname(nickname);
                saveTwo(vcsUser);
            } else {
                Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_password_error);
            }
        } else {
            Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_password_modify_error);
        }
    }

    /**
     * 后台另一个协议
     *
     * @param vcsUser：用户信息
     */
    private void saveTwo(ITCVcsUser vcsUser) {
        // Payload: {msgId: 0x3ff, data: [{user_id, name, password}]}. The new password is passed
        // through ITCTools.md5 rather than sent as typed.
        JSONObject jsonObject = new JSONObject();
        ITCTools.add(jsonObject, "msgId", 0x3ff);

        JSONObject jsonData = new JSONObject();
        ITCTools.add(jsonData, "user_id", mConference.getVcsUser().getId());
        ITCTools.add(jsonData, "name", vcsUser.getNickname());
        ITCTools.add(jsonData, "password", ITCTools.md5(vcsUser.getPassword()));

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonData);
        ITCTools.add(jsonObject, "data", jsonArray);

        LogUtil.e("SettingsUserPasswordActivity", "modifyUser2 user_id: " + mConference.getVcsUser().getId());
        mConference.modifyUser2(jsonObject.toString());
    }

    private void saveOne(ITCVcsUser vcsUser) {
        // 提交修改密码请求
        mConference.modifyUser(vcsUser);
    }

    @Override
    public ITCEnums.ResultCode onModifyUser(int result, ITCVcsUser user) {
        // On success this shows a toast, runs initData and closes. On failure the remote code
        // becomes a toast and the form stays filled for another try.
        if (0 == result) {
            Tools.showToast(SettingsUserPasswordActivity.this, R.string.user_modify_success);
            initData();
            finish();
        } else {
            Tools.showToast(SettingsUserPasswordActivity.this, Tools.formatRemoteResult(result));
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Unused replies are acknowledged with SUCCESS.
     */
    @Override
    public ITCEnums.ResultCode onGetVerifyCode(int result, int type, int length) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUserRegister(int result, ITCVcsUser user) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onCancellationUser(int result) {
        return null;
    }
}
