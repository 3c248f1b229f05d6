/*
 * Sets up the H323 "more" panel. The media info, keyboard and auxiliary-stream buttons send their
 * clicks straight to the activity, which acts as their listener. The aux button's label names the
 * action a tap would take and is read from the conference's current aux state, so refreshAuxStatus
 * must run again after that state changes.
 */
package com.branevia.h323;

import android.widget.TextView;

import com.branevia.activity.H323Activity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;

/**
 * <p>
 * h323会议更多界面管理类
 */
public class MoreManage {

    private final H323Activity mActivity;
    private TextView mTvAux;

    public MoreManage(H323Activity activity) {
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        TextView mTvMediaInfo = (TextView) mActivity.findViewById(R.id.h323_more_tv_media_info);
        mTvMediaInfo.setOnClickListener(mActivity);

        TextView mTvKeyboard = (TextView) mActivity.findViewById(R.id.h323_more_tv_keyboard);
        mTvKeyboard.setOnClickListener(mActivity);

        //辅助流按钮设置监听
        mTvAux = (TextView) mActivity.findViewById(R.id.h323_more_tv_aux);
        mTvAux.setOnClickListener(mActivity);
        refreshAuxStatus();
    }

    public void refreshAuxStatus() {
        //获取辅助流状态
        ITCConference mConference = ITCConference.getInstance();
        ITCEnums.SwitchType status = mConference.getAuxStatus();
        // START shows the stop label; any other state shows the start label.
        mTvAux.setText(status == ITCEnums.SwitchType.START ? R.string.menu_aux_stop : R.string.menu_aux_start);
    }
}
