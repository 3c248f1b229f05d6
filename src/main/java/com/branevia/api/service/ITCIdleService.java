package com.branevia.api.service;

import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCVcsUser;

import java.util.List;

/**
 * 待机服务
 */
public interface ITCIdleService {

    /**
     * 刷新界面
     *
     * @return
     */
    ITCEnums.ResultCode onThirdRefreshView(ITCThirdParams thirdParams);


    /**
     * VCS登录
     *
     * @param userName
     * @param vcsUser     用户信息
     * @param isAutoLogin 是否自动登录
     * @return 返回状态码
     */
    ITCEnums.ResultCode onLoginVcs(int userName, ITCVcsUser vcsUser, boolean isAutoLogin);

    /**
     * 响应VCS注销
     *
     * @return 返回状态码
     */
    ITCEnums.ResultCode onLogoutVcs(int isAutoLogin);

    /**
     * 获取下级机构列表
     *
     * @param parentId    父机构id,获取顶级机构列表时，传-1
     * @param enterprises 返回机构列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListEnterprises(int parentId, List<ITCEnterprise> enterprises);

    /**
     * 获取某个机构下的成员列表
     *
     * @param enterpriseId        机构Id
     * @param enterpriseMemberList 返回成员列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListEnterpriseMember(int enterpriseId, int memberType, List<ITCEnterpriseMember> enterpriseMemberList);

    /**
     * 获取某个机构可选的成员列表
     *
     * @param enterpriseId        机构Id
     * @param enterpriseMemberList 返回成员列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListOptionalMembers(int enterpriseId, List<ITCEnterprise> enterpriseMemberList);

    /**
     * 获取本地某个会议所选的成员列表
     *
     * @param conferenceId         会议Id
     * @param enterpriseMemberList 返回的成员列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListMeetingSelectedMembers(int conferenceId, List<ITCEnterpriseMember> enterpriseMemberList);

    /**
     * 创建会议
     *
     * @param cycleIndex     循环索引
     * @param submitPassword 密码
     * @param title          标题
     * @param isInternal     是否非ITC用户
     * @return 返回状态码
     */
    ITCEnums.ResultCode onCreateMeeting(int cycleIndex, String submitPassword, String title, boolean isInternal);

    /**
     * 删除会议列表中的会议（只能删除不正在当前进行的会议）
     *
     * @param conferenceId 会议Id
     * @return 返回状态码
     */
    ITCEnums.ResultCode onRemoveMeeting(int conferenceId);

    /**
     * 获得历史资源列表
     *
     * @param callRecordList
     * @return
     */
    ITCEnums.ResultCode onListCallRecord(List<ITCCallRecord> callRecordList);

    /**
     * 获得某个用户的AppVersion
     *
     * @param type       设备来源：1-Android，2-iOS，3-Windows，4-Linux
     * @param appVersion
     * @return
     */
    ITCEnums.ResultCode onGetServerAppVersion(int type, ITCAppVersion appVersion);

    /**
     * 获得主页的版本信息
     *
     * @param type       人员来源
     * @param pageType   页面来源类型
     * @param pageId     页面Id
     * @return
     */
    ITCEnums.ResultCode onGetWebsiteVersion(int type, String pageType, String pageId);

    /**
     * 获取直播流标识
     *
     * @param liveId      直播Id
     * @param mediaUrl    直播媒体标识
     * @param key
     * @param httpUrl     http直播地址
     * @param rtspUrl     rtsp直播地址
     * @param meetingType 会议类型
     * @return 返回状态码
     */
    ITCEnums.ResultCode onGetJoinLiveInfo(int liveId, String mediaUrl, String key, String httpUrl, String rtspUrl, ITCEnums.MeetingType meetingType);

    /**
     * 申请成功，显示正在呼叫的界面(呼叫中心给出的申请成功，通知界面正加入这个会议)
     *
     * @param conferenceId      会议Id
     * @param conferenceNumber  会议编号
     * @param conferencePassword 会议密码
     * @param title             会议标题
     * @return 返回状态码
     */
    ITCEnums.ResultCode onJoinMeeting(int conferenceId, String conferenceNumber, String conferencePassword, String title);

    /**
     * 加入直播界面
     *
     * @param topicId     主题Id (直播的主题，即厂商编号+房间编号)
     * @param param1      参数一 （标识Ⅰ，直播的主题，一般为房间编号）
     * @param param2      参数二/标识Ⅱ （厂商编号）
     * @param param3      参数三/标识Ⅲ （房间密码）
     * @param meetingType 会议类型
     * @return 返回状态码
     */
    ITCEnums.ResultCode onJoinLive(int topicId, String param1, String param2, String param3, ITCEnums.MeetingType meetingType);

    /**
     * ping
     *
     * @param videoIp
     */
    void onPing(String videoIp);

    /**
     * 接听
     *
     * @param callId
     * @return
     */
    ITCEnums.ResultCode onCallAnswer(String callId);

    /**
     * 终端模式更新
     *
     * @param oldTerminalMode
     * @param newTerminalMode
     * @param reason          模式变更原因(-1:未知, 0:主动切换(如会议主动点播等), 1:被动切换(如被点名等), 2:结束会议退出)
     * @return
     */
    ITCEnums.ResultCode onUpdateTerminalMode(ITCEnums.TerminalMode oldTerminalMode, ITCEnums.TerminalMode newTerminalMode, int reason);

    /**
     * 会议信息通知
     *
     * @param conferenceList   会议列表
     * @return
     */
    ITCEnums.ResultCode onUpdateMeeting(List<ITCMeeting> conferenceList);

    /**
     * 更新演讲状态
     *
     * @param status
     * @return
     */
    ITCEnums.ResultCode onUpdateH239Status(ITCEnums.TerminalMode status);

    /**
     * 登录成功（无论是断线，还是断网，还是点击会议列表中的登录，都会回调）
     *
     * @return
     */
    ITCEnums.ResultCode onWebsocketConnectSuccess();

    /**
     * 云台控制
     *
     * @param ptzCmd
     */
    void onPtzCmd(ITCEnums.PtzCmd ptzCmd);

    /**
     * 重新打开摄像头
     *
     * @return
     */
    ITCEnums.ResultCode onReopenCamera();

    /**
     * 根据不同的语言加载不同的tips资源
     *
     * @param tipType 吐司类型
     */
    ITCEnums.ResultCode onShowTips(int tipType);

    /**
     * 签到
     *
     * @param signId 签票Id
     * @return 返回状态码
     */
    ITCEnums.ResultCode onSignSign(int signId);


    /**
     * 获取网络信息
     *
     * @return 返回状态码
     */
    ITCEnums.ResultCode onGetNetwork(ITCNetwork network);

    /**
     * 设置网络结果
     *
     * @param isSuccess 是否成功
     * @return 返回状态码
     */
    ITCEnums.ResultCode onSetNetworkResult(boolean isSuccess);


    /**
     * 每1秒定时轮询一次
     */
    void onTimmerPolling1000();

}
