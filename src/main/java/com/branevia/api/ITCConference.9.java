package com.branevia.api;

import android.app.Activity;
import android.content.Context;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.engine.AudioEngine;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.engine.WirelessAuxSocketEngine;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGridTown;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCMeetingLiveInfo;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWhiteboardInfo;
import com.branevia.api.service.ITCDataConferenceService;
import com.branevia.api.service.ITCFileDownloadService;
import com.branevia.api.service.ITCFileResourcesService;
import com.branevia.api.service.ITCGridService;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCLiveService;
import com.branevia.api.service.ITCMediaService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCScreenCaptureService;
import com.branevia.api.service.ITCUserService;
import com.branevia.api.service.ITCVcsService;
import com.branevia.api.service.ITCWhiteboardService;
import com.branevia.observer.PhotoActivityObserver;
import java.util.List;

/**
 * Facade that routes push changes and HTTP results to whichever per-screen service is currently
 * set. Any service may be null; each handler below decides whether a missing service yields
 * SUCCESS, FAILED or a fallback push.
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {

    // region 变量声明
    private final Absphone mAbsphone;
    // 是否接收预览辅流
    private boolean mIsReceiveRemoteAux = false;
    // 是否是协作模式
    private boolean mIsLive2Meeting = false;
    //是否显示数据会议
    private boolean mIsShowDataConference = true;
    private MsgQueue queues;
    // idle - 首页的服务
    private ITCIdleService idleService;
    // live - 会议中的服务
    private ITCLiveService liveService;
    // vcs - 会议前的服务
    private ITCVcsService vcsService;
    // 数据会议的服务
    private ITCDataConferenceService dataConferenceService;
    // 白板的服务
    private ITCWhiteboardService whiteboardService;
    // h323 - h323的服务
    private ITCH323Service h323Service;
    // 文件下载的服务
    private ITCFileDownloadService fileDownloadService;
    // 文件知识库的服务
    private ITCFileResourcesService fileResourcesService;
    // 用户登录的服务
    private ITCUserService userService;
    // push 改变
    private ITCPushChangeService pushChangeService;
    // mScreenCaptureService 录屏service
    private ITCScreenCaptureService mScreenCaptureService;

    // ------------------------------------------------------------------------------------- 协会

    // 内部go的service
    private ITCGridService gridService;

    // 收到协会投屏图片的回调
    private PhotoActivityObserver photoActivityObserver;
    // 是否投屏
    private boolean mIsFloatWindow = false;
    //是否共享辅流以及白板
    private boolean mIsShareAuxWhiteboardStatus = false;
    //本地注册
    private String mRegisterId = "1111111111111";
    //websocket id
    private String mWebsocketId;
    // go列表项
    private List<ITCGridTown> mGridTowns;
    private Context context;
    // endregion

    /**
     * 切换状态
     *
     * @param mode 切换状态
     * @param initName --
     *
     * @return --
     */
    public boolean sendWeboscketMode(ITCEnums.WebsocketMode mode, String initName) {
        return true;
    }

    private void addWhiteboard(ITCWhiteboard whiteboard) {
    }

    /**
     * 获取默认会议服务地址
     *
     * @return 默认服务地址
     */
    public String getDefaultVcsServerIp() {
        return "203.0.113.10";
    }



    public void setMediaService(ITCMediaService mediaService) {
        mAbsphone.setMediaService(mediaService);
    }

    /**
     * A null activity is not handed to MediaEngine, so MediaEngine keeps the previous one. context
     * is still overwritten, with null in that case, and startDB still runs.
     */
    public void setActivity(Activity activity) {
        // 初始化activity
        MediaEngine me = MediaEngine.getInstance();
        if (activity != null) {
            me.setActivity(activity);
        }
        this.context =activity;
        // startDB runs after context has been assigned from the activity.
        startDB();

        // 录音初始化
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
            // Only PHONE builds give AudioEngine the context.
            AudioEngine.getInstance().setContext(this.context);
        }
    }

    /**
     * This reads from MediaEngine rather than from context, so after setActivity(null) it still
     * returns the last non-null activity.
     */
    public Activity getActivity() {
        return MediaEngine.getInstance().getActivity();
    }

    /**
     * 获取当前是否是协作模式
     *
     * @return 协作状态（true:协作模式; false:非协作模式);
     */
    public boolean getIsLive2Meeting() {
        return mIsLive2Meeting;
    }

    /**
     * 设置是否启动数据会议
     *
     * @param isShowDataConference 是否显示数据会议
     */
    public void setIsShowDataConference(boolean isShowDataConference) {
        mIsShowDataConference = isShowDataConference;
    }

    /**
     * 获取当前是否显示数据会议
     *
     * @return 是否显示数据会议（未登录时为false）
     */
    public boolean getIsShowDataConference() {
        // Without a vcs user the data conference is always hidden, whatever mIsShowDataConference
        // says.
        if (getVcsUser() == null) {
            return false;
        }

        return mIsShowDataConference;
    }

    /**
     * 获取是否显示白板
     *
     * @return 结果
     */
    public boolean getIsShowWhiteboard() {
        // The whiteboard needs both the data conference flag and a server with version 600 or
        // more; version 599 gives false. Unlike getIsShowDataConference, this does not check for a
        // vcs user.
        if (!mIsShowDataConference) {
            return false;
        }

        ITCServer server = getServer();

        if (server == null) {
            return false;
        }

        return server.getVersion() >= 600;
    }

    /**
     * 获取是否需要接收预览辅流
     *
     * @return 是否需要接收预览辅流
     */
    public boolean getIsReceiveRemoteAux() {
        return mIsReceiveRemoteAux;
    }

    /**
     * 获取是否正在发送辅流
     *
     * @return 是否正在发送辅流
     */
    public boolean getIsSendAux() {
        return WirelessAuxSocketEngine.getInstance().getAuxStatus() == ITCEnums.SwitchType.START;
    }


    /**
     * 设置闲置状态服务
     *
     * @param service 闲置状态服务
     */
    public void setIdleService(ITCIdleService service) {
        idleService = service;
    }

    /**
     * 设置会议前状态服务
     *
     * @param service 会议前服务
     */
    public void setVcsService(ITCVcsService service) {
        vcsService = service;
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE) {
            return;
        }
    }

    public ITCVcsService getVcsService() {
        return vcsService;
    }

    /**
     * 设置数据会议服务
     *
     * @param service 数据会议服务
     */
    public void setDataConferenceService(ITCDataConferenceService service) {
        dataConferenceService = service;
    }

    /**
     * 设置白板服务
     *
     * @param service 设置白板服务
     */
    public void setWhiteboardService(ITCWhiteboardService service) {
        // On non-phone builds, setting the same instance again returns early. Phone builds always
        // assign.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && whiteboardService == service) {
            return;
        }

        whiteboardService = service;
    }

    /**
     * 设置h323服务
     *
     * @param service h323服务
     */
    public void setH323Service(ITCH323Service service) {
        // The field is stored on every build. Only PHONE builds treat a null service as a hang-up
        // and stop media.
        h323Service = service;
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE) {
            return;
        }
        //挂断电话会议添加
        if (h323Service == null) {
            stopMedia();
        }
    }

    /**
     * 设置文件下载的服务
     *
     * @param service 文件下载的服务
     */
    public void setFileDownloadService(ITCFileDownloadService service) {
        fileDownloadService = service;
    }

    /**
     * 设置文件知识库的服务
     *
     * @param service 文件知识库的服务
     */
    public void setFileResourcesService(ITCFileResourcesService service) {
        this.fileResourcesService = service;
    }

    /**
     * 设置用户登录的服务
     *
     * @param service 用户登录的服务
     */
    public void setUserService(ITCUserService service) {
        this.userService = service;
    }


    // region 服务设置

    /**
     * 设置推送状态的服务
     *
     * @param service 推送状态的服务
     */
    public void setPushChangeService(ITCPushChangeService service) {
        pushChangeService = service;
    }

    /**
     * 设置协作服务
     *
     * @param service 协作服务
     */
    public void setLiveService(ITCLiveService service) {
        // The live service's presence drives the sensor manager: a non-null service starts it and
        // null stops it. Replacing one non-null service with another calls start again.
        liveService = service;
        MediaEngine me = MediaEngine.getInstance();

        if (liveService == null) {
            me.stopSensorManager();
        } else {
            me.startSensorManager();
        }
    }

    public ITCLiveService getLiveService() {
        return this.liveService;
    }

    /**
     * 设置录屏的服务
     *
     * @param iscs 录屏的服务
     */
    public void setScreenCaptureService(ITCScreenCaptureService iscs) {
        mScreenCaptureService = iscs;
    }

    /**
     * 设置go服务
     *
     * @param service go服务
     */
    public void setGridService(ITCGridService service) {
        gridService = service;
    }

    /**
     * 设置投屏的回调
     *
     * @param observer 投屏的回调
     */
    public void setPhotoActivityObserver(PhotoActivityObserver observer) {
        photoActivityObserver = observer;
    }

    /**
     * 设置队列
     *
     * @param qs 队列
     */
    public void setQueues(MsgQueue qs) {
        queues = qs;
    }

    // endregion

    // region 推送
    @Override
    public void onPushChange(ITCEnums.PushChangeType type, Object obj) {
        // Push changes are dropped silently when no push service is set.
        if (pushChangeService == null) {
            return;
        }

        pushChangeService.onPushChange(type, obj);
    }
    // endregion

    public boolean isFloatWindow() {
        return mIsFloatWindow;
    }

    public void setFloatWindow(boolean isFloatWindow) {
        mIsFloatWindow = isFloatWindow;
    }

    public boolean getShareAuxWhiteboardStatus(){
        return mIsShareAuxWhiteboardStatus;
    }

    public String getWebsocketId() {
        return mWebsocketId;
    }

    public void setWebsocketId(String websocketId) {
        this.mWebsocketId = websocketId;
    }

    public String getRegisterId() {
        return mRegisterId;
    }

    public void setRegisterId(String registerId) {
        this.mRegisterId = registerId;
    }

    public void setGridTowns(List<ITCGridTown> gridTowns) {
        mGridTowns = gridTowns;
    }

    public List<ITCGridTown> getGridTowns() {
        return mGridTowns;
    }

    /**
     * 断开websocket并重新连接
     */
    public void onExitAtLogin() {
        // The old websocket is dropped before the queue reconnects. queues must already be set
        // through setQueues, since it is dereferenced here.
        mAbsphone.websocketDisconnect();
        queues.connectWebsocket();
    }

    public boolean isConnect() {
        return mAbsphone.isWebsocketConnected();
    }

    // region 融合代码

    private ITCEnums.ResultCode _getVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // Every failed result reaches the service with its code and a null payload. The payload is
        // cast only after success.
        if (!httpResult.isSuccess()) {
            return dataConferenceService.onVoteGet(resultCode, null);
        }

        ITCVote vote = (ITCVote) httpResult.getObj();
        return dataConferenceService.onVoteGet(resultCode, vote);
    }

    private ITCEnums.ResultCode _voteVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onVoteVote(resultCode));
    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listVoteOptionDetails(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        if (!httpResult.isSuccess()) {
            return dataConferenceService.onVoteOptionUser(resultCode, null);
        }

        List members = (List)httpResult.getObj();
        return(dataConferenceService.onVoteOptionUser(resultCode, members));
    }

    private ITCEnums.ResultCode _removeVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return dataConferenceService.onVoteRemove(resultCode);
    }

    private ITCEnums.ResultCode _stopVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onVoteStop(resultCode));
    }

    private ITCEnums.ResultCode _addSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onSignAdd(resultCode));
    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return dataConferenceService.onSignList(resultCode, null);
        }

        List<ITCSign> signs = (List<ITCSign>)httpResult.getObj();
        return(dataConferenceService.onSignList(resultCode, signs));
    }

    /**
     * Signing is answered by the idle service, not the data conference service, and gives FAILED
     * when none is set.
     */
    private ITCEnums.ResultCode _signSign(ITCHttpResult httpResult) {
        if (idleService == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        int resultCode = httpResult.getCode();
        return(idleService.onSignSign(resultCode));
    }

    private ITCEnums.ResultCode _getSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return dataConferenceService.onSignGet(resultCode, null);
        }

        ITCSign sign = (ITCSign)httpResult.getObj();
        return(dataConferenceService.onSignGet(resultCode, sign));
    }

    private ITCEnums.ResultCode _removeSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return dataConferenceService.onSignRemove(resultCode);
    }

    private ITCEnums.ResultCode _stopSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onSignStop(resultCode));
    }

    private ITCEnums.ResultCode _getServerAppVersion(ITCHttpResult httpResult) {
        // FAILED when no idle service is set, checked before the result is read.
        if (idleService == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return idleService.onGetServerAppVersion(resultCode, null);
        }

        ITCAppVersion version = (ITCAppVersion)httpResult.getObj();
        return(idleService.onGetServerAppVersion(resultCode, version));
    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listMeetingSelectedMembers(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return idleService.onListMeetingSelectedMembers(resultCode, null);
        }

        List members = (List)httpResult.getObj();
        return(idleService.onListMeetingSelectedMembers(resultCode, members));

    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listOptionalMembers(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // The data conference service and the idle service are notified independently, and each is
        // skipped when null. This handler returns SUCCESS even when neither is set, and it ignores
        // their return values.
        if (dataConferenceService != null) {
            if (!httpResult.isSuccess()) {
                dataConferenceService.onListOptionalMembers(resultCode, null);
            } else {
                List members = (List) httpResult.getObj();
                dataConferenceService.onListOptionalMembers(resultCode, members);
            }
        }

        if (idleService != null) {
            if (!httpResult.isSuccess()) {
                idleService.onListOptionalMembers(resultCode, null);
            } else {
                List members = (List) httpResult.getObj();
                idleService.onListOptionalMembers(resultCode, members);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _getLiveInfo(ITCHttpResult httpResult) {
        // FAILED when no live service is set. The code is still passed through on failure so the
        // live service can react.
        if (liveService == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        if (!httpResult.isSuccess()) {
            return liveService.onGetLiveInfo(httpResult.getCode(), null);
        }

        ITCMeetingLiveInfo info = (ITCMeetingLiveInfo)httpResult.getObj();
        return(liveService.onGetLiveInfo(httpResult.getCode(), info));
    }

    /**
     * The string array layout depends on status. When FINISHED it is {name, size, localPath,
     * remotePath}, e.g. {"a.pdf", "2048", "/sdcard/a.pdf", "/files/a.pdf"}; otherwise it is {name,
     * size, remotePath}. The size must be a decimal string, because Long.parseLong throws
     * NumberFormatException on anything else.
     */
    private ITCEnums.ResultCode _downloadFile(ITCHttpResult httpResult) {
        ITCEnums.FileDownloadStatus status = (ITCEnums.FileDownloadStatus)httpResult.getObj1();

        // Index 0 is the file name and index 1 the size; index 2 moves between localPath and
        // remotePath according to status.
        String[] result = (String[])httpResult.getObj();
        String name = result[0];
        long size = Long.parseLong(result[1]);
        String localPath = "";
        String remotePath;

        // 下载完成时才带有本地路径
        if (status == ITCEnums.FileDownloadStatus.FINISHED) {
            localPath = result[2];
            remotePath = result[3];
        } else {
            remotePath = result[2];
        }

        // Fallback payload for the push service, built from the enum ordinal as text plus the
        // remote path. For example, a status with ordinal 2 gives {"2", remotePath}. Reordering
        // FileDownloadStatus changes what receivers get.
        String[] objs = new String[]{Integer.toString(status.ordinal()), remotePath};

        // Without a download service, the progress is pushed as FILE_DOWNLOAD instead, and the
        // result is SUCCESS even if no push service exists.
        if (fileDownloadService == null) {
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.FILE_DOWNLOAD, objs);
            }

            return ITCEnums.ResultCode.SUCCESS;
        }

        return(fileDownloadService.onProgress(status, name, size, localPath, remotePath));
    }

    /**
     * 白板相关信息
     *
     * @param httpResult 信息
     */
    private ITCEnums.ResultCode _listWhiteboardInfos(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        if (!httpResult.isSuccess() && whiteboardService != null) {
            return(whiteboardService.onListWhiteboardInfos(resultCode, null));
        }

        // getObj1 decides the destination. When it is true, the result goes to the whiteboard
        // service; when false, only a successful result is pushed as WHITEBOARD_LIST_INFOS.
        ITCWhiteboardInfo whiteboardInfos = (ITCWhiteboardInfo)httpResult.getObj();
        boolean isOnline = (boolean)httpResult.getObj1();

        if (isOnline) {
            if (whiteboardService != null) {
                whiteboardService.onListWhiteboardInfos(resultCode,whiteboardInfos);
            }
        } else {
            if (httpResult.isSuccess() && pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_LIST_INFOS, whiteboardInfos);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 获取白板绘制项集合
     *
     * @param httpResult 白板绘制项集合
     */
    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listWhiteboardItems(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        if (!httpResult.isSuccess() && whiteboardService != null) {
            return(whiteboardService.onListWhiteboardItems(resultCode, null));
        }

        List itemList = (List)httpResult.getObj();
        boolean isOnline = (boolean)httpResult.getObj1();

        if (isOnline) {
            if (whiteboardService != null) {
                whiteboardService.onListWhiteboardItems(resultCode, itemList);
            }
        } else {
            if (httpResult.isSuccess() && pushChangeService != null) {
                // Offline item pushes carry a two-element array: getObj2 cast to Integer first,
                // then the item list.
                Object[] obj = new Object[] {(Integer) httpResult.getObj2(),itemList};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_LIST_ITEMS, obj);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 修改白板页码
     *
     * @param httpResult 页码信息
     */
    private ITCEnums.ResultCode _modifyWhiteboardPaging(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // A failure reports page 0 to the whiteboard service. A success notifies both the
        // whiteboard service and the push service with the page and returns SUCCESS whatever the
        // whiteboard service returns.
        if (!httpResult.isSuccess()) {
            if (whiteboardService != null) {
                return(whiteboardService.onModifyWhiteboardPaging(resultCode, 0));
            } else {
                return ITCEnums.ResultCode.SUCCESS;
            }
        }

        // The page is unboxed from getObj only on success.
        int page = (int)httpResult.getObj();

        if (whiteboardService != null) {
            whiteboardService.onModifyWhiteboardPaging(resultCode, page);
        }

        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_MODIFY_PAGING, page);
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 修改白板底图
     *
     * @param httpResult 底图
     */
    private ITCEnums.ResultCode _modifyWhiteboardBgImage(ITCHttpResult httpResult) {
        // A missing whiteboard service reports SUCCESS here, while the idle and live handlers
        // report FAILED.
        if (whiteboardService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        int resultCode = httpResult.getCode();
        return(whiteboardService.onModifyWhiteboardBgImage(resultCode));
    }

    private ITCEnums.ResultCode _modifyWhiteboardBgColor(ITCHttpResult httpResult) {
        if (whiteboardService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        int resultCode = httpResult.getCode();
        String bgColor = (String)httpResult.getObj();
        return(whiteboardService.onModifyWhiteboardBgColor(resultCode, bgColor));
    }

    /**
     * 自动转发图片得以文件
     *
     * @param httpResult 结果
     */
    private ITCEnums.ResultCode _sendGridPhotoFiles(ITCHttpResult httpResult) {
        // A missing grid service reports SUCCESS, so the queue treats the photo send as handled.
        if (gridService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        int resultCode = httpResult.getCode();
        return(gridService.onSendPhotoFiles(resultCode));
    }

    /**
     * 拒绝参加go的会议
     *
     * @param httpResult 拒绝参加go的会议
     */
    private ITCEnums.ResultCode _refulseGridJoinMeeting(ITCHttpResult httpResult) {
        // The refusal result is not read; only whether a grid service is present matters.
        if (gridService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        return(gridService.onRefuseJoinMeeting());
    }

    /**
     * 第三方刷新viewpager
     *
     * @param httpResult -
     *
     * @return -
     */
    private ITCEnums.ResultCode _thirdRefreshView(ITCHttpResult httpResult) {
        // The mode is read from the MsgQueue singleton, not from the queues field. Modes other
        // than IDLE, H323 and VCS fall through to SUCCESS without any dispatch.
        ITCEnums.TerminalMode terminalMode = MsgQueue.getInstance().getTerminalMode();
        ITCThirdParams params = (ITCThirdParams)httpResult.getObj();

        // Type 24 goes straight to local PTZ whatever the terminal mode, and returns SUCCESS.
        if (params.getType() == 24) {
            // 关联的摇杆 - 远中摇杆
            sendLocalPtzCmd((ITCEnums.PtzCmd)params.getObj(), true);
        } else {
            if (terminalMode == ITCEnums.TerminalMode.IDLE) {
                if (idleService != null) {
                    return(idleService.onThirdRefreshView(params));
                } else {
                    return ITCEnums.ResultCode.FAILED;
                }
            } else if (terminalMode == ITCEnums.TerminalMode.H323) {
                if (h323Service != null) {
                    return(h323Service.onThirdRefreshView(params));
                } else {
                    return ITCEnums.ResultCode.FAILED;
                }
            } else if (terminalMode == ITCEnums.TerminalMode.VCS) {
                if (vcsService != null) {
                    return(vcsService.onThirdRefreshView(params));
                } else {
                    return ITCEnums.ResultCode.FAILED;
                }
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }



    // endregion
}
