package com.branevia.api.service;

import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCTerminalEncoderBitrate;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCWindowLayout;

import java.util.List;

//会议服务
public interface ITCVcsService {

    /**
     * 每1秒定时轮询一次
     */
    void onTimmerPolling1000();

    /**
     * 设置视频
     *
     * @param windowLayouts
     * @param vcsLayout
     * @return
     */
    ITCEnums.ResultCode onUpdateLayout(List<ITCWindowLayout> windowLayouts, ITCEnums.VcsLayout vcsLayout);

    /**
     * 刷新界面
     *
     * @return
     */
    ITCEnums.ResultCode onThirdRefreshView(ITCThirdParams thirdParams);

    /**
     * 接受聊天天消息
     *
     * @param message 消息
     * @return 返回状态码
     */
    ITCEnums.ResultCode onReceiveChatMessage(ITCChatMessage message);

    /**
     * 申请入会
     *
     * @param info 成员信息
     * @return 返回状态码
     */
    ITCEnums.ResultCode onReceiveApplyToMeeting(ITCLiveMemberInfo info);

    /**
     * 收到会议信息
     *
     * @param meetingInfo
     * @return
     */
    ITCEnums.ResultCode onReceiveMeetingInfo(ITCMeetingInfo meetingInfo);

    /**
     * 会议模式修改通知
     *
     * @param mode 会议模式：0:自由模式,1:点名模式,2:主席模式
     * @return 返回状态码
     */
    ITCEnums.ResultCode onUpdateMeetingMode(ITCEnums.MeetingMode mode);

    /**
     * 成员举手
     * @param info
     * @return
     */
    ITCEnums.ResultCode onMemberApplySpeech(ITCMember info);

    /**
     * 会议终端模式
     *
     * @param mode
     * @return
     */
    ITCEnums.ResultCode onUpdateTerminalMode(int mode);

    /**
     * 收到辅流
     *
     * @param receiveAux
     * @return
     */
    ITCEnums.ResultCode onUpdateReceiveAux(boolean receiveAux);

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
     * @param remoteMediaInfo
     */
    void onMediaInfo(ITCMediaInfo localMediaInfo, ITCMediaInfo remoteMediaInfo);

    /**
     * 云台控制
     *
     * @param ptzCmd
     */
    void onPtzCmd(ITCEnums.PtzCmd ptzCmd);

    /**
     * 展示吐司
     *
     * @param tipType 吐司类型
     */
    ITCEnums.ResultCode onShowTips(int tipType);

    /**
     * 登录成功（无论是断线，还是断网，都会回调）
     *
     * @return
     */
    ITCEnums.ResultCode onWebsocketConnectSuccess();


    /**
     * 显示横幅
     * @param url webview的网址
     * @return
     */
    ITCEnums.ResultCode onUpdateBanner(String url);

    /**
     * 展示文本滚动
     * @param text  文本信息
     * @return
     */
    ITCEnums.ResultCode onUpdateScroll(String text);

    /**
     * 展示所有的会议成员信息
     * @param addedMembers 新增成员
     * @param removeMembers 需要移除的成员
     * @param updateMembers 需要更新的成员
     * @return
     */
    ITCEnums.ResultCode onUpdateMembers(List<ITCMember> addedMembers, List<ITCMember> removeMembers, List<ITCMember> updateMembers);

    /**
     * 变成直播成功后，主动刷新主页
     * @param callServerId
     * @return
     */
    ITCEnums.ResultCode onRefreshVideoPage(int callServerId, int statusType);

    /**
     * 更新编码码流信息
     * @param terminalEncoderBitrate
     * @return
     */
    ITCEnums.ResultCode onUpdateTerminaEncoderBitrate(ITCTerminalEncoderBitrate terminalEncoderBitrate);

    /**
     * 切换直播/点播 失败
     * @param talkType
     * @return
     */
    ITCEnums.ResultCode onChangeToLiveFailed(int talkType);

    /**
     * 直播有新的付费用户申请进入会议，并且通知H5
     * @param applyType 响应 0 申请成功（直播模式中，拒绝操作），1 申请失败（直播模式拒绝开始前，这个请求是在非直播页面请求的），2 申请进入
     * @param removeMember 当前操作人的信息
     * @return
     */
    ITCEnums.ResultCode onReceiveChairmanChangeToLiveSendResult(int applyType, ITCMember removeMember);

    /**
     * 直播主席请求 切换到 直播模式的返回值
     * @param applyType 响应 0 申请成功（直播模式中，拒绝操作），1 申请失败（直播模式拒绝开始前，这个请求是在非直播页面请求的），2 申请进入
     * @param removeMember 直播主席的信息
     * @return
     */
    ITCEnums.ResultCode onReceiveChairmanChangeToLiveChangeResult(int applyType, ITCMember removeMember);

}
