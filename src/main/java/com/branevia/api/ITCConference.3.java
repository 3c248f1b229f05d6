package com.branevia.api;

import android.app.Activity;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.engine.ScreenRecordEngine;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMeetingLiveInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCMemberResources;
import com.branevia.api.model.ITCPolling;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWhiteboardItem;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowView;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCVcsService;
import java.util.List;
import org.json.JSONObject;

public class ITCConference implements ITCQueueService, ITCPushChangeService {

    private final Absphone mAbsphone;
    private MsgQueue queues;
    private ITCConfig mConfig;
    private ITCMemberResources mMemberResources;
    private List<ITCMember> members;
    private ITCIdleService idleService;
    private ITCH323Service h323Service;
    private ITCVcsService vcsService;
    private boolean mIsReceiveRemoteAux = false;
    private boolean mIsFloatWindow = false;

    private String mWebsocketId;
    private ITCPushChangeService pushChangeService;

    /**
     * 设置屏幕捕捉状态
     *
     * @param status {@link ITCEnums.SwitchType#START}开启 {@link ITCEnums.SwitchType#STOP}停止
     */
    public void setScreenCapture(ITCEnums.SwitchType status) {
        MediaEngine.getInstance().setScreenCaptureStatus(status);
    }

    /**
     * 获取屏幕捕捉状态
     *
     * @return
     */
    public ITCEnums.SwitchType getScreenCapture() {
        return MediaEngine.getInstance().getScreenCaptureStatus();
    }

    public void createCaptureScreenJpeg() {
        ScreenRecordEngine.getInstance().createCaptureScreenJpeg();
    }

    /**
     * 发送YUV_420视频帧
     *
     * @param buf
     * @param size
     * @param width
     */
    public void sendVideoYUV(byte[] buf, int size, int width) {
        mAbsphone.sendYUV420VideoFrame(buf, size, width);
    }

    /**
     * 发送H264视频帧
     *
     * @param buf
     * @param timestamp
     * @param size
     */
    public void sendVideoH264(byte[] buf, long timestamp, int size) {
        mAbsphone.sendH264VideoFrame(buf, timestamp, size);
    }

    /**
     * 发送DTMF
     *
     * @param cmd 根据特定的DTMF命令发送
     */
    public void sendDtmfCmd(String cmd) {
        mAbsphone.sendDtmfCmd(cmd);
    }

    /**
     * 获取麦克风状态
     *
     * @return
     */
    public ITCEnums.SwitchType getAudioStatus() {
        boolean isAudios = mAbsphone.getAudioStatus();
        return isAudios ? ITCEnums.SwitchType.START : ITCEnums.SwitchType.STOP;
    }

    /**
     * 设置麦克风状态
     *
     * @param status
     * @return
     */
    public int setAudioStatus(ITCEnums.SwitchType status) {
        // The state is read back after the native call rather than taken from the argument. This
        // way listeners and third-party param 10 see the state the native layer actually reports.
        int iResult = mAbsphone.setAudioStatus(status == ITCEnums.SwitchType.START);
        ITCEnums.SwitchType audioStatus = getAudioStatus();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.AUDIO_STATUS, audioStatus);
        }
        ITCTools.addThirdParams(10, audioStatus);
        return iResult;
    }

    /**
     * 获取外放状态
     *
     * @return
     */
    public ITCEnums.SwitchType getVoiceStatus() {
        boolean isSilence = mConfig.getSilence();
        return isSilence ? ITCEnums.SwitchType.STOP : ITCEnums.SwitchType.START;
    }

    /**
     * 刷新外放状态，未传入状态时以当前外放状态为准
     *
     * @param status
     */
    public ITCEnums.SwitchType refreshVoiceStatus(ITCEnums.SwitchType status) {
        // A null status means "keep the current state", taken from getVoiceStatus(). The value
        // returned is read again after setConfig and the play-status refresh.
        ITCEnums.SwitchType syncStatus = status;
        if (syncStatus == null) {
            ITCEnums.SwitchType type = getVoiceStatus();
            syncStatus = type;
        }
        // A fresh config is built that sets only the silence flag before it is passed to
        // setConfig.
        ITCConfig config = new ITCConfig();
        config.setSilence(syncStatus == ITCEnums.SwitchType.START);
        setConfig(config);
        MediaEngine.getInstance().refreshPlayStatus();
        return getVoiceStatus();
    }

    /**
     * Asynchronous form: queues message type 29 with the requested info type. The synchronous
     * overload below fills the result in place instead.
     */
    public void getMediaInfo(ITCEnums.MediaInfoType type) {
        ITCJniMessage message = new ITCJniMessage();
        message.setType(29);
        message.setObj1(type);
        queues.addMsgQueue(message);
    }

    public ITCMediaInfo[] getMediaInfo(int type) {
        ITCMediaInfo mediaInfo = new ITCMediaInfo();
        ITCMediaInfo secondaryMediaInfo = new ITCMediaInfo();
        // The native call fills both objects. Index 0 of the result is the primary info and index
        // 1 is the secondary info.
        mAbsphone.getMediaInformation(type, mediaInfo, secondaryMediaInfo);
        return new ITCMediaInfo[]{mediaInfo, secondaryMediaInfo};
    }

    /**
     * 列出当前存在的会议
     *
     * @return
     */
    public List<ITCMeeting> listMeetings() {
        return Absphone.getMeetings();
    }

    /**
     * 获取当前入会信息
     *
     * @return
     */
    public ITCMeetingInfo getMeetingInfo() {
        return MsgQueue.getMeetingInfo();
    }

    /**
     * 保存成员资源信息
     *
     * @param resources
     */
    public void initVcs(ITCMemberResources resources) {
        this.mMemberResources = resources;
    }

    /**
     * 获取某个类型的在线人数
     *
     * @param platform
     * @return
     */
    public int getMemberResources(ITCEnums.Platform platform) {
        // Returns -1 if no resources were saved by initVcs, if the platform matches no branch, or
        // if that platform's count is null.
        int resources = -1;
        if (mMemberResources == null) {
            return resources;
        }
        if (platform == ITCEnums.Platform.TERMINAL) {
            resources = mMemberResources.getTerminal() != null ? mMemberResources.getTerminal() : -1;
        } else if (platform == ITCEnums.Platform.WINDOWS) {
            resources = mMemberResources.getWindows() != null ? mMemberResources.getWindows() : -1;
        } else if (platform == ITCEnums.Platform.MAC) {
            resources = mMemberResources.getMac() != null ? mMemberResources.getMac() : -1;
        } else if (platform == ITCEnums.Platform.ANDROID) {
            resources = mMemberResources.getAndroid() != null ? mMemberResources.getAndroid() : -1;
        } else if (platform == ITCEnums.Platform.IOS) {
            resources = mMemberResources.getIos() != null ? mMemberResources.getIos() : -1;
        }
        return resources;
    }

    /**
     * 初始化多分屏媒体配置
     *
     * @param layouts
     * @param activity
     * @param localSurface
     * @param textureSurface
     */
    public void initVcsMedia(List<ITCWindowView> layouts, Activity activity, SurfaceView localSurface, GLFrameSurface textureSurface) {
        ITCEnums.ResultCode resultCode = MediaEngine.getInstance().init(layouts, activity, localSurface, textureSurface);
        // The default LAYOUT2 is pushed and applied only when media init succeeds. On any other
        // result code the layout is left untouched.
        if (resultCode == ITCEnums.ResultCode.SUCCESS) {
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, ITCEnums.VcsLayout.LAYOUT2.ordinal());
            }
            updateVcsLayout(ITCEnums.VcsLayout.LAYOUT2);
        }
    }

    public void initRkMedia(List<ITCWindowView> layouts, SurfaceView local, SurfaceView auxLocal, Activity activity) {
        MediaEngine.getInstance().initRk(layouts, local, auxLocal, activity);
    }

    /**
     * 获取当前多分屏布局
     *
     * @return
     */
    public ITCEnums.VcsLayout getVcsLayout() {
        return MediaEngine.getInstance().getVcsLayout();
    }

    /**
     * 获取当前多分屏布局下视频窗口数量
     *
     * @return
     */
    public int getVcsTotalWindow() {
        // Reports one less than the media engine's total window count. For example, an engine
        // total of 5 gives 4 video windows.
        return MediaEngine.getInstance().getTotalWindow() - 1;
    }

    /**
     * 设置终端多分屏布局
     *
     * @param layout
     * @param canLoad
     * @return
     */
    public ITCEnums.StatusOpeator setVcsLayout(ITCEnums.VcsLayout layout, boolean canLoad) {
        ITCEnums.StatusOpeator status = MeetingEngine.getInstance().setVcsLayout(layout, canLoad);
        return status == ITCEnums.StatusOpeator.SUCCESS ? ITCEnums.StatusOpeator.SUCCESS : status;
    }

    /**
     * 设置辅流全屏
     *
     * @param autoFullScreen
     */
    public void setAuxAutoFullScreen(boolean autoFullScreen) {
        // Without remote or local aux, this call only flips the stored full-screen flag and
        // nothing else. With aux active and autoFullScreen false, message type 138 is queued
        // instead.
        if (mIsReceiveRemoteAux || getIsSendAux()) {
            if (autoFullScreen) {
                ITCConfig config = new ITCConfig();
                // The stored flag is toggled rather than set, so two calls in a row restore the
                // original state.
                boolean auxFullScreen = !mConfig.getAuxAutoFullScreen();
                config.setAuxAutoFullScreen(auxFullScreen);
                setConfig(config);
                // The H.323 service takes priority over the VCS service when both are set. LAYOUT4
                // means full screen and LAYOUT3 means normal, and both carry the remote aux
                // resolution.
                if (h323Service != null) {
                    ITCWidthHeight resolution = MediaEngine.getInstance().getRemoteAuxResolution();
                    if (auxFullScreen) {
                        h323Service.onUpdateLayout(ITCEnums.H323Layout.LAYOUT4, mIsReceiveRemoteAux, resolution);
                    } else {
                        h323Service.onUpdateLayout(ITCEnums.H323Layout.LAYOUT3, mIsReceiveRemoteAux, resolution);
                    }
                } else if (null != vcsService) {
                    // LAYOUT6 applies while receiving remote aux, and LAYOUT7 applies when only
                    // local aux is sent.
                    ITCEnums.VcsLayout layout = mIsReceiveRemoteAux ? ITCEnums.VcsLayout.LAYOUT6 : ITCEnums.VcsLayout.LAYOUT7;
                    if (auxFullScreen) {
                        vcsService.onUpdateLayout(listWindowLayout(), layout);
                    } else {
                        MediaEngine.getInstance().setVcsLayout(layout, true);
                    }
                }
                if (pushChangeService != null) {
                    // -1 is pushed as the layout value here instead of a layout ordinal.
                    pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, -1);
                }
            } else {
                ITCJniMessage message = new ITCJniMessage();
                message.setType(138);
                queues.addMsgQueue(message);
            }
        } else {
            ITCConfig config = new ITCConfig();
            config.setAuxAutoFullScreen(!mConfig.getAuxAutoFullScreen());
            setConfig(config);
        }
    }

    /**
     * 更新VCS视频窗口布局
     *
     * @param layoutCode
     */
    public void updateVcsLayout(ITCEnums.VcsLayout layoutCode) {
        List<ITCWindowLayout> layouts = MediaEngine.getInstance().getWindows();
        // When the engine has no window list, neither listeners nor the VCS service are notified.
        if (layouts == null) {
            return;
        }
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, layoutCode.ordinal());
        }
        if (vcsService != null) {
            vcsService.onUpdateLayout(layouts, layoutCode);
        }
    }

    public int getMaxWindowsSize() {
        return MediaEngine.getInstance().getMaxWindowsSize();
    }

    /**
     * 终端视频会议中切换视频
     *
     * @param streamType 视频流类型
     * @param memberId   展示当前视频流会议成员Id
     * @param windowInex 切换的窗口号
     * @param canLoad
     * @return
     */
    public ITCEnums.StatusOpeator switchVideo(ITCEnums.VideoStreamType streamType, long memberId, Integer windowInex, boolean canLoad) {
        // On PHONE and MT06, aux switching is handled here by scanning members. It returns FAILED
        // if memberId is not in the list, and the MeetingEngine switchVideo path is skipped.
        if (streamType == ITCEnums.VideoStreamType.AUX && (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06)) {
            List<ITCMember> members = listMembers();
            for (ITCMember item : members) {
                if (item.getId() == memberId) {
                    // If the chosen member's aux is already open, receiving remote aux is turned
                    // off. Otherwise any open aux is stopped first, and then remote aux is enabled
                    // for memberId.
                    if (item.isAuxOpen()) {
                        MeetingEngine.getInstance().setReceiveRemoteAux(false);
                        MeetingEngine.getInstance().actionPhoneH239Aux(memberId);
                    } else {
                        for (ITCMember audio : members) {
                            if (audio.isAuxOpen()) {
                                MeetingEngine.getInstance().setReceiveRemoteAux(false);
                                MeetingEngine.getInstance().actionPhoneH239Aux(memberId);
                                item.setAudioOpen(false);
                            }
                        }
                        MeetingEngine.getInstance().setReceiveRemoteAux(true);
                        MeetingEngine.getInstance().actionPhoneH239Aux(memberId);
                    }
                    return ITCEnums.StatusOpeator.SUCCESS;
                }
            }
            return ITCEnums.StatusOpeator.FAILED;
        }
        return MeetingEngine.getInstance().switchVideo(streamType, memberId, windowInex, canLoad);
    }

    /**
     * 列出所有窗口布局
     *
     * @return
     */
    public List<ITCWindowLayout> listWindowLayout() {
        return MediaEngine.getInstance().getWindows();
    }

    /**
     * 交换分屏窗口
     *
     * @param source  需要调换视频窗口号
     * @param target  被调换视频窗口号
     * @param canLoad
     * @return
     */
    public ITCEnums.StatusOpeator switchWindow(int source, int target, boolean canLoad) {
        ITCEnums.StatusOpeator status = MeetingEngine.getInstance().switchWindow(source, target, canLoad);
        // A layout change is pushed only when canLoad is true and the switch succeeded.
        if (canLoad) {
            if (status == ITCEnums.StatusOpeator.SUCCESS) {
                if (pushChangeService != null) {
                    pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, getVcsLayout().ordinal());
                }
            }
        }
        return status;
    }

    /**
     * 切换分屏显示页
     *
     * @param dir
     * @return
     */
    public ITCEnums.StatusOpeator switchVideoPage(ITCEnums.VideoPageDir dir) {
        return MeetingEngine.getInstance().switchVideoPage(dir);
    }

    /**
     * 更新指定窗口布局属性
     *
     * @param windoInex
     * @param nickName  窗口昵称属性
     * @param show      窗口显示模式类型
     * @return
     */
    public ITCEnums.StatusOpeator refreshLayoutMode(long windoInex, String nickName, ITCEnums.VideoStreamType show) {
        return MeetingEngine.getInstance().refreshLayoutMode(windoInex, nickName, show);
    }

    /**
     * 获取全部与会成员
     *
     * @return
     */
    public List<ITCMember> listMembers() {
        return members;
    }

    /**
     * 挂断与会成员
     *
     * @param memberId 与会成员Id
     */
    public int hangupMember(long memberId) {
        return mAbsphone.dropTerminal(memberId);
    }

    /**
     * 切换成员的发言状态
     *
     * @param member
     */
    public int setMemberAudio(ITCMember member) {
        // This toggles the member's state: it requests the opposite of the current audio flag.
        boolean open = !member.isAudioOpen();
        return mAbsphone.requestFloorAssign(member.getId(), open);
    }

    public void initTerminalEncoderBitrate(long id) {
        // Requests both encoder bitrates: true for the main stream and false for the other stream.
        // This matches the MAIN mapping in setTerminalEncoderBitrate.
        mAbsphone.getTerminalEncoderBitrate(id, true);
        mAbsphone.getTerminalEncoderBitrate(id, false);
    }

    public int setTerminalEncoderBitrate(long id, ITCEnums.VideoStreamType type, int value) {
        return mAbsphone.setTerminalEncoderBitrate(id, type == ITCEnums.VideoStreamType.MAIN, value);
    }

    public ITCEnums.PtzContrlDir getPtzControlDir() {
        int index = mAbsphone.getPTZControlDirection();
        ITCEnums.PtzContrlDir[] dirs_list = ITCEnums.PtzContrlDir.values();
        // The native direction value is used directly as a position in PtzContrlDir.values(). It
        // must lie between 0 and values().length - 1, or the array lookup throws.
        return dirs_list[index];
    }

    public int setPtzControlDir(ITCEnums.PtzContrlDir dir) {
        // The ordinal is what gets sent, and getPtzControlDir maps it back by the same position.
        // Reordering the PtzContrlDir constants therefore changes the meaning on both paths.
        return mAbsphone.setPTZControlDirection(dir.ordinal());
    }

    /**
     * 向终端发送摄像头控制命令
     *
     * @param cmd
     * @param terminalId
     */
    public int sendPtzCmd(ITCEnums.PtzCmd cmd, long terminalId) {
        // When the target is the local terminal (and not -1), the command is also applied to the
        // local media engine. The native PTZ command is still sent in every case.
        if (terminalId != -1 && terminalId == Absphone.getLocalTerminalID()) {
            MediaEngine.getInstance().sendPtzCmd(cmd);
        }
        // The command travels as its enum ordinal, so the order of PtzCmd constants is part of the
        // wire value.
        return mAbsphone.sendPTZCommand(cmd.ordinal(), terminalId);
    }

    public void sendLocalPtzCmd(ITCEnums.PtzCmd commond, boolean isLocal) {
        if (isLocal) {
            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
                if (idleService != null) {
                    idleService.onPtzCmd(commond);
                }
                if (h323Service != null) {
                    h323Service.onPtzCmd(commond);
                }
                if (vcsService != null) {
                    vcsService.onPtzCmd(commond);
                }
            } else {
                MediaEngine.getInstance().sendPtzCmd(commond);
            }
        } else {
            ITCTools.addThirdParams(24, commond);
        }
    }

    /**
     * 请求主席权限或者释放主席权限
     *
     * @param chairmanControl 主席操作参数类型
     * @return
     */
    public int setChairmanControl(ITCEnums.ChairmanControl chairmanControl) {
        int iResult = 0;
        // Releasing chairman unlocks the conference first, if meeting info exists, and clears
        // every member's speech-application flag. Applying only sends the request.
        if (chairmanControl == ITCEnums.ChairmanControl.APPLY) {
            iResult = mAbsphone.requestChairman(true);
        } else {
            ITCMeetingInfo info = getMeetingInfo();
            if (info != null) {
                mAbsphone.unlockConference();
                info.setLock(false);
            }
            iResult = mAbsphone.requestChairman(false);
            List<ITCMember> members = listMembers();
            for (ITCMember member : members) {
                if (member.isApplaySpeech()) {
                    member.setApplaySpeech(false);
                }
            }
        }
        return iResult;
    }

    public int setChairmanSync(ITCEnums.SwitchType status) {
        // While remote aux is being received, this returns 1 without calling the native layer.
        if (mIsReceiveRemoteAux) {
            return 1;
        }
        int iResult = 0;
        if (status == ITCEnums.SwitchType.START) {
            iResult = mAbsphone.startChairmanSync();
            MeetingEngine.getInstance().sendChairmanSyncCmd(true);
        } else {
            iResult = mAbsphone.stopChairmanSync();
        }
        return iResult;
    }

    public int setChairmanBroadcast(ITCEnums.SwitchType status, boolean isProcess) {
        // While remote aux is being received, this returns 1 without calling the native layer.
        if (mIsReceiveRemoteAux) {
            return 1;
        }
        int iResult = 0;
        if (status == ITCEnums.SwitchType.START) {
            iResult = mAbsphone.startChairmanBroadcast();
            // When isProcess is true, the member list goes to vcsService, which must then be set.
            // Otherwise it is handed to third-party param 22.
            if (isProcess) {
                vcsService.onUpdateMembers(members, null, null);
            } else {
                ITCTools.addThirdParams(22, members);
            }
        } else {
            iResult = mAbsphone.stopChairmanBroadcast();
        }
        return iResult;
    }

    public void muteAllMember(boolean isProcess) {
        MeetingEngine.getInstance().muteAllMembers();
        // When isProcess is true, vcsService must be set. Otherwise the member list goes to
        // third-party param 22.
        if (isProcess) {
            vcsService.onUpdateMembers(members, null, null);
        } else {
            ITCTools.addThirdParams(22, members);
        }
    }

    public void speakAllMember() {
        MeetingEngine.getInstance().speakAllMember();
    }

    /**
     * 切换会议锁定状态
     *
     * @return 0 表示成功
     */
    public int setLockConference() {
        int iResult = 0;
        // Meeting info must be present here. The native call chosen depends on the current lock
        // flag.
        ITCMeetingInfo info = getMeetingInfo();
        if (info.isLock()) {
            iResult = mAbsphone.unlockConference();
        } else {
            iResult = mAbsphone.lockConference();
        }
        // The local lock flag is flipped only when the native call returns 0, so it stays in step
        // with the server.
        if (iResult == 0) {
            info.setLock(!info.isLock());
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN, null);
            }
        }
        return iResult;
    }

    /**
     * 获取会议直播信息
     *
     * @param isOffline  true:离线模式
     * @param confNumber 离线模式需要
     * @return
     */
    public ITCMeetingLiveInfo getLiveInfo(boolean isOffline, String confNumber) {
        // In offline mode the result arrives later through queue message 312, and an empty info
        // object is returned now. An online request that fails also returns the empty object.
        ITCMeetingLiveInfo info = new ITCMeetingLiveInfo();
        if (isOffline) {
            ITCJniMessage message = new ITCJniMessage();
            message.setType(312);
            message.setsData1(confNumber);
            queues.addMsgQueue(message);
        } else {
            ITCHttpResult result = sendHttpRequest(ITCEnums.HttpRequestType.LIVE_INFO_GET, null);
            if (result.isSuccess()) {
                info = (ITCMeetingLiveInfo) result.getObj();
            }
        }
        return info;
    }

    /**
     * 设置会议直播
     *
     * @param status
     * @param memberId 直播成员ID
     * @param isOffline 离线模式
     */
    public void setLiveInfo(int status, long memberId, boolean isOffline) {
        ITCMeetingLiveInfo info = new ITCMeetingLiveInfo();
        info.setStatus(status);
        info.setMember_id(memberId);
        // In offline mode the info is built but nothing is sent.
        if (!isOffline) {
            sendHttpRequest(ITCEnums.HttpRequestType.LIVE_INFO_SET, info);
        }
    }

    /**
     * 获取直播列表
     *
     * @return
     */
    public List<ITCLiveMemberInfo> listLiveMembers() {
        return Absphone.listLiveMemberInfos();
    }

    public String getBannerText() {
        return MsgQueue.getBannerText();
    }

    public int sendBanner(String text) {
        return mAbsphone.sendBannerMessage(text);
    }

    public String getScrollText() {
        return MsgQueue.getScrollText();
    }

    public int sendScroll(String text) {
        return mAbsphone.sendScrollingMessage(text);
    }

    public ITCPolling getPolling() {
        return MeetingEngine.getInstance().getPolling();
    }

    public ITCEnums.StatusOpeator startPolling(ITCPolling polling) {
        return MeetingEngine.getInstance().startPolling(polling);
    }

    public void stopPolling(boolean send) {
        MeetingEngine.getInstance().stopPolling(send);
    }

    /**
     * 申请发言
     *
     * @return
     */
    public ITCEnums.ApplySpeechStatus applySpeech() {
        ITCMeetingInfo meetingInfo = getMeetingInfo();
        List<ITCMember> list = listMembers();
        if (meetingInfo == null || list == null || list.isEmpty()) {
            return ITCEnums.ApplySpeechStatus.FAILED;
        }
        long id = meetingInfo.getLocal_id();
        ITCMember localMember = null;
        for (ITCMember member : list) {
            if (member.getId() == id) {
                localMember = member;
                break;
            }
        }
        if (localMember == null) {
            return ITCEnums.ApplySpeechStatus.FAILED;
        }
        // If the local member's audio is already open, SPEECHING is returned and no floor request
        // is made.
        if (localMember.isAudioOpen()) {
            return ITCEnums.ApplySpeechStatus.SPEECHING;
        }
        mAbsphone.requestFloor(true);
        long chairmanId = meetingInfo.getChairman_id();
        // The floor is granted directly when the local member is chairman or there is no chairman
        // (-1). Otherwise the result is APPLY, pending the chairman.
        if (id == chairmanId) {
            return ITCEnums.ApplySpeechStatus.SUCCSSS;
        } else if (chairmanId == -1) {
            return ITCEnums.ApplySpeechStatus.SUCCSSS;
        }
        return ITCEnums.ApplySpeechStatus.APPLY;
    }

    /**
     * 邀请与会成员
     *
     * @param list
     */
    public void inviteMembers(List<String> list) {
        // One native invite is sent per URI, in list order. An empty list sends nothing.
        for (String uri : list) {
            mAbsphone.inviteVCSMember(uri);
        }
    }

    /**
     * 发送白板命令
     *
     * @param whiteboard
     */
    public void sendWhiteboard(ITCWhiteboard whiteboard) {
        queues.sendWhiteboard(whiteboard);
    }

    public void listWhiteboardInfos(boolean isFront) {
        ITCJniMessage message = new ITCJniMessage();
        message.setType(500);
        message.setbData1(isFront);
        queues.addMsgQueue(message);
    }

    public void listWhiteboardItems(int index, boolean isPrevious) {
        ITCJniMessage message = new ITCJniMessage();
        message.setType(501);
        message.setiData1(index);
        message.setbData1(isPrevious);
        queues.addMsgQueue(message);
    }

    public void modifyWhiteboardPaging(int index) {
        ITCJniMessage message = new ITCJniMessage();
        message.setType(502);
        message.setiData1(index);
        // Carries the websocket id so the paging change can be tied to this client.
        message.setsData1(mWebsocketId);
        queues.addMsgQueue(message);
    }

    public boolean sendWhiteboardItem(ITCWhiteboardItem item, int index, boolean fromActivity) {
        // In float-window mode, whiteboard websocket sends are suppressed and false is returned.
        if (mIsFloatWindow) {
            return false;
        }
        JsonObject jsonObject = item.toJson();
        ITCTools.add(jsonObject, "index", index);
        ITCTools.add(jsonObject, "type", 1004);
        // The mark is the WebsocketFrom ordinal written as a string, so the enum order is part of
        // the message.
        ITCTools.add(jsonObject, "mark", (fromActivity ? (ITCEnums.WebsocketFrom.ACTIVITY.ordinal() + "") : ITCEnums.WebsocketFrom.WEB.ordinal() + ""));
        ITCTools.add(jsonObject, "id", mWebsocketId);
        return sendWebsocketMsg(jsonObject.toString());
    }

    public boolean sendWhiteboardRevoke(int index, boolean fromActivity) {
        if (mIsFloatWindow) {
            return false;
        }
        // Revoke messages carry type 1009, the id and the index, but no mark field.
        JSONObject jsonObject = new JSONObject();
        ITCTools.add(jsonObject, "type", Integer.valueOf(1009));
        ITCTools.add(jsonObject, "id", mWebsocketId);
        ITCTools.add(jsonObject, "index", Integer.valueOf(index));
        return sendWebsocketMsg(jsonObject.toString());
    }
}
