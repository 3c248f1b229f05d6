package com.branevia.api;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.TextureView;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCEnums.AppType;
import com.branevia.api.model.ITCEnums.AuxScreenOutput;
import com.branevia.api.model.ITCEnums.H323Layout;
import com.branevia.api.model.ITCEnums.HttpRequestType;
import com.branevia.api.model.ITCEnums.MeetingMode;
import com.branevia.api.model.ITCEnums.MeetingType;
import com.branevia.api.model.ITCEnums.PushChangeType;
import com.branevia.api.model.ITCEnums.ResultCode;
import com.branevia.api.model.ITCEnums.TerminalMode;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCLiveInfo;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.service.ITCDataConferenceService;
import com.branevia.api.service.ITCFileResourcesService;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCLiveService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCScreenCaptureService;
import com.branevia.api.service.ITCUserService;
import com.branevia.api.service.ITCVcsService;
import com.branevia.api.service.ITCWhiteboardService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.branevia.api.common.ITCConstants.Common.APP_TYPE;
import static com.branevia.api.common.ITCConstants.Path.PATH_DOWNLOAD;
import static com.branevia.api.model.ITCEnums.PushChangeType.VCS_STATUS;
import static com.branevia.api.model.ITCEnums.ResultCode.FAILED;
import static com.branevia.api.model.ITCEnums.ResultCode.SUCCESS;

/**
 * Receives queued results and pushed changes and hands each to the service registered for it. A
 * missing service yields SUCCESS in some handlers and FAILED in others, so callers cannot read
 * FAILED as a request error alone.
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {


    private Context context;

    private ITCIdleService idleService;
    private ITCLiveService liveService;
    private ITCVcsService vcsService;
    private ITCFileResourcesService fileResourcesService;
    private ITCUserService userService;
    private ITCPushChangeService pushChangeService;
    private ITCDataConferenceService dataConferenceService;
    private ITCScreenCaptureService mScreenCaptureService;
    private ITCWhiteboardService whiteboardService;

    /**
     * 创建或者加入的会议
     */
    private ITCMeetingLiveResult mMeetingLiveResult = null;
    /**
     * 是否是从直播转入会议
     */
    private boolean mIsLive2Meeting = false;


    private MsgQueue queues;

    private final Absphone mAbsphone;
    /**
     * 开始连接的时间
     */
    private Date mConnectTime;


    /**
     * The list is cast before the null check, so a payload that is not a List throws even without
     * a file service.
     */
    private ResultCode _listUdiskFiles(ITCHttpResult msg) {
        List files = (List) msg.getObj();
        if (fileResourcesService == null) {
            return ResultCode.FAILED;
        }
        return fileResourcesService.onListUdiskFiles(files);
    }


    /**
     * In VCS mode, a non-chairman in a chair-broadcast meeting only re-receives the chairman's
     * stream and returns early. That skips closing the windows and both queued messages. Otherwise
     * message 15 is queued ahead of message 122.
     */
    private ResultCode _resetLocalCamera(ITCHttpResult msg) {
        MediaEngine engine = MediaEngine.getInstance();
        engine.refreshCamera((TextureView) msg.getObj(), (SurfaceView) msg.getObj1());

        if (getTerminalMode() == TerminalMode.VCS) {
            ITCMeetingInfo info = getMeetingInfo();
            if (info != null && info.isHasChairman() && !info.isChairman() && info.getMode() == MeetingMode.CHAIR_BROADCAST) {
                MeetingEngine.getInstance().receiveChairmanBroadcast(info.getChairman_id());
                return ITCEnums.ResultCode.SUCCESS;
            }
            engine.closeAllWindows();
            ITCJniMessage message = new ITCJniMessage();
            message.setType(15);
            queues.addMsgQueue(message);
        }

        ITCJniMessage message = new ITCJniMessage();
        message.setType(122);
        queues.addMsgQueue(message);

        return ResultCode.SUCCESS;
    }


    private ResultCode _resetVideoDecode(ITCHttpResult msg) {
        MediaEngine.getInstance().refreshVideoDecode();
        return ResultCode.SUCCESS;
    }

    private ResultCode _setH323LayoutAsync(ITCHttpResult msg) {
        H323Layout layout = (H323Layout) msg.getObj();
        setH323Layout(layout, true);
        return ResultCode.SUCCESS;
    }

    private ResultCode _prepareAux(ITCHttpResult msg) {
        boolean isPushAux = (boolean) msg.getObj();
        MeetingEngine.getInstance().prepareAux(isPushAux);
        return ResultCode.SUCCESS;
    }

    private ResultCode _afterAux(ITCHttpResult msg) {
        boolean isPushAux = (boolean) msg.getObj();
        MeetingEngine.getInstance().afterAux(isPushAux);
        return ResultCode.SUCCESS;
    }

    private ResultCode _setMemberAudio(ITCHttpResult msg) {


        return ResultCode.SUCCESS;
    }

    private ResultCode _setMemberVideo(ITCHttpResult msg) {
        long id = (long) msg.getObj();
        // obj must be a boxed Long; the cast unboxes, so an Integer throws ClassCastException.
        switchVideo((ITCEnums.VideoStreamType) msg.getObj1(), id, null, true);
        return ResultCode.SUCCESS;
    }

    /**
     * Without an idle service the ping run is stopped rather than reported, and the call still
     * counts as SUCCESS.
     */
    private ResultCode _sendPingData(ITCHttpResult msg) {
        String pingData = (String) msg.getObj();
        if (idleService == null) {
            stopDiagnosis();
            return ResultCode.SUCCESS;
        }
        idleService.onPing(pingData);
        if (pushChangeService != null)
            pushChangeService.onPushChange(PushChangeType.PING, pingData);
        return ResultCode.SUCCESS;
    }

    /**
     * Live service takes precedence over idle service, and only that path marks mIsLive2Meeting.
     * With neither registered the result is still SUCCESS. In the payload pushed below, the third
     * element is "0", while _getJoinLiveInfo pushes "1" with an empty address, so listeners can
     * tell the two paths apart.
     */
    private ResultCode _joinMeeting(ITCHttpResult msg) {
        ITCMeetingLiveResult obj = (ITCMeetingLiveResult) msg.getObj();
        boolean isMeeting = (boolean) msg.getObj1();

        String password = obj.getMeetingPassword();
        String address = obj.getMeetingAddress();

        if (isMeeting) {
            if (pushChangeService != null)
                pushChangeService.onPushChange(PushChangeType.JOIN_MEETING_LIVE_RESULT, msg.getCode());

            if (liveService != null) {
                mIsLive2Meeting = true;
                return liveService.onJoinMeeting(msg.getCode(), password, obj.getMeetingNumber(), address);
            }
            if (idleService != null) {
                return idleService.onJoinMeeting(msg.getCode(), password, obj.getMeetingNumber(), address);
            }
        } else {
            if (pushChangeService != null) {
                String[] objs = new String[]{Integer.toString(msg.getCode()), password, "0", address};
                pushChangeService.onPushChange(PushChangeType.GET_JOIN_LIVE_MEETING_INFO, objs);
            }
        }
        return SUCCESS;
    }

    /**
     * The create result is pushed before anything else, even without idleService. The invite
     * string is "H323:" alone for PUBLIC meetings. Otherwise it is "VCS:number@server", e.g.
     * meeting 8001 on host srv gives "VCS:8001@srv". The invite is sent before
     * idleService.onCreateMeeting runs.
     */
    private ResultCode _createMeeting(ITCHttpResult msg) {
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.CREATE_MEETING_RESULT, msg.getCode());
        }

        ITCMeetingLiveResult obj = (ITCMeetingLiveResult) msg.getObj();
        boolean isJoin = (boolean) msg.getObj1();
        if (idleService != null) {
            ITCGridMember gridMember = (ITCGridMember) msg.getObj2();

            String meetNumber = obj.getMeetingNumber();
            MeetingType type = obj.getMeetingType();
            String server = getServer().getAddress();

            String value;
            if (type == MeetingType.PUBLIC) {
                value = "H323:";
            } else {
                value = "VCS:" + meetNumber + "@" + server;
            }
            List<ITCGridMember> ids = new ArrayList<>();
            ids.add(gridMember);
            inviteGridMember(ids, value);

            return idleService.onCreateMeeting(msg.getCode(), obj.getMeetingId(), obj.getMeetingNumber(), isJoin);
        }
        return SUCCESS;
    }

    /**
     * Clears the stored meeting/live result and returns the terminal to IDLE even when no live
     * service is registered. The pushed payload is {mode, 0}, the same shape as in _joinLive.
     */
    private ResultCode _stopLive(ITCHttpResult msg) {
        if (liveService != null) {
            liveService.onStopLive();
        }

        MsgQueue.getInstance().setTerminalMode(TerminalMode.IDLE);
        mMeetingLiveResult = null;
        Object[] obs = new Object[]{TerminalMode.IDLE, 0};
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.TERMINA_MODE, obs);
        }
        return SUCCESS;
    }

    private ResultCode _stopMeeting(ITCHttpResult msg) {
        return SUCCESS;
    }

    private ResultCode _removeMeeting(ITCHttpResult msg) {
        if (idleService == null) {
            return ResultCode.FAILED;
        }
        return idleService.onRemoveMeeting(msg.getCode());
    }

    private ResultCode _refreshVideoPage(ITCHttpResult msg) {
        if (vcsService == null) {
            return ResultCode.FAILED;
        }
        int pageNo = (Integer) msg.getObj();
        int pageSize = (Integer) msg.getObj1();
        return vcsService.onRefreshVideoPage(pageNo, pageSize);
    }

    /**
     * Precondition: mMeetingLiveResult is non-null, as set by _meetingToLive or _getJoinLiveInfo.
     * The mode switches to LIVE and is pushed before idleService is told, so listeners see LIVE
     * first. mConnectTime is stamped only when idleService is present.
     */
    private ResultCode _joinLive(ITCHttpResult msg) {
        if (idleService == null) {
            return SUCCESS;
        }
        mConnectTime = new Date();
        /**
         * 切换到直播模式
         */
        MsgQueue.getInstance().setTerminalMode(ITCEnums.TerminalMode.LIVE);
        Object[] obs = new Object[]{TerminalMode.LIVE, 0};
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.TERMINA_MODE, obs);
        }

        return idleService.onJoinLive(msg.getCode(), mMeetingLiveResult.getMeetingNumber(),
                mMeetingLiveResult.getLiveAddress(), mMeetingLiveResult.getMeetingId(),
                mMeetingLiveResult.getMeetingType());
    }


    private ResultCode _auxFullScreen(ITCHttpResult msg) {
        setAuxAutoFullScreen(true);
        return SUCCESS;
    }

    /**
     * The result must be stored before delegating, because _joinLive reads it from the field and
     * not from msg.
     */
    private ResultCode _meetingToLive(ITCHttpResult msg) {
        if (idleService == null) {
            return FAILED;
        }
        mMeetingLiveResult = (ITCMeetingLiveResult) msg.getObj();
        return _joinLive(msg);
    }

    /**
     * Not written for TELEMEDICINE. File names have one-second resolution
     * (wb_yyyy_MM_dd_HH_mm_ss.jpg), so a second capture in the same second replaces the first,
     * because the old file is deleted. The media-scanner broadcast makes the new file visible to
     * other apps. Write errors are printed and swallowed, and the service still gets the bitmap.
     */
    private ResultCode _createCaptureScreenJpeg(ITCHttpResult msg) {
        Bitmap bitmap = (Bitmap) msg.getObj();
        if (APP_TYPE != AppType.TELEMEDICINE) {
            String timeString = ITCTools.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss");
            String filePath = PATH_DOWNLOAD + "wb_" + timeString + ".jpg";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                intent.setData(uri);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mScreenCaptureService == null) {
            return SUCCESS;
        }
        return mScreenCaptureService.onCreateCaptureScreenJpeg(bitmap);
    }

    private ResultCode _listCaptureScreenFile(ITCHttpResult msg) {
        List files = (List) msg.getObj();
        if (fileResourcesService == null) {
            return ResultCode.FAILED;
        }
        return fileResourcesService.onListCaptureScreenFiles(files);
    }

    private ResultCode _showWhiteBoard(ITCHttpResult msg) {
        if (whiteboardService == null) {
            return ResultCode.FAILED;
        }
        List wbs = (List) msg.getObj();
        return whiteboardService.onReceiveWhiteBoard(wbs);
    }


    private ResultCode _getNetwork(ITCHttpResult msg) {
        if (idleService == null) {
            return FAILED;
        }
        ITCNetwork obd = (ITCNetwork) msg.getObj();

        if (pushChangeService != null)
            pushChangeService.onPushChange(PushChangeType.GET_NETWOR_INFO, obd);
        return idleService.onGetNetwork(obd);
    }

    private ResultCode _setNetworkResult(ITCHttpResult msg) {
        if (idleService == null) {
            return FAILED;
        }
        // obj must be a non-null Boolean; unboxing null throws.
        boolean obj = (Boolean) msg.getObj();
        return idleService.onSetNetworkResult(obj);
    }


    private ResultCode _setLayoutMode(ITCHttpResult msg) {
        MeetingEngine.getInstance().actionAutoLayout();
        return SUCCESS;
    }

    private ResultCode _reopenCamera(ITCHttpResult msg) {
        if (idleService == null) {
            return SUCCESS;
        }
        return idleService.onReopenCamera();
    }

    /**
     * Re-applies the current layout so it is rebuilt for the new aux resolution; in other modes
     * nothing is done.
     */
    private ResultCode _updateRemoteAuxResolution(ITCHttpResult msg) {
        TerminalMode mode = getTerminalMode();
        if (mode == TerminalMode.H323) {
            setH323Layout(getH323Layout(), true);
        } else if (mode == TerminalMode.VCS) {
            updateVcsLayout(getVcsLayout());
        }
        return SUCCESS;
    }

    private ResultCode _setAuxOutput(ITCHttpResult msg) {
        AuxScreenOutput obj = (AuxScreenOutput) msg.getObj();
        MediaEngine.getInstance().resetAuxScreenOutput(obj);
        return SUCCESS;
    }


    /**
     * The stored result stays only while code is 0, for a later _joinLive to read. With isJoin set
     * it is always forwarded. Otherwise it is forwarded only when code is 0 and there is no live
     * password; every other case goes to pushChangeService, or nowhere if that is absent.
     */
    private ResultCode _getJoinLiveInfo(ITCHttpResult msg) {
        if (idleService == null) {
            return SUCCESS;
        }
        mMeetingLiveResult = (ITCMeetingLiveResult) msg.getObj();
        boolean isJoin = (boolean) msg.getObj1();
        int code = msg.getCode();
        if (isJoin) {
            idleService.onGetJoinLiveInfo(msg.getCode(), mMeetingLiveResult.getLivePassword(),
                    mMeetingLiveResult.getMeetingNumber(), mMeetingLiveResult.getLiveAddress(),
                    mMeetingLiveResult.getMeetingId(), mMeetingLiveResult.getMeetingType());
        } else {
            String password = mMeetingLiveResult.getLivePassword();
            if (code == 0 && ITCTools.isEmpty(password)) {
                idleService.onGetJoinLiveInfo(msg.getCode(), mMeetingLiveResult.getLivePassword(),
                        mMeetingLiveResult.getMeetingNumber(), mMeetingLiveResult.getLiveAddress(),
                        mMeetingLiveResult.getMeetingId(), mMeetingLiveResult.getMeetingType());
            } else if (pushChangeService != null) {
                String[] objs = new String[]{Integer.toString(code), password, "1", ""};
                pushChangeService.onPushChange(PushChangeType.GET_JOIN_LIVE_MEETING_INFO, objs);
            }
        }

        // Cleared after the callbacks above have read it, so a failed lookup leaves nothing for
        // _joinLive.
        if (code != 0) {
            mMeetingLiveResult = null;
        }
        return SUCCESS;
    }

    /*
     * 获取官网版本信息
     */
    private ResultCode _getWebsiteVersion(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return idleService.onGetWebsiteVersion(code, null, null);
        }
        String[] versions = (String[]) msg.getObj();
        return idleService.onGetWebsiteVersion(code, versions[0], versions[1]);
    }


    /**
     * VCS登录注册的返回结果
     */
    private ResultCode _loginVcs(ITCHttpResult msg) {
        int code = msg.getCode();
        if (msg.isSuccess()) {
            return SUCCESS;
        }

        if (pushChangeService != null) {
            pushChangeService.onPushChange(VCS_STATUS, code);
        }
        if (idleService == null) {
            return FAILED;
        }
        return idleService.onLoginVcs(code, null, false);
    }


    /**
     * Goes through this object's own onPushChange with a null payload. The conference list is
     * cleared before idleService hears of the logout.
     */
    private ResultCode _logoutVcs(ITCHttpResult msg) {
        onPushChange(PushChangeType.VCS_STATUS, null);
        mAbsphone.clearConferenceList();
        return idleService.onLogoutVcs(msg.getCode());
    }


    /**
     * Only IDLE mode routes to idleService; every other mode goes to dataConferenceService. On
     * failure total is reported as -1 with no list.
     */
    private ResultCode _listEnterpriseMember(ITCHttpResult msg) {
        int code = msg.getCode();
        TerminalMode mode = MsgQueue.getInstance().getTerminalMode();
        if (mode == TerminalMode.IDLE) {
            if (!msg.isSuccess()) {
                return idleService.onListEnterpriseMember(code, -1, null);
            }
            List persons = (List) msg.getObj();
            // obj1 must hold an Integer; a null or another boxed type fails on unboxing.
            int total = (int) msg.getObj1();
            return idleService.onListEnterpriseMember(code, total, persons);
        }

        if (!msg.isSuccess()) {
            return dataConferenceService.onListEnterpriseMember(code, -1, null);
        }

        List persons = (List) msg.getObj();
        int total = (int) msg.getObj1();
        return dataConferenceService.onListEnterpriseMember(code, total, persons);
    }


    /**
     * 直接生成http请求的任务，加入到消息队列中
     *
     * @param type 消息类型
     * @param o    传递数据
     * @return 返回消息
     */
    public ITCHttpResult sendHttpRequest(HttpRequestType type, Object o) {
        // Builds and queues the request through the MsgQueue held by this object.
        return queues.sendHttpRequest(type, o);
    }


    /**
     * 修改用户信息
     *
     * @param msg 消息
     * @return 错误码
     */
    private ResultCode _modifyUser(ITCHttpResult msg) {
        if (userService == null) {
            return SUCCESS;
        }
        // A successful modification reports the user held by MsgQueue, not data from msg.
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return userService.onModifyUser(code, null);
        }
        return userService.onModifyUser(code, MsgQueue.getUser());
    }

    /**
     * 修改用户信息
     *
     * @param msg 消息
     * @return 错误码
     */
    private ResultCode _modifyUserSock(ITCHttpResult msg) {
        if (userService == null) {
            return SUCCESS;
        }

        int code = msg.getCode();
        return userService.onModifyUser(code, null);
    }



    /**
     * 注销账号
     */
    private ResultCode _onCancellationConference(ITCHttpResult msg) {
        if (userService == null) {
            return SUCCESS;
        }
        int code = msg.getCode();
        return userService.onCancellationUser(code);
    }

    /**
     * 获取验证码结果
     */
    private ResultCode _getVerifyCode(ITCHttpResult msg) {
        // On failure both values are reported as 0. On success obj is an Integer[] of at least two
        // elements, read as index 0 then index 1.
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return userService.onGetVerifyCode(code, 0, 0);
        }
        Integer[] data = (Integer[]) msg.getObj();
        int cId = data[0];
        int count = data[1];
        return userService.onGetVerifyCode(code, cId, count);
    }


    /**
     * 用户注册
     */
    private ResultCode _userRegister(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return userService.onUserRegister(code, null);
        }

        ITCVcsUser user = (ITCVcsUser) msg.getObj1();
        return userService.onUserRegister(code, user);
    }


    /**
     * 直播信息列表结果
     */
    private ResultCode _listLives(ITCHttpResult msg) {
        int code = msg.getCode();

        if (!msg.isSuccess()) {
            return liveService.onListLiveInfo(code, null);
        }
        ITCLiveInfo info = (ITCLiveInfo) msg.getObj();
        return liveService.onListLiveInfo(code, info);
    }


    private ResultCode _listEnterprise(ITCHttpResult msg) {
        int code = msg.getCode();
        TerminalMode mode = MsgQueue.getInstance().getTerminalMode();
        if (mode == TerminalMode.IDLE) {
            if (!msg.isSuccess()) {
                return idleService.onListEnterprises(code, null);
            }
            List list = (List) msg.getObj();
            return idleService.onListEnterprises(code, list);
        }

        if (!msg.isSuccess()) {
            return dataConferenceService.onListEnterprises(code, null);
        }
        List list = (List) msg.getObj();
        return dataConferenceService.onListEnterprises(code, list);
    }

    private ResultCode _listShareFiles(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return fileResourcesService.onListShareFiles(code, null);
        }
        List shares = (List) msg.getObj();
        return fileResourcesService.onListShareFiles(code, shares);
    }

    private ResultCode _removeShareFile(ITCHttpResult msg) {
        if (fileResourcesService == null) {
            return SUCCESS;
        }
        return fileResourcesService.onShareFileRemove(msg.getCode());
    }

    /**
     * The {code, id} push goes out even when no file service is registered.
     */
    private ResultCode _uploadShareFile(ITCHttpResult msg) {
        int code = msg.getCode();
        String id = (String) msg.getObj();
        String[] orders = new String[]{Integer.toString(code), id};
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.FILE_UPLOAD, orders);
        }
        if (fileResourcesService == null) {
            return SUCCESS;
        }
        return fileResourcesService.onShareFileUpload(code, id);
    }

    private ResultCode _addVote(ITCHttpResult msg) {
        return dataConferenceService.onVoteAdd(msg.getCode());
    }

    private ResultCode _listVote(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return dataConferenceService.onVoteList(code, null);
        }
        List votes = (List) msg.getObj();
        return dataConferenceService.onVoteList(code, votes);
    }
}
