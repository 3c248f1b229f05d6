/*
 * Edits the terminal's basic conference options: display name, answer mode, bandwidth, live mode,
 * pad mode, tips, auto mute, chairman sync and the three audio processing switches. initView binds
 * the widgets, and initData fills them from mConfig and mConference.getSettings(), so it needs
 * initView to have run first. Bandwidth and live mode have no widget of their own: each tap on
 * their label opens a bottom-sheet style Dialog, and the chosen value is held in mBandwidth or
 * mLiveMode. save() reads every widget and both held values, builds new ITCConfig, ITCSettings and
 * ITCAudio3A objects, and hands them to mConference.
 */
package com.branevia.activity;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCSettings;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

/**
 * 基本设置
 */
public class SettingsBasicActivity extends BaseActivity {

    private EditText mName;
    private TextView mTvLiveMode;
    private TextView mTvBandwidth;
    private Spinner mSpAnsweMode;

    private Switch mSPadMode;
    private Switch mSAec;
    private Switch mSNs;
    private Switch mSAgc;
    private Switch mSTips;
    private Switch mSAutoMute;
    private Switch mSChairmanSyc;

    /**
     * The dialog most recently built by showBandwidthDialog or showLiveModeDialog; the dialog
     * buttons in onClick cancel whichever one this currently refers to.
     */
    private Dialog mDialog;

    /**
     * Pending live mode choice, seeded from settings in initData and changed only by the live mode
     * dialog buttons; save() writes it out unchanged.
     */
    private ITCEnums.LiveMode mLiveMode;
    /**
     * Pending bandwidth choice, seeded from mConfig in initData; save() stores it as its ordinal,
     * so picking the third option (P7201024) saves P7201024.ordinal().
     */
    private ITCEnums.Bandwidth mBandwidth;


    @Override
    protected int getLayout() {
        return R.layout.activity_settings_basic;
    }

    @Override
    protected void initHeader() {
        mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tab_head_tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.me_basic);
    }

    @Override
    protected void initView() {
        mName = (EditText) findViewById(R.id.basic_name);
        mTvBandwidth = (TextView) findViewById(R.id.basic_tv_bandwidth);
        mTvBandwidth.setOnClickListener(this);
        mTvLiveMode = (TextView) findViewById(R.id.basic_tv_live_mode);
        mTvLiveMode.setOnClickListener(this);
        mSpAnsweMode = (Spinner) findViewById(R.id.basic_sp_answer_mode);
        mSAec = (Switch) findViewById(R.id.basic_aec);
        mSNs = (Switch) findViewById(R.id.basic_ns);
        mSAgc = (Switch) findViewById(R.id.basic_agc);
        mSTips = (Switch) findViewById(R.id.basic_tips);
        mSChairmanSyc = (Switch) findViewById(R.id.basic_chairman_sync);
        mSPadMode = (Switch) findViewById(R.id.basic_pad_mode);
        mSAutoMute = (Switch) findViewById(R.id.basic_auto_mute);
        Button btnSave = (Button) findViewById(R.id.basic_btn_save);
        btnSave.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mSPadMode.setChecked(mConfig.getPadMode());
        ITCSettings settings = mConference.getSettings();
        mSAutoMute.setChecked(settings.getAutoMute());
        mSTips.setChecked(mConfig.getShowTips());
        mSChairmanSyc.setChecked(settings.getChairmanSyncCmd());
        mBandwidth = mConfig.getBandwidth();
        formatBandwidth(mBandwidth);
        mLiveMode = mConference.getSettings().getLiveMode();
        formatLiveMode(mLiveMode);
        ITCAudio3A audio3A = settings.getAudio3A();
        // Uses the enum ordinal as the spinner position, so spinner entries must be in the same
        // order as the AnswerMode constants.
        mSpAnsweMode.setSelection(settings.getAnswerMode().ordinal());
        mSAec.setChecked(audio3A.isAec());
        mSNs.setChecked(audio3A.isNs());
        mSAgc.setChecked(audio3A.isAgc());
        ITCTools.setEditTextValue(mName, settings.getTerminalName());
    }

    /**
     * Maps a bandwidth value to its label string; any value that is not one of the first four,
     * including P10802048 and null, falls through to bandwidth_4.
     */
    private void formatBandwidth(ITCEnums.Bandwidth bandwidth) {
        int resId;
        if (bandwidth == ITCEnums.Bandwidth.CIF) {
            resId = R.string.bandwidth_0;
        } else if (bandwidth == ITCEnums.Bandwidth.WVGA) {
            resId = R.string.bandwidth_1;
        } else if (bandwidth == ITCEnums.Bandwidth.P7201024) {
            resId = R.string.bandwidth_2;
        } else if (bandwidth == ITCEnums.Bandwidth.P7201536) {
            resId = R.string.bandwidth_3;
        } else {
            resId = R.string.bandwidth_4;
        }
        mTvBandwidth.setText(resId);
    }

    /**
     * Sets the live mode label; anything other than REALTIME or MIDDLE, including null, is shown
     * as fluent.
     */
    private void formatLiveMode(ITCEnums.LiveMode mode) {
        int resId;
        if (mode == ITCEnums.LiveMode.REALTIME) {
            resId = R.string.me_basic_live_mode_real_time;
        } else if (mode == ITCEnums.LiveMode.MIDDLE) {
            resId = R.string.me_basic_live_mode_middle;
        } else {
            resId = R.string.me_basic_live_mode_fluent;
        }
        mTvLiveMode.setText(resId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.basic_btn_save) {
            save();
        } else if (id == R.id.basic_tv_bandwidth) {
            showBandwidthDialog();
        } else if (id == R.id.basic_tv_live_mode) {
            showLiveModeDialog();
        } else if (id == R.id.bandwidth_btn_0) {
            mBandwidth = ITCEnums.Bandwidth.CIF;
            formatBandwidth(mBandwidth);
            mDialog.cancel();
        } else if (id == R.id.bandwidth_btn_1) {
            mBandwidth = ITCEnums.Bandwidth.WVGA;
            formatBandwidth(mBandwidth);
            mDialog.cancel();
        } else if (id == R.id.bandwidth_btn_2) {
            mBandwidth = ITCEnums.Bandwidth.P7201024;
            formatBandwidth(mBandwidth);
            mDialog.cancel();
        } else if (id == R.id.bandwidth_btn_3) {
            mBandwidth = ITCEnums.Bandwidth.P7201536;
            formatBandwidth(mBandwidth);
            mDialog.cancel();
        } else if (id == R.id.bandwidth_btn_4) {
            mBandwidth = ITCEnums.Bandwidth.P10802048;
            formatBandwidth(mBandwidth);
            mDialog.cancel();
        } else if (id == R.id.bandwidth_btn_cancel) {
            mDialog.cancel();
        } else if (id == R.id.live_mode_btn_real_time) {
            mLiveMode = ITCEnums.LiveMode.REALTIME;
            formatLiveMode(mLiveMode);
            mDialog.cancel();
        } else if (id == R.id.live_mode_btn_middle) {
            mLiveMode = ITCEnums.LiveMode.MIDDLE;
            formatLiveMode(mLiveMode);
            mDialog.cancel();
        } else if (id == R.id.live_mode_btn_fluent) {
            mLiveMode = ITCEnums.LiveMode.FLUENT;
            formatLiveMode(mLiveMode);
            mDialog.cancel();
        } else if (id == R.id.live_mode_btn_cancel) {
            mDialog.cancel();
        }
    }


    /**
     * Builds a new dialog on every call and highlights the button that matches the current
     * mBandwidth, so the user sees which option is active; the other buttons keep their layout
     * background.
     */
    private void showBandwidthDialog() {
        View inflate = View.inflate(this, R.layout.dialog_spinner_bandwidth, null);
        Button btn1 = (Button) inflate.findViewById(R.id.bandwidth_btn_0);
        btn1.setOnClickListener(this);
        if (mBandwidth == ITCEnums.Bandwidth.CIF) {
            btn1.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btn2 = (Button) inflate.findViewById(R.id.bandwidth_btn_1);
        btn2.setOnClickListener(this);
        if (mBandwidth == ITCEnums.Bandwidth.WVGA) {
            btn2.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btn3 = (Button) inflate.findViewById(R.id.bandwidth_btn_2);
        btn3.setOnClickListener(this);
        if (mBandwidth == ITCEnums.Bandwidth.P7201024) {
            btn3.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btn4 = (Button) inflate.findViewById(R.id.bandwidth_btn_3);
        btn4.setOnClickListener(this);
        if (mBandwidth == ITCEnums.Bandwidth.P7201536) {
            btn4.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btn5 = (Button) inflate.findViewById(R.id.bandwidth_btn_4);
        btn5.setOnClickListener(this);
        if (mBandwidth == ITCEnums.Bandwidth.P10802048) {
            btn5.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btnCancel = (Button) inflate.findViewById(R.id.bandwidth_btn_cancel);
        btnCancel.setOnClickListener(this);
        // Replaces any earlier dialog reference, which is why onClick can always cancel through
        // mDialog.
        mDialog = new Dialog(this, R.style.dialog_spinner_theme);
        mDialog.setContentView(inflate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_spinner_animation);
        // getAttributes returns the window's own params object, so the edits below act on this
        // dialog's window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // 计算得到屏幕的高度
        Point outSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(outSize);
        // Sets the vertical offset to the full display height in pixels, for example 1920 on a
        // 1080 by 1920 screen, with width stretched to the screen and height fitting the content.
        lp.y = outSize.y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(lp);
        // Touching outside closes the dialog without changing the held value, the same as the
        // cancel button.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }


    /**
     * Same construction as showBandwidthDialog, for the three live modes, highlighting the button
     * that matches mLiveMode.
     */
    private void showLiveModeDialog() {
        View inflate = View.inflate(this, R.layout.dialog_spinner_live_mode, null);
        Button btn1 = (Button) inflate.findViewById(R.id.live_mode_btn_real_time);
        btn1.setOnClickListener(this);
        if (mLiveMode == ITCEnums.LiveMode.REALTIME) {
            btn1.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btn2 = (Button) inflate.findViewById(R.id.live_mode_btn_middle);
        btn2.setOnClickListener(this);
        if (mLiveMode == ITCEnums.LiveMode.MIDDLE) {
            btn2.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btn3 = (Button) inflate.findViewById(R.id.live_mode_btn_fluent);
        btn3.setOnClickListener(this);
        if (mLiveMode == ITCEnums.LiveMode.FLUENT) {
            btn3.setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_spinner_s));
        }
        Button btnCancel = (Button) inflate.findViewById(R.id.live_mode_btn_cancel);
        btnCancel.setOnClickListener(this);
        mDialog = new Dialog(this, R.style.dialog_spinner_theme);
        mDialog.setContentView(inflate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_spinner_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // 计算得到屏幕的高度
        Point outSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(outSize);
        lp.y = outSize.y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Stops with a hint toast when the name is empty, before anything is built, so none of the
     * other changes are applied either.
     */
    private void save() {
        String name = mName.getText().toString();
        if (ITCTools.isEmpty(name)) {
            Tools.showToast(this, R.string.me_basic_name_hint);
            return;
        }
        // The spinner's selected item id is cast to int and passed as the answer mode index; this
        // lines up with the ordinal used in initData only while item ids equal positions.
        int answerModeIndex = (int) mSpAnsweMode.getSelectedItemId();
        boolean isPadMode = mSPadMode.isChecked();
        boolean isAutoMute = mSAutoMute.isChecked();
        boolean isShowTips = mSTips.isChecked();
        boolean isChairmanSync = mSChairmanSyc.isChecked();
        boolean isAec = mSAec.isChecked();
        boolean isNs = mSNs.isChecked();
        boolean isAgc = mSAgc.isChecked();
        //config
        ITCConfig config = new ITCConfig();
        config.setPadMode(isPadMode);
        config.setBandwidth(mBandwidth.ordinal());
        config.setShowTips(isShowTips);
        mConference.setConfig(config);

        //settings
        ITCSettings settings = new ITCSettings();
        settings.setTerminalName(name);
        settings.setAnswerMode(answerModeIndex);
        settings.setLiveMode(mLiveMode);
        settings.setAutoMute(isAutoMute);
        settings.setChairmanSyncCmd(isChairmanSync);
        //audio3A
        ITCAudio3A audio3A = new ITCAudio3A();
        audio3A.setAec(isAec);
        audio3A.setNs(isNs);
        audio3A.setAgc(isAgc);
        settings.setAudio3A(audio3A);
        mConference.setSettings(settings);

        // Reports success and closes as soon as both setters return.
        Tools.showToast(this, R.string.save_success);
        finish();
    }
}
