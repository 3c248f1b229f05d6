package com.branevia.api.service;

import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCLiveInfo;
import com.branevia.api.model.ITCMeetingLiveInfo;

/**
 * 直播服务
 */
public interface ITCLiveService {


    /**
     * 加入会议
     *
     * @param conferenceId
     * @param subMeetingCode
     * @param meetingServer
     * @param conferenceTitle
     * @return
     */
    ITCEnums.ResultCode onJoinMeeting(int conferenceId, String subMeetingCode, String meetingServer, String conferenceTitle);

    /**
     * 响应申请加入会议结果
     *
     * @param result 结果（0未申请、1申请中、2申请通过、3申请拒绝）
     * @return 返回状态码
     */
    ITCEnums.ResultCode onReceiveJoinMeetingResult(int result);


    /**
     * 收到VCS直播信息
     *
     * @param liveId 直播Id
     * @param info   返回信息
     * @return 返回状态码
     */
    ITCEnums.ResultCode onGetLiveInfo(int liveId, ITCMeetingLiveInfo info);

    /**
     * 聊天
     *
     * @param chatMessage 消息
     * @return 返回状态码
     */
    ITCEnums.ResultCode onReceiveChatMessage(ITCChatMessage chatMessage);

    /**
     * 获取直播流标识
     *
     * @param liveId   直播Id
     * @param liveInfo 直播信息
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListLiveInfo(int liveId, ITCLiveInfo liveInfo);

    /**
     * 终端模式更新
     * @param oldTerminalMode
     * @param newTerminalMode
     * @param reason 模式变更原因(-1:未知, 0:主动切换(如会议主动点播等), 1:被动切换(如被点名等), 2:结束会议退出)
     * @return
     */
    ITCEnums.ResultCode onUpdateTerminalMode(ITCEnums.TerminalMode oldTerminalMode, ITCEnums.TerminalMode newTerminalMode, int reason);

    /**
     * 接听
     *
     * @param conferenceId 会议Id
     * @return 返回状态码
     */
    ITCEnums.ResultCode onCallAnswer(String conferenceId);



    /**
     * 直播被关闭
     *
     * @return 返回状态码
     */
    ITCEnums.ResultCode onStopLive();

    /**
     * 登录成功（断线回调）
     * @return
     */
    ITCEnums.ResultCode onWebsocketConnectSuccess();

    /**
     * 直播多个会场合并后，点击都会会场，申请加入会议，收到拒绝
     * @return
     */
    ITCEnums.ResultCode onReceiveRefuseLiveToMeeting();

}
