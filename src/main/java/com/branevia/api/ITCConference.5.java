package com.branevia.api;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.HttpEngine;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.engine.WirelessAuxSocketEngine;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCLiveService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCVcsService;
import com.branevia.util.LogUtil;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频会议的主要操作和方法都在ITCConference中。
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService
{

    //region define

    private ITCIdleService idleService;
    private ITCH323Service h323Service;
    private ITCLiveService liveService;
    private ITCVcsService vcsService;
    private ITCPushChangeService pushChangeService;
    private MsgQueue queues;

    /**
     * Caller and meeting fields reset to "" rather than null, and the code tests them with
     * ITCTools.isEmpty.
     */
    private String mCallerAddress = "";
    private String mCallerName = "";
    private String mMeetingNumber = "";
    private ITCMeetingLiveResult mMeetingLiveResult = null;
    private boolean mIsReceiveRemoteAux = false;

    private ITCEnums.SwitchType mVideoStatus = ITCEnums.SwitchType.START;
    private boolean mIsLive2Meeting = false;
    private boolean mIsShowDataConference = true;
    private boolean mIsThirdLaunch = false;
    /**
     * This is set each time a connection to the central server succeeds.
     */
    private Date mConnectTime;

    private String mWebsocketId;
    private final Absphone mAbsphone;
    private List<ITCMember> members;

    private boolean mIsFloatWindow = false;
    private boolean mIsShareAuxWhiteboardStatus = false; //会议共享窗口状态
//endregion

    public void removeMeeting(String mtId)
    {
        ITCJniMessage message = new ITCJniMessage();
        // Removal is queued rather than run here. onQueueMessage hands type 135 to _removeMeeting
        // on the queue's side.
        message.setType(135);
        message.setsData1(mtId);
        queues.addMsgQueue(message);
    }

    public void liveToMeeting(String memberIds)
    {
        mAbsphone.changeLiveMemberToInteract(memberIds);
    }

    public void memberToLive(long memberId)
    {
        mAbsphone.changeMemberToLive(memberId);
    }

    public void meetingToLive()
    {
        ITCJniMessage message = new ITCJniMessage();
        // Type 49 is handled by _receiveMeetingToLive, not by the type 139 _meetingToLive path.
        message.setType(49);
        queues.addMsgQueue(message);
    }

    public void answerLiveToMeeting(String conferenceAddress, boolean agree)
    {
        mAbsphone.answerApplyForInteract(0, conferenceAddress, agree);
    }

    public void gridApplayJoinMeeting(String conferenceAddress)
    {
        JSONObject param = new JSONObject();
        ITCTools.add(param, "msgId", 1011);
        JSONObject inParam = new JSONObject();
        ITCTools.add(inParam, "user_id", getVcsUser().getId());
        ITCTools.add(inParam, "conference_address", conferenceAddress);
        JSONArray data = new JSONArray();
        // The server expects data as an array, here holding a single user and conference entry.
        data.put(inParam);
        ITCTools.add(param, "data", data);
        // The request is silently dropped when the websocket is not connected.
        if (mAbsphone.isWebsocketConnected())
            mAbsphone.websocketSendMsg(param.toString());
    }

    public boolean sendWeboscketName(String userName)
    {
        // If the socket is down, this starts a reconnect and reports false. The name is not sent
        // later automatically, so the caller has to send it again once connected.
        if (!mAbsphone.isWebsocketConnected())
        {
            queues.connectWebsocket();
            return false;
        }

        // Without a websocket id there is nothing to address, so nothing is sent.
        if (ITCTools.isEmpty(mWebsocketId)) return false;

        JSONObject param = new JSONObject();
        ITCTools.add(param, "type", 1008);
        ITCTools.add(param, "id", mWebsocketId);
        ITCTools.add(param, "name", userName);

        return sendWebsocketMsg(param.toString());
    }

    /**
     * 消息队列处理结果通知
     *
     * @param type      消息类型
     * @param msgResult 消息结果
     * @return 处理结果，未处理的消息类型返回null
     */
    @Override
    public ITCEnums.ResultCode onQueueMessage(int type, ITCHttpResult msgResult)
    {
        ITCEnums.ResultCode result = null;
        // Each case hands the result to one handler. Types with no case leave result null, which
        // callers treat as an unhandled message type. Types 17, 18 and 19 share one whiteboard
        // handler.
        switch (type)
        {
            case 1:
                result = _answerCallH323(msgResult);
                break;
            case 2:
                result = _answerCallVcs(msgResult);
                break;
            case 4:
                result = _updateMeeting(msgResult);
                break;
            case 6:
                result = _connectSuccss(msgResult);
                break;
            case 7:
                result = _connectCancel(msgResult);
                break;
            case 10:
                result = _openAudioCapture(msgResult);
                break;
            case 11:
                result = _closeAudioCapture(msgResult);
                break;
            case 12:
                result = _openAudioDevice(msgResult);
                break;
            case 13:
                result = _closeAudioDevice(msgResult);
                break;
            case 15:
                result = _updateMemberListSuccess(msgResult);
                break;
            case 16:
                result = _updateChairman();
                break;
            case 17:
            case 18:
            case 19:
                result = _receiveWhiteBoard(msgResult);
                break;
            case 21:
                result = _updateMeetingMode(msgResult);
                break;
            case 22:
                result = _loginVcsSuccess(msgResult);
                break;
            case 23:
                result = _acceptMeetingParams(msgResult);
                break;
            case 24:
                result = _receiveH239Start(msgResult);
                break;
            case 25:
                result = _receiveH239Stop(msgResult);
                break;
            case 26:
                result = _addCallRecord(msgResult);
                break;
            case 27:
                result = _updateMemberAudio(msgResult);
                break;
            case 28:
                result = _acceptApplySpeech(msgResult);
                break;
            case 29:
                result = _getMediaInfo(msgResult);
                break;
            case 30:
                result = _receiveChairmanSyncCmd(msgResult);
                break;
            case 31:
                result = _receiveBanner(msgResult);
                break;
            case 32:
                result = _receiveScroll(msgResult);
                break;
            case 33:
                result = _receiveTerminalEncoderBitrate(msgResult);
                break;
            case 34:
                result = _receiveSystemMessage(msgResult);
                break;
            case 36:
                result = _showTips(msgResult);
                break;
            case 38:
                result = _receiveWebsocketConnected(msgResult);
                break;
            case 39:
                result = _receiveApplyJoinMeetingResult(msgResult);
                break;
            case 40:
                result = _receiveChairmanChangeToLiveSendResult(msgResult);
                break;
            case 41:
                result = _receiveChairmanChangeToLiveChangeResult(msgResult);
                break;
            case 45:
                result = _receiveApplayLiveToMeeting(msgResult);
                break;
            case 48:
                result = _receiveRefuseLiveToMeeting(msgResult);
                break;
            case 49:
                result = _receiveMeetingToLive(msgResult);
                break;
            case 51:
                result = _receiveChatMessage(msgResult);
                break;
            case 52:
                result = _receiveWebsocketMessage(msgResult);
                break;
            case 53:
                result = _receiveWebsocketDisconnect(msgResult);
                break;
            case 54:
                result = _receiveH323MeetingParams(msgResult);
                break;
            case 108:
                result = _listDownloaded(msgResult);
                break;
            case 109:
                result = _listPictures(msgResult);
                break;
            case 110:
                result = _listMediaOffice(msgResult);
                break;
            case 111:
                result = _receivePolling(msgResult);
                break;
            case 112:
                result = _showVideoWindow(msgResult);
                break;
            case 113:
                result = _showVideoWindowName(msgResult);
                break;
            case 114:
                result = _hideVideoWindow(msgResult);
                break;
            case 115:
                result = _timePolling1000();
                break;
            case 118:
                result = _listCallRecord(msgResult);
                break;
            case 119:
                result = _stopCall(msgResult);
                break;
            case 120:
                result = _listUdiskFiles(msgResult);
                break;
            case 121:
                result = _resetLocalCamera(msgResult);
                break;
            case 122:
                result = _resetVideoDecode(msgResult);
                break;
            case 124:
                result = _setH323LayoutAsync(msgResult);
                break;
            case 125:
                result = _prepareAux(msgResult);
                break;
            case 126:
                result = _afterAux(msgResult);
                break;
            case 127:
                result = _setMemberAudio(msgResult);
                break;
            case 128:
                result = _setMemberVideo(msgResult);
                break;
            case 129:
                result = _sendPingData(msgResult);
                break;
            case 130:
                result = _joinMeeting(msgResult);
                break;
            case 131:
                result = _getJoinLiveInfo(msgResult);
                break;
            case 132:
                result = _createMeeting(msgResult);
                break;
            case 133:
                result = _stopLive(msgResult);
                break;
            case 134:
                result = _stopMeeting(msgResult);
                break;
            case 135:
                result = _removeMeeting(msgResult);
                break;
            case 136:
                result = _refreshVideoPage(msgResult);
                break;
            case 137:
                result = _joinLive(msgResult);
                break;
            case 138:
                result = _auxFullScreen(msgResult);
                break;
            case 139:
                result = _meetingToLive(msgResult);
                break;
            case 140:
                result = _createCaptureScreenJpeg(msgResult);
                break;
            case 141:
                result = _listCaptureScreenFile(msgResult);
                break;
            case 142:
                result = _showWhiteBoard(msgResult);
                break;
            case 143:
                result = _getNetwork(msgResult);
                break;
            case 144:
                result = _setNetworkResult(msgResult);
                break;
            case 145:
                result = _setLayoutMode(msgResult);
                break;
            case 146:
                result = _reopenCamera(msgResult);
                break;
            case 147:
                result = _updateRemoteAuxResolution(msgResult);
                break;
            case 148:
                result = _setAuxOutput(msgResult);
                break;
            case 200:
                result = _listShareFiles(msgResult);
                break;
            case 201:
                result = _removeShareFile(msgResult);
                break;
            case 202:
                result = _uploadShareFile(msgResult);
                break;
            case 210:
                result = _addVote(msgResult);
                break;
            case 211:
                result = _listVote(msgResult);
                break;
            case 212:
                result = _getVote(msgResult);
                break;
            case 213:
                result = _voteVote(msgResult);
                break;
            case 214:
                result = _listVoteOptionDetails(msgResult);
                break;
            case 215:
                result = _removeVote(msgResult);
                break;
            case 216:
                result = _stopVote(msgResult);
                break;
            case 220:
                result = _addSign(msgResult);
                break;
            case 221:
                result = _listSign(msgResult);
                break;
            case 222:
                result = _signSign(msgResult);
                break;
            case 223:
                result = _getSign(msgResult);
                break;
            case 224:
                result = _removeSign(msgResult);
                break;
            case 225:
                result = _stopSign(msgResult);
                break;
            case 300:
                result = _getWebsiteVersion(msgResult);
                break;
            case 301:
                result = _getServerAppVersion(msgResult);
                break;
            case 302:
                result = _loginVcs(msgResult);
                break;
            case 303:
                result = _logoutVcs(msgResult);
                break;
            case 304:
                result = _listEnterpriseMember(msgResult);
                break;
            case 305:
                result = _modifyUser(msgResult);
                break;
            case 306:
                result = _getVerifyCode(msgResult);
                break;
            case 307:
                result = _userRegister(msgResult);
                break;
            case 308:
                result = _listLives(msgResult);
                break;
            case 309:
                result = _listEnterprise(msgResult);
                break;
            case 310:
                result = _listMeetingSelectedMembers(msgResult);
                break;
            case 311:
                result = _listOptionalMembers(msgResult);
                break;
            case 312:
                result = _getLiveInfo(msgResult);
                break;
            case 400:
                result = _downloadFile(msgResult);
                break;
            case 500:
                result = _listWhiteboardInfos(msgResult);
                break;
            case 501:
                result = _listWhiteboardItems(msgResult);
                break;
            case 502:
                result = _modifyWhiteboardPaging(msgResult);
                break;
            case 503:
                result = _modifyWhiteboardBgImage(msgResult);
                break;
            case 504:
                result = _modifyWhiteboardBgColor(msgResult);
                break;
            case 600:
                result = _thirdRefreshView(msgResult);
                break;
            case 700:
                LogUtil.e("现场拍照", "-----3");
                result = _sendGridPhotoFiles(msgResult);
                break;
            case 702:
                result = _refulseGridJoinMeeting(msgResult);
                break;
            case 3051:
                result = _modifyUserSock(msgResult);
                break;
            case 3052:
                result = _onCancellationConference(msgResult);
                break;
        }

        return result;
    }

    private ITCEnums.ResultCode _loginVcsSuccess(ITCHttpResult msgResult)
    {
        ITCVcsUser vcsUser = (ITCVcsUser) msgResult.getObj();
        if (vcsUser != null)
            sendWeboscketName(vcsUser.getNickname());

        // When idleService is absent, SUCCESS is returned before the VCS_STATUS push. The push is
        // therefore only sent when an idle service is registered, while the websocket name above
        // is sent either way.
        if (idleService == null) return ITCEnums.ResultCode.SUCCESS;
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_STATUS, null);
        return idleService.onLoginVcs(msgResult.getCode(), vcsUser, false);
    }

    private ITCEnums.ResultCode _answerCallH323(ITCHttpResult msgResult)
    {
        // The first H.323 caller wins. While mCallerAddress is non-empty, later answer messages
        // are ignored until _connectCancel resets it to "". _answerCallVcs has no such guard and
        // always overwrites the caller.
        if (!ITCTools.isEmpty(mCallerAddress)) return ITCEnums.ResultCode.SUCCESS;

        String mCallerID = (String) msgResult.getObj();
        // These locals shadow the fields of the same name. getObj holds the caller ID, which is
        // stored as mCallerName, and getObj1 holds the address.
        String mCallerAddress = (String) msgResult.getObj1();

        this.mCallerAddress = mCallerAddress;
        this.mCallerName = mCallerID;

        // Only one listener is told about the call, and liveService takes precedence over
        // idleService. The push notification is sent independently of both.
        if (liveService != null)
            liveService.onCallAnswer(mCallerID);
        else if (idleService != null)
            idleService.onCallAnswer(mCallerID);
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.ANSWER_CALL, mCallerID);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _answerCallVcs(ITCHttpResult msgResult)
    {
        String mCallerID = (String) msgResult.getObj();
        String mCallerAddress = (String) msgResult.getObj1();

        this.mCallerAddress = mCallerAddress;
        this.mCallerName = mCallerID;

        if (liveService != null)
            liveService.onCallAnswer(mCallerID);
        else if (idleService != null)
            idleService.onCallAnswer(mCallerID);
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.ANSWER_CALL, mCallerID);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _updateMeeting(ITCHttpResult msgResult)
    {
        if (idleService == null) return ITCEnums.ResultCode.SUCCESS;
        List meetings = (List) msgResult.getObj();
        // The meeting list is stored on Absphone only when an idle service exists, because the
        // early return above skips the store.
        Absphone.setMeetings(meetings);
        return idleService.onUpdateMeeting(meetings);
    }

    private ITCEnums.ResultCode _acceptMeetingParams(ITCHttpResult msgResult)
    {
        ITCMeetingInfo mtInfo = getMeetingInfo();
        // Without vcsService, no member record is sent and FAILED is returned.
        if (vcsService == null) return ITCEnums.ResultCode.FAILED;
        try
        {
            // The member record is sent on its own thread so the network call does not hold up
            // queue processing. The catch only covers creating and starting the thread, not
            // failures inside the request.
            Thread thread = new Thread(() ->
            {
                ITCServer server = MsgQueue.getServer();
                ITCVcsUser user = getVcsUser();
                if (server != null && user.getId() != null)
                {
                    HttpEngine httpEngine = new HttpEngine();
                    httpEngine.memberRecord(server, mtInfo.getMt_id(), mtInfo.getLocal_id(), user.getId());
                }
            });
            thread.start();
        } catch (Exception e)
        {
            // 记录参会失败不影响会议信息的处理
        }
        return vcsService.onReceiveMeetingInfo(mtInfo);
    }

    /**
     * 终端后台与中心服务器建立连接后调用，读取终端模式并通知UI层。
     *
     * @param msgResult 消息结果对象
     * @return 返回错误码
     */
    private ITCEnums.ResultCode _connectSuccss(ITCHttpResult msgResult)
    {
        // Per-call state is cleared and media is stopped before the new session's settings and
        // mode are applied.
        mCallerName = "";
        mIsLive2Meeting = false;
        mIsFloatWindow = false;
        stopMedia();

        ITCSettings settings = new ITCSettings();

        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)
        {
            ITCConfig config = getConfig();
            ITCAudio3A audio3A = new ITCAudio3A();
            // The three audio 3A options follow the single config switch together, so all are on
            // or all are off.
            if (config.getAudio3A())
            {
                audio3A.setAec(true);
                audio3A.setNs(true);
                audio3A.setAgc(true);
            } else
            {
                audio3A.setAec(false);
                audio3A.setNs(false);
                audio3A.setAgc(false);
            }
            settings.setAudio3A(audio3A);
            this.setSettings(settings);
        } else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE)
        {
            // Connecting turns the panel status on, and cancelling turns it off. PANEL_ALAM is set
            // to true in both cases.
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_STATUS, true);
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_ALAM, true);
        }

        MeetingEngine.getInstance().init();
        mConnectTime = new Date();

        ITCEnums.TerminalMode terminalMode = queues.getTerminalMode();
        // The terminal mode push carries [mode, code]. A successful connect always reports code 0,
        // while a cancel reports the code it received.
        Object[] params = new Object[]{terminalMode, 0};
        if (pushChangeService != null)
            pushChangeService.onPushChange(
                    ITCEnums.PushChangeType.TERMINA_MODE, params);

        stopDiagnosis();
        MediaEngine.getInstance().sendRequestKeyFrame(0, terminalMode);
        // With no camera, a local RTMP stream is opened. _connectCancel closes it under the same
        // zero-camera condition, so the two stay paired.
        if (MediaEngine.getInstance().getCameraNumbers() == 0)
            mAbsphone.openRTMP("rtmp://127.0.0.1:1935/live", true);
        // liveService takes precedence, and the mode is reported as coming from IDLE.
        if (liveService != null)
        {
            LogUtil.e("开启活动", "1");
            return liveService.onUpdateTerminalMode(terminalMode, ITCEnums.TerminalMode.IDLE, 0);
        } else if (idleService != null)
        {
            LogUtil.e("开启活动", "2");
            return idleService.onUpdateTerminalMode(terminalMode, ITCEnums.TerminalMode.IDLE, 0);
        }
        // This is reached only when neither liveService nor idleService is registered. The aux
        // status is reset and FAILED is returned.
        WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
        return ITCEnums.ResultCode.FAILED;
    }

    private ITCEnums.ResultCode _connectCancel(ITCHttpResult msgResult)
    {
        // The websocket is told the terminal is idle before any local state is reset.
        sendWeboscketMode(ITCEnums.WebsocketMode.IDLE, null);
        mCallerAddress = "";
        mMeetingNumber = "";
        mCallerName = "";
        mIsLive2Meeting = false;
        mIsShowDataConference = true;
        mVideoStatus = ITCEnums.SwitchType.START;
        mIsThirdLaunch = false;
        mIsFloatWindow = false;
        // These resets restore the same initial values the fields are declared with, so the next
        // call starts from a fresh state.
        mIsShareAuxWhiteboardStatus = false;

        members.clear();

        //重置辅流状态
        WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
        WirelessAuxSocketEngine.getInstance().setReceiveAux(false);
        // getObj must hold an Integer result code here, because unboxing a null throws. A code of
        // 0 means no error tip is shown below.
        int code = (Integer) msgResult.getObj();
        // The mode is read before it is forced to IDLE, so idleService receives the mode being
        // left as its second argument.
        ITCEnums.TerminalMode terminalMode = queues.getTerminalMode();
        // Media is stopped and the mode is changed only if the terminal is not already idle, so a
        // repeated cancel does not stop media twice.
        if (terminalMode != ITCEnums.TerminalMode.IDLE)
        {
            stopMedia();
            queues.setTerminalMode(ITCEnums.TerminalMode.IDLE);
        }

        mIsReceiveRemoteAux = false;
        // The local flag and MeetingEngine's copy are cleared together so they cannot disagree.
        MeetingEngine.getInstance().setReceiveRemoteAux(mIsReceiveRemoteAux);

        // Only the first registered service is notified, in the order idle, h323, vcs. The h323
        // and vcs paths show the tip for a non-zero code themselves, while idleService receives
        // the code and must handle it.
        if (idleService != null)
        {
            idleService.onUpdateTerminalMode(ITCEnums.TerminalMode.IDLE, terminalMode, code);
        } else if (h323Service != null)
        {
            if (code != 0)
                showTips(code);
            h323Service.onUpdateTerminalMode(code);
        } else if (vcsService != null)
        {
            if (code != 0)
                showTips(code);
            vcsService.onUpdateTerminalMode(code);
        }
        Object[] params = new Object[]{ITCEnums.TerminalMode.IDLE, code};
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.TERMINA_MODE, params);

        // A pending live result is queued again as type 139, which onQueueMessage routes to
        // _meetingToLive. The field is then set to null, so each stored result is queued at most
        // once.
        if (mMeetingLiveResult != null)
        {
            ITCJniMessage jniMessage = new ITCJniMessage();
            jniMessage.setType(139);
            jniMessage.setObj1((ITCMeetingLiveResult) ITCTools.copy(mMeetingLiveResult));
            queues.addMsgQueue(jniMessage);
            mMeetingLiveResult = null;
        }
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE)
        {
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_STATUS, false);
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_ALAM, true);
        }
        if (MediaEngine.getInstance().getCameraNumbers() == 0)
            mAbsphone.closeRTMP();
        return ITCEnums.ResultCode.SUCCESS;
    }
}
