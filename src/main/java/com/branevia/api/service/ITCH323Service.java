package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCWidthHeight;

/**
 * H323相关服务
 */
public interface ITCH323Service {

    /**
     * 收到会议信息
     *
     * @param info
     * @return
     */
    ITCEnums.ResultCode onReceiveMeetingInfo(ITCMeetingInfo info);

    /**
     * 会议模式更新
     *
     * @param fromMode
     * @return
     */
    ITCEnums.ResultCode onUpdateTerminalMode(int fromMode);

    /**
     * 收到辅流
     *
     * @param receiveAux
     * @return
     */
    ITCEnums.ResultCode onReceiveAux(ITCEnums.SwitchType receiveAux);

    /**
     * 收到协同
     *
     * @param openType
     * @return
     */
    ITCEnums.ResultCode onReceiveWhiteboardCoordination(ITCEnums.SwitchType openType);

    /**
     * 更新媒体信息
     *
     * @param localMediaInfo
     * @param remoteMedaiInfo
     */
    void onMediaInfo(ITCMediaInfo localMediaInfo, ITCMediaInfo remoteMedaiInfo);

    /**
     * 展示吐司
     *
     * @param tipType 吐司类型
     */
    ITCEnums.ResultCode onShowTips(int tipType);

    /**
     * 第三方刷新界面
     *
     * @param params
     * @return
     */
    ITCEnums.ResultCode onThirdRefreshView(ITCThirdParams params);

    /**
     * 更新布局
     *
     * @param displayedLayoutType
     * @param isSelfLayout
     * @param selfScreenSize
     * @return
     */
    ITCEnums.ResultCode onUpdateLayout(ITCEnums.H323Layout displayedLayoutType, boolean isSelfLayout, ITCWidthHeight selfScreenSize);

    /**
     * 每1秒定时轮询一次
     */
    void onTimmerPolling1000();

    /**
     * 云台控制
     *
     * @param ptzCmd
     */
    void onPtzCmd(ITCEnums.PtzCmd ptzCmd);

    /**
     * 登录成功（无论是断线，还是断网，还是点击会议列表中的登录，都会回调）
     *
     * @return
     */
    ITCEnums.ResultCode onWebsocketConnectSuccess();

}
