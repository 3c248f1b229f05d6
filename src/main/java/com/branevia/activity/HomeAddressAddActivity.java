/*
 * Lets the user create or edit one stored call address: either an H.323 entry reached by IP or
 * E164 number, or another type reached by an account. initData loads the address named by the
 * intent's "id" extra, or starts a blank one, and fills the form. It sets the type spinner, so
 * initView must have run first. The spinner listener changes which input fields are visible for
 * the chosen type. save() checks the fields the type needs, copies them into mAddress, and hands
 * it to the conference object as an add or a modify.
 */
package com.branevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCEnums;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

public class HomeAddressAddActivity extends BaseActivity {
    private EditText mEtName;
    private EditText mEtIp;
    private EditText mEtE164;
    private EditText mEtAccount;
    /**
     * Item positions are treated as CallType ordinals both when reading and when setting the
     * selection, so the spinner entries must be listed in enum order.
     */
    private Spinner mType;

    /**
     * Id from the launching intent; -1 means no id was passed and a new address is being created.
     */
    private int mKey;
    /**
     * Address being edited. save() writes the form into it, so it must be non-null once initData
     * has run, which every branch there ensures.
     */
    private ITCAddress mAddress;

    @Override
    protected int getLayout() {
        return R.layout.activity_home_call_address_add;
    }

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tab_head_tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.home_address_add);
    }

    @Override
    protected void initView() {
        mEtName = (EditText) findViewById(R.id.address_add_name);
        mEtIp = (EditText) findViewById(R.id.address_add_et_ip);
        mEtE164 = (EditText) findViewById(R.id.address_add_et_number);
        mEtAccount = (EditText) findViewById(R.id.address_add_et_account);
        mType = (Spinner) findViewById(R.id.address_add_type);
        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name field stays visible for every type. H.323 shows IP and E164 and hides
                // the account; any other type does the reverse.
                int value = ITCEnums.CallType.H323.ordinal();
                if(position == value){
                    mEtName.setVisibility(View.VISIBLE);
                    mEtIp.setVisibility(View.VISIBLE);
                    mEtE164.setVisibility(View.VISIBLE);
                    mEtAccount.setVisibility(View.GONE);
                }else{
                    mEtName.setVisibility(View.VISIBLE);
                    mEtIp.setVisibility(View.GONE);
                    mEtE164.setVisibility(View.GONE);
                    mEtAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button btnSave = (Button) findViewById(R.id.address_add_btn_save);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mKey = intent.getIntExtra("id", -1);
        if(mKey == -1){
            mAddress = new ITCAddress();
        } else {
            mAddress = mConference.getAddress(mKey);
            // The fields and the type are filled only when an address is found for the key.
            if (mAddress != null){
                mType.setSelection(mAddress.getType().ordinal());
                mEtName.setText(mAddress.getName());
                mEtIp.setText(mAddress.getIp());
                mEtE164.setText(mAddress.getE164());
                mEtAccount.setText(mAddress.getAccount());
            } else {
                // An id with no stored address falls back to a blank address, so saving then takes
                // the add path if that address's key is null.
                mAddress = new ITCAddress();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.address_add_btn_save) {
            save();
        }
    }

    private void save(){
        // The type is written first, even if a later check fails, because the getType() branch
        // below decides which fields are required.
        mAddress.setType(mType.getSelectedItemPosition());
        String name = mEtName.getText().toString();
        if(ITCTools.isEmpty(name)){
            Tools.showToast(this, R.string.address_name_hint);
            return;
        }
        mAddress.setName(name);
        String ip = mEtIp.getText().toString();
        String e164 = mEtE164.getText().toString();
        String account = mEtAccount.getText().toString();
        // A VCS entry needs its account. An H.323 one needs at least one of IP or E164; both are
        // stored as typed, so one of them may be saved as an empty string.
        if(mAddress.getType() != ITCEnums.CallType.H323){
            if(ITCTools.isEmpty(account)){
                Tools.showToast(this, R.string.address_account_hint);
                return;
            }
            mAddress.setAccount(account);
        } else if(ITCTools.isEmpty(ip) && ITCTools.isEmpty(e164)){
            Tools.showToast(this, R.string.address_ip_e164_error);
            return;
        } else {
            mAddress.setIp(ip);
            mAddress.setE164(e164);
        }
        ITCEnums.ResultCode result;
        // A null key marks an address that has not been stored yet, so it is added; an address
        // with a key is modified in place.
        if(mAddress.getKey() == null){
            result = mConference.addAddress(mAddress);
        } else {
            result = mConference.modifyAddress(mAddress);
        }
        // Any result other than SUCCESS keeps the screen open and shows the name error toast,
        // whatever the actual cause was.
        if(result == ITCEnums.ResultCode.SUCCESS){
            finish();
        } else {
            Tools.showToast(this, R.string.address_name_error);
        }
    }
}
