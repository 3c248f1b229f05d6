/*
 * Lets the user join a meeting or a live session by number, either typed or prefilled. When the
 * activity is opened with a "_json" extra, initView parses a meeting number, scheme, port and list
 * of IPs into mServer and prefers the IP that matches the current server. The join buttons
 * validate the number, send the request through mConference, and save the number. The
 * onJoinMeeting callback then calls the returned address, first checking an entered password
 * against the expected hash when one is set.
 */
package com.branevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCUserInputData;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeJoinMeetingActivity extends BaseActivity {

    private EditText mEtNumber;
    /**
     * Set only from the "_json" extra; without it this stays null and null is passed to
     * joinMeeting and getJoinLiveInfo.
     */
    private ITCServer mServer;
    private Activity mActivity;

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tab_head_tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.home_join_meeting);
    }

    @Override
    protected void initView() {
        mActivity = this;
        mEtNumber = (EditText) findViewById(R.id.join_et_number);
        Bundle bundle = getIntent().getExtras();
        String number = "";
        // Without extras, the field is filled with the meeting number that saveUserInputData last
        // stored.
        if (bundle == null) {
            number = mConfig.getUserInputData().getMeetingNumber();
        } else {
            try {
                String json = bundle.getString("_json");
                JSONObject jsonObject = new JSONObject(json);
                number = jsonObject.getString("number");
                String scheme = jsonObject.getString("scheme");
                int port = jsonObject.getInt("port");
                JSONArray ips = jsonObject.getJSONArray("ips");
                // Uses the current server's address when it is among the listed IPs and turns the
                // data-conference display on. Otherwise it takes the first IP and turns the
                // display off. For example, with ips [a, b] and current server b, address is b.
                String deAddress = mConference.getServer().getAddress();
                String address = "";
                for (int i = 0; i < ips.length(); i++) {
                    JSONObject ipJSON = ips.getJSONObject(i);
                    String ip = ipJSON.getString("ip");
                    if (ip.equals(deAddress)) {
                        address = ip;
                        break;
                    }
                }
                if (ITCTools.isEmpty(address)) {
                    address = ips.getJSONObject(0).getString("ip");
                    mConference.setIsShowDataConference(false);
                } else {
                    mConference.setIsShowDataConference(true);
                }
                mServer = new ITCServer();
                mServer.setAddress(address);
                mServer.setScheme(scheme);
                mServer.setWebSdkPort(port);
            } catch (Exception e) {
                Tools.showToast(this, R.string.scan_error_analysis);
                finish();
            }
        }

        ITCTools.setEditTextValue(mEtNumber, number);

        Button btnJoinMeeting = (Button) findViewById(R.id.join_btn_join_meeting);
        btnJoinMeeting.setOnClickListener(this);
        Button btnJoinLive = (Button) findViewById(R.id.join_btn_join_live);
        btnJoinLive.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home_join_meeting;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.join_btn_join_meeting) {
            meeting();
        } else if (id == R.id.join_btn_join_live) {
            live();
        }
    }

    private void meeting() {
        String id = mEtNumber.getText().toString();
        if (ITCTools.isEmpty(id)) {
            Tools.showToast(this, R.string.home_join_number_hint);
            return;
        }

        // The number is saved after the request has been sent, whatever the outcome.
        mConference.joinMeeting(id, mServer, true);
        saveUserInputData();
    }

    private void live() {
        String id = mEtNumber.getText().toString();
        if (ITCTools.isEmpty(id)) {
            Tools.showToast(this, R.string.home_join_number_hint);
            return;
        }

        // Requests the live info for the number with an empty second argument; the input is saved
        // the same way as for a meeting.
        mConference.getJoinLiveInfo(id, "", mServer, true);
        saveUserInputData();
    }

    @Override
    public ITCEnums.ResultCode onJoinMeeting(int errorCode, String password, String errorMsg, final String address) {
        // Error code 0 means the join succeeded. With no password the returned address is called
        // at once.
        if (errorCode == 0) {
            if (ITCTools.isEmpty(password)) {
                mConference.call(address, "", ITCEnums.CallFrom.MEETING);
            } else {

                final EditText editText = new EditText(this);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
                inputDialog.setTitle(R.string.meeting_password_hint);
                inputDialog.setView(editText);

                inputDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final String finalPassword = password;
                inputDialog.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The password is compared as an MD5 hash of the typed text, so the
                        // expected value must be in the form ITCTools.md5 produces. A wrong entry
                        // only shows a toast, and the dialog closes without retrying.
                        String pw = ITCTools.md5(editText.getText().toString());
                        if (finalPassword.equals(pw)) {
                            mConference.call(address, "", ITCEnums.CallFrom.MEETING);
                        } else {
                            Tools.showToast(mActivity, R.string.meeting_password_error);
                        }
                    }
                });

                inputDialog.show();
            }
        } else {
            Tools.showToast(this, Tools.formatRemoteResult(errorCode));
        }

        // SUCCESS is returned for both success and error codes, once the result has been handled
        // here.
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    protected void onDestroy() {
        saveUserInputData();
        super.onDestroy();
    }

    /**
     * Stores the field text, even when empty, in a new ITCConfig that holds only the meeting
     * number.
     */
    private void saveUserInputData() {
        String value = mEtNumber.getText().toString();
        ITCConfig config = new ITCConfig();
        ITCUserInputData userInputData = new ITCUserInputData();
        userInputData.setMeetingNumber(value);
        config.setUserInputData(userInputData);
        mConference.setConfig(config);
    }
}
