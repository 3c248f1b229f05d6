/*
 * Builds a dialing screen with two tabs: a call tab that pairs a number field with an on-screen
 * keypad and a list of call records, and an address tab that lists saved addresses with swipe
 * actions to edit or delete them. mCurType selects the tab and changeTab swaps the tab styling,
 * visible panels and header buttons to match. Keypad callbacks edit mEtNumber at the cursor and
 * start an H323 call. Both lists are reloaded from mConference in onResume and after each
 * deletion. The typed number is saved through setConfig when a call starts and in onDestroy, and
 * initCall reads it back from mConfig to fill the field.
 */
package com.branevia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branevia.adapter.AddressAdapter;
import com.branevia.adapter.CallRecordAdapter;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCUserInputData;
import com.branevia.components.MyKeyboard;
import com.branevia.components.swipe.SwipeMenu;
import com.branevia.components.swipe.SwipeMenuCreator;
import com.branevia.components.swipe.SwipeMenuItem;
import com.branevia.components.swipe.SwipeMenuListView;
import com.branevia.conference.phone.R;

import java.lang.reflect.Method;
import java.util.List;

public class HomeCallActivity extends BaseActivity implements View.OnTouchListener, AbsListView.OnScrollListener, TextWatcher, CallRecordAdapter.OnCallRecordClickListener,
        MyKeyboard.OnMyKeyNumberListener, AddressAdapter.OnAddressItemClickListener {

    /**
     * Values for mCurType; changeTab treats every value other than TYPE_CALL as the address tab.
     */
    private static final int TYPE_CALL = 0;
    private static final int TYPE_ADDRESS = 1;

    private Context mContext;
    private TextView mTabCall, mTabAddress, mTvEmpty, mTvAdd;
    private MyKeyboard mMyKeyNumber;
    private SwipeMenuListView mListView, mAddressView;
    private EditText mEtNumber;
    private LinearLayout mLlDail, mLlAddress;
    private ImageView mIvClear;
    private CallRecordAdapter mCallRecordAdapter;
    private AddressAdapter mHomeAddressAdapter;
    private List<ITCCallRecord> mRecords;
    private List<ITCAddress> mAddress;

    /**
     * Tab currently shown; initView starts it at TYPE_CALL and the header clicks change it.
     */
    private int mCurType;

    @Override
    protected void onResume() {
        // Both lists are fetched again on every resume so that edits made in
        // HomeAddressAddActivity show up on return; the null checks cover adapters that have not
        // been created yet.
        mAddress = mConference.listAddress("");
        if (mHomeAddressAdapter != null) {
            mHomeAddressAdapter.refreshData(mAddress);
        }

        mRecords = mConference.listRecords();
        if (mCallRecordAdapter != null) {
            mCallRecordAdapter.refreshData(mRecords);
        }
        super.onResume();
    }

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        LinearLayout leftll = (LinearLayout) findViewById(R.id.tab_head_ll_call);
        leftll.setVisibility(View.VISIBLE);


        mTabCall = (TextView) findViewById(R.id.tab_head_tv_call);
        mTabCall.setOnClickListener(this);
        mTabAddress = (TextView) findViewById(R.id.tab_head_tv_address);
        mTabAddress.setOnClickListener(this);


        // The header starts in call-tab form, with the empty-records button shown and the
        // add-address button hidden, matching the TYPE_CALL value that initView sets.
        mTvEmpty = (TextView) findViewById(R.id.itc_tab_empty);
        mTvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setOnClickListener(this);

        mTvAdd = (TextView) findViewById(R.id.itc_tab_add);
        mTvAdd.setVisibility(View.GONE);
        mTvAdd.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mContext = this;
        mCurType = TYPE_CALL;
        // Both tabs are built up front, and switching tabs only changes visibility, so neither
        // list is rebuilt when the user changes tabs.
        initCall();
        initAddress();
    }

    private void initCall() {
        mLlDail = (LinearLayout) findViewById(R.id.home_call_ll_dail);
        mLlAddress = (LinearLayout) findViewById(R.id.home_call_ll_address);
        mMyKeyNumber = (MyKeyboard) findViewById(R.id.home_call_keyboard);
        mMyKeyNumber.setOnMyKeyNumberListener(this);

        mIvClear = (ImageView) findViewById(R.id.call_iv_clear);
        mIvClear.setOnClickListener(this);

        // Tapping the area around the records list hides the keypad; onClick handles it.
        LinearLayout recordsParent = (LinearLayout) findViewById(R.id.call_dail_ll_records);
        recordsParent.setOnClickListener(this);

        mRecords = mConference.listRecords();
        mListView = (SwipeMenuListView) findViewById(R.id.call_dail_sv_records);
        mListView.setOnScrollListener(this);
        mListView.setMenuCreator(new MySwipeMenuCreator());
        mCallRecordAdapter = new CallRecordAdapter(this, mRecords);
        mCallRecordAdapter.setOnCallRecordClickListener(this);
        mListView.setAdapter(mCallRecordAdapter);


        mEtNumber = (EditText) findViewById(R.id.call_dail_et_number);
        // The value is written before the TextWatcher is added on the next lines, so
        // afterTextChanged does not fire for it, and the clear icon has to be shown here by hand.
        String value = mConfig.getUserInputData().getCallNumber();
        ITCTools.setEditTextValue(mEtNumber, value);
        if (!ITCTools.isEmpty(value)) {
            mIvClear.setVisibility(View.VISIBLE);
        }

        mEtNumber.setOnTouchListener(this);
        mEtNumber.addTextChangedListener(this);
        // Stops the system soft keyboard from opening on focus so that only MyKeyboard is used.
        // Old API levels get a null input type. Newer ones call setShowSoftInputOnFocus(false)
        // through reflection, and any exception from the lookup or the call is ignored, leaving
        // the field's default behaviour.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            mEtNumber.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(mEtNumber, false);
            } catch (Exception e) {

            }
        }
    }

    private void initAddress() {
        mAddress = mConference.listAddress("");
        mAddressView = (SwipeMenuListView) findViewById(R.id.dial_local_rb);
        mAddressView.setMenuCreator(new MyAddressSwipeMenuCreator());
        mAddressView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes mAddress, so mAddress must be the same list the adapter was
                // last given; removeLocalAddress keeps them in step by refreshing the adapter with
                // each new list.
                ITCAddress address = mAddress.get(position);
                int key = address.getKey();
                // The index follows the order in which MyAddressSwipeMenuCreator adds its items: 0
                // is edit, which opens HomeAddressAddActivity with the address key as "id", and 1
                // is delete.
                switch (index) {
                    case 0:
                        Intent intent = new Intent(mContext, HomeAddressAddActivity.class);
                        intent.putExtra("id", key);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        removeLocalAddress(address);
                        break;
                }
                return false;
            }
        });
        mHomeAddressAdapter = new AddressAdapter(this, mAddress);
        mHomeAddressAdapter.setOnAddressItemClickListener(this);
        mAddressView.setAdapter(mHomeAddressAdapter);
    }

    private void emptyCallRecords() {
        // With no records there is nothing to clear, so no confirmation dialog is shown.
        if (mRecords.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeCallActivity.this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.label_empty_confim);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the records of both the H323 and VCS call types, passing null for the
                // record, then reloads the list so that the adapter shows what is left.
                mConference.removeCallRecord(ITCEnums.CallType.H323, null);
                mConference.removeCallRecord(ITCEnums.CallType.VCS, null);
                mRecords = mConference.listRecords();
                if (mCallRecordAdapter != null) {
                    mCallRecordAdapter.refreshData(mRecords);
                }
            }
        });
        // The cancel listener does nothing, so the dialog simply closes and the records stay.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation before deleting one saved address by its key; on confirm it reloads
     * the full address list with an empty filter and passes it to the adapter.
     */
    private void removeLocalAddress(final ITCAddress address) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.label_remove_confim);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConference.removeAddress(address.getKey());
                mAddress = mConference.listAddress("");
                mHomeAddressAdapter.refreshData(mAddress);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home_call;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.tab_head_tv_call) {
            mCurType = TYPE_CALL;
            changeTab();
        } else if (id == R.id.tab_head_tv_address) {
            mCurType = TYPE_ADDRESS;
            changeTab();
        } else if (id == R.id.itc_tab_empty) {
            emptyCallRecords();
        } else if (id == R.id.itc_tab_add) {
            Intent intent = new Intent(mContext, HomeAddressAddActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.call_iv_clear) {
            // Clearing the text fires afterTextChanged, which then hides this clear icon.
            mEtNumber.setText("");
        } else if (id == R.id.call_dail_ll_records) {
            if (mMyKeyNumber.getVisibility() == View.VISIBLE) {
                mMyKeyNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switching to the address tab also hides the keypad. Switching back to calls does not show it
     * again; it reappears when the number field is touched.
     */
    private void changeTab() {
        if (mCurType == TYPE_CALL) {
            mTabCall.setBackground(ContextCompat.getDrawable(this, R.drawable.tabbar_left_blue));
            mTabCall.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTabAddress.setBackground(ContextCompat.getDrawable(this, R.drawable.tabbar_right_white));
            mTabAddress.setTextColor(ContextCompat.getColor(this, R.color.blue));

            mLlDail.setVisibility(View.VISIBLE);
            mLlAddress.setVisibility(View.GONE);

            mTvEmpty.setVisibility(View.VISIBLE);
            mTvAdd.setVisibility(View.GONE);
        } else {
            mTabCall.setBackground(ContextCompat.getDrawable(this, R.drawable.tabbar_left_white));
            mTabCall.setTextColor(ContextCompat.getColor(this, R.color.blue));
            mTabAddress.setBackground(ContextCompat.getDrawable(this, R.drawable.tabbar_right_blue));
            mTabAddress.setTextColor(ContextCompat.getColor(this, R.color.white));

            mLlDail.setVisibility(View.GONE);
            mLlAddress.setVisibility(View.VISIBLE);

            mTvEmpty.setVisibility(View.GONE);
            mTvAdd.setVisibility(View.VISIBLE);

            mMyKeyNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallRecordClick(ITCCallRecord record) {
        // While the keypad is open, the first tap on a record only closes it and places no call; a
        // second tap calls.
        if (mMyKeyNumber.getVisibility() == View.VISIBLE) {
            mMyKeyNumber.setVisibility(View.GONE);
            return;
        }

        mConference.call(record);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = mEtNumber.getText().toString();
        // The clear icon is shown only while the field holds text, for both keypad edits and
        // clears.
        mIvClear.setVisibility(ITCTools.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the EditText still handles it, for
        // example to place the cursor.
        if (v.getId() == R.id.call_dail_et_number) {
            mMyKeyNumber.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling the records list hides the keypad. Only mListView registers this listener, so
        // scrolling the address list does not trigger it.
        if (mMyKeyNumber != null && mMyKeyNumber.getVisibility() == View.VISIBLE) {
            mMyKeyNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onAddNumber(String number) {
        addString(number);
    }

    /**
     * Inserts the key text at the cursor. A negative selection or a cursor at the end appends
     * instead. For example, with "123" and the cursor at 1, adding "9" gives "1923".
     */
    private void addString(String value) {
        int index = mEtNumber.getSelectionStart();
        String str = mEtNumber.getText().toString();
        if (index < 0 || index >= str.length()) {
            mEtNumber.append(value);
        } else {
            Editable editable = mEtNumber.getEditableText();
            editable.insert(index, value);
        }
    }

    @Override
    public void onCallNumber() {
        String number = mEtNumber.getText().toString();
        // An empty field places no call and saves nothing.
        if (ITCTools.isEmpty(number)) {
            return;
        }

        // Saves the number in a new ITCConfig whose user input data holds only the call number,
        // then places an H323 call to it.
        ITCConfig config = new ITCConfig();
        ITCUserInputData userInputData = new ITCUserInputData();
        userInputData.setCallNumber(number);
        config.setUserInputData(userInputData);
        mConference.setConfig(config);

        mConference.call(ITCEnums.CallType.H323, number);
    }

    @Override
    public void onDeleteNumber() {
        // Deletes the one character before the cursor; with "123" and the cursor at 2 the text
        // becomes "13". At position 0 nothing changes. Only the selection start is used, so a
        // selected range is not removed as a whole.
        int index = mEtNumber.getSelectionStart();
        if (index > 0) {
            mEtNumber.getText().delete(index - 1, index);
        }
    }

    @Override
    public void onHideKeyboard() {
        mMyKeyNumber.setVisibility(View.GONE);
    }

    @Override
    public void onClearNumber() {
        mEtNumber.setText("");
    }

    @Override
    public void onAddressItemClickListener(ITCAddress address) {
        mConference.call(address);
    }

    @Override
    protected void onDestroy() {
        // Saves whatever is in the number field, including an empty string, so initCall can
        // restore it next time.
        String value = mEtNumber.getText().toString();
        ITCConfig config = new ITCConfig();
        ITCUserInputData userInputData = new ITCUserInputData();
        userInputData.setCallNumber(value);
        config.setUserInputData(userInputData);
        mConference.setConfig(config);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int index, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    /**
     * Builds the two 90dp swipe items for each address row. Their order, edit first and then
     * delete, fixes the index values handled in onMenuItemClick.
     */
    private class MyAddressSwipeMenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu, int index) {
            SwipeMenuItem editItem = new SwipeMenuItem(mContext);
            editItem.setBackground(new ColorDrawable(Color.GRAY));
            editItem.setWidth(ITCTools.dip2px(mContext, 90.0F));
            editItem.setTitle(R.string.edit);
            editItem.setTitleSize(16);
            editItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(editItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(Color.RED));
            deleteItem.setWidth(ITCTools.dip2px(mContext, 90.0F));
            deleteItem.setTitle(R.string.delete);
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);

        }
    }

    /**
     * Adds no items, so record rows have no swipe actions.
     */
    private class MySwipeMenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu, int index) {
        }
    }
}
