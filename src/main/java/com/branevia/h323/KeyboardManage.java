/*
 * Wires a DTMF keypad inside the H323 activity. The constructor finds the command field and twelve
 * key views and registers itself as their click listener. A key press reads the key's label, sends
 * it as a DTMF command through the conference singleton, and appends it to the visible field. The
 * back area hides the floating window through the activity, and clicks on the head and keyboard
 * container are caught and ignored.
 */
package com.branevia.h323;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.activity.H323Activity;
import com.branevia.api.ITCConference;
import com.branevia.conference.phone.R;

/**
 * <p>
 * h323键盘管理类
 */
public class KeyboardManage implements View.OnClickListener {

    private EditText mEtCmd;
    private final H323Activity mActivity;
    private final ITCConference mConference;

    /**
     * Twelve key ids. onClick casts any view that is not back, head or container to TextView, so
     * each of these must be a TextView in the layout.
     */
    private int[] mTvIds = {
            R.id.keyboard_tv_0,
            R.id.keyboard_tv_1,
            R.id.keyboard_tv_2,
            R.id.keyboard_tv_3,
            R.id.keyboard_tv_4,
            R.id.keyboard_tv_5,
            R.id.keyboard_tv_6,
            R.id.keyboard_tv_7,
            R.id.keyboard_tv_8,
            R.id.keyboard_tv_9,
            R.id.keyboard_tv_11,
            R.id.keyboard_tv_12,};

    /**
     * initView looks up and uses every view without null checks, so the activity must already hold
     * the keyboard layout when this constructor runs.
     */
    public KeyboardManage(H323Activity activity) {
        this.mActivity = activity;
        mConference = ITCConference.getInstance();
        initView();
    }

    private void initView() {
        mEtCmd = (EditText) mActivity.findViewById(R.id.keyboard_et_cmd);
        for (int i = 0; i < mTvIds.length; i++) {
            TextView tv = (TextView) mActivity.findViewById(mTvIds[i]);
            tv.setOnClickListener(this);
        }

        RelativeLayout rlHead = (RelativeLayout) mActivity.findViewById(R.id.keyboard_rl_head);
        rlHead.setOnClickListener(this);
        RelativeLayout rlBack = (RelativeLayout) mActivity.findViewById(R.id.keyboard_rl_back);
        rlBack.setOnClickListener(this);
        RelativeLayout mRlKeyboard = (RelativeLayout) mActivity.findViewById(R.id.keyboard_rl);
        mRlKeyboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.keyboard_rl_back) {
            mActivity.hideFloatWindow();
        } else if (id != R.id.keyboard_rl_head && id != R.id.keyboard_rl) {
            TextView mTvKey = (TextView) view;
            String text = mTvKey.getText().toString();
            addString(text);
        }
    }

    /**
     * <p>
     * 监听到输入内容时，调用此方法进行显示
     *
     * @param key 输入的内容
     */
    public void addString(String key) {
        // The key is sent before the display changes, so the DTMF still goes out when the field is
        // about to be reset.
        mConference.sendDtmfCmd(key);
        String strTemp = mEtCmd.getText().toString();
        // Once the field holds 15 or more characters, it is cleared before the append. A 16th key
        // therefore leaves only that key shown. The sent DTMF is not affected.
        if (strTemp.length() >= 15) {
            strTemp = "";
        }
        strTemp += key;
        mEtCmd.setText(strTemp);
    }

}
